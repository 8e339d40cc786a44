package com.fenraren;

import android.content.Intent;
import android.view.View;

/**
 * 提醒框的流量按钮：关闭提醒框，打开流量去哪儿了（带上已用流量百分比）。
 */
class RemindClickListener implements View.OnClickListener {

	private final MainNewActvity activity;
	private final int liuliang;

	RemindClickListener(MainNewActvity activity, int liuliang) {
		this.activity = activity;
		this.liuliang = liuliang;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Act_Flow.class).putExtra("_code", "" + liuliang)
				.putExtra("prePage", "Main"));
		activity.reminderDialog.cancel();
	}
}
