package com.fenraren;

import android.content.Intent;
import android.view.View;

/**
 * 首页产品区的“更多”：打开功能导航。
 */
class ProClickListener implements View.OnClickListener {

	private final MainNewActvity activity;

	ProClickListener(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Act_Function.class));
	}
}
