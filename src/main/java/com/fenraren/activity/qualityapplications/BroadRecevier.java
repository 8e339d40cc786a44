package com.fenraren.activity.qualityapplications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenraren.common.LogEx;

/**
 * 页面内注册的广播接收器的基类：记录收到的广播，子类先调用 super.onReceive 再处理。
 */
public class BroadRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogEx.d(getClass().getSimpleName(), "onReceive: " + (intent == null ? null : intent.getAction()));
	}
}
