package com.fenraren.util;

import android.content.Context;

import com.fenraren.R;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 注册小米推送。
 */
public class PushUtil {

	private PushUtil() {
	}

	public static void init(Context context) {
		MiPushClient.registerPush(context, context.getString(R.string.xiaomi_app_id),
				context.getString(R.string.xiaomi_app_key));
	}
}
