package com.fenraren;

import android.view.View;

/**
 * 关闭余额/流量提醒框。
 */
class CloseClickListener implements View.OnClickListener {

	private final MainNewActvity activity;

	CloseClickListener(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.reminderDialog.cancel();
	}
}
