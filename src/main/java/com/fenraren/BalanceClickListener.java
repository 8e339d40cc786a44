package com.fenraren;

import android.content.Intent;
import android.view.View;

/**
 * 提醒框的余额按钮：关闭提醒框，打开充值。
 */
class BalanceClickListener implements View.OnClickListener {

	private final MainNewActvity activity;

	BalanceClickListener(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Act_ChargeNew.class));
		activity.reminderDialog.cancel();
	}
}
