package us.melretix.bearing;

import android.content.Context;
import android.content.Intent;

/**
 * 推送入口：启动推送服务。已在运行时只会再走一次 onStartCommand。
 */
public class PushStarter {

	public static void start(Context context) {
		context.startService(new Intent(context, PushService.class));
	}
}
