/*
 * Registers the app with Xiaomi push from the app id and key in string resources whenever a
 * broadcast arrives, but only when the receiving process is the package's main process.
 */
package com.fenraren.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenraren.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 开机自启广播接收器
 *
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			return;
		}

		// 仅在主进程中注册推送
		if (shouldInit(context)) {
			MiPushClient.registerPush(context, context.getResources().getString(R.string.xiaomi_app_id),
					context.getResources().getString(R.string.xiaomi_app_key));
		}
	}

	/**
	 * Returns true only when a running process has both this process's pid and a name equal to the
	 * package name, so processes with any other name are skipped.
	 */
	private boolean shouldInit(Context context) {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
