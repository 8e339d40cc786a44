package com.fenraren;

import android.view.View;
import android.widget.RadioGroup;

/**
 * 登录方式：b1 服务密码登录（flag "1"），b2 随机密码登录（flag "2"，显示“获取随机密码”按钮）。
 * 切换时各方式输入过的密码分别保留在 stateS（服务密码）和 stateT（随机密码）中。
 */
class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final LoginActivity activity;

	RadioCheckListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String typed = activity.et02.getText().toString();
		View check = activity.findViewById(R.id.buttonCheck);
		if (checkedId == R.id.b2) {
			if (!"2".equals(activity.flag)) {
				activity.stateS = typed;
				activity.et02.setText(activity.stateT == null ? "" : activity.stateT);
			}
			activity.flag = "2";
			activity.et02.setHint("请输入随机密码");
			check.setVisibility(View.VISIBLE);
		} else {
			if (!"1".equals(activity.flag)) {
				activity.stateT = typed;
				activity.et02.setText(activity.stateS == null ? "" : activity.stateS);
			}
			activity.flag = "1";
			activity.et02.setHint("请输入服务密码");
			check.setVisibility(View.GONE);
		}
	}
}
