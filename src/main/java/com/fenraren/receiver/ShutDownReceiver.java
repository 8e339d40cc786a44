/*
 * On the system shutdown broadcast, re-enables the BootReceiver component when the package manager
 * reports it as explicitly disabled, so that receiver is enabled again before the next boot.
 */
package com.fenraren.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 关机广播接收器，关机时重新启用开机自启广播接收器
 */
public class ShutDownReceiver extends BroadcastReceiver {
	/**
	 * 启用指定的组件
	 */
	private static void setComponentEnableSetting(Context act, String componentCls) {
		PackageManager pm = act.getPackageManager();
		ComponentName componentName = new ComponentName(act, componentCls);
		// DONT_KILL_APP applies the new component state without stopping the app's running
		// process.
		pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * 获取组件的启用状态
	 */
	private static int getComponentEnableSetting(Context act, String componentCls) {
		PackageManager pm = act.getPackageManager();
		ComponentName componentName = new ComponentName(act, componentCls);
		return pm.getComponentEnabledSetting(componentName);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action) && Intent.ACTION_SHUTDOWN.equals(action)) {
			String componentClassName = "com.fenraren.receiver.BootReceiver";
			// Only the explicit disabled state triggers a change; the default, enabled and other
			// states are left as they are.
			if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == getComponentEnableSetting(context.getApplicationContext(), componentClassName)) {
				setComponentEnableSetting(context.getApplicationContext(), componentClassName);
			}
		}
	}
}
