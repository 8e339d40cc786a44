package com.fenraren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 会话数据刷新后（HTTP_ON_SERVICE_002）：由 LLCX_* 算出已用流量的百分比，再刷新余额显示，
 * 余额和流量都已知时由其给出提醒。
 */
class ServiceStateReceiver extends BroadcastReceiver {

	private final MainNewActvity activity;

	ServiceStateReceiver(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		float total = activity.userPrefs.getFloat("LLCX_initValue", -1);
		float used = activity.userPrefs.getFloat("LLCX_usedValue", -1);
		if (total > 0 && used >= 0) {
			activity.flowTotal = Math.round(used / total * 100);
		}
		activity.updateBalanceView("1".equals(activity.userPrefs.getString("paytype", "")) ? 1 : 0);
	}
}
