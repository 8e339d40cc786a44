package com.fenraren;

import android.view.View;

/**
 * “自动登录”：保存选择（cb_login_op）；自动登录需要记住密码，所以同时勾选记住密码。
 */
class AutoLoginClickListener implements View.OnClickListener {

	private final LoginActivity activity;

	AutoLoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean auto = activity.cb_login.isChecked();
		if (auto) {
			activity.cb_pwd.setChecked(true);
		}
		activity.prefs.edit().putBoolean("cb_login_op", auto)
				.putBoolean("cb_pwd_op", activity.cb_pwd.isChecked()).commit();
	}
}
