package com.fenraren;

import android.view.View;
import android.widget.Toast;

import com.fenraren.asynctask.LoginRandomAsyn;

/**
 * “获取随机密码”：向输入的号码发送登录验证码短信。
 */
class CheckClickListener implements View.OnClickListener {

	private final LoginActivity activity;

	CheckClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String number = activity.et01.getText().toString().trim();
		if ("".equals(number)) {
			Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		new LoginRandomAsyn(activity).execute(number);
	}
}
