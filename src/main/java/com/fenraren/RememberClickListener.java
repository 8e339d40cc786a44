package com.fenraren;

import android.view.View;

/**
 * “记住密码”：保存选择（cb_pwd_op）；不记住密码时也不能自动登录。
 */
class RememberClickListener implements View.OnClickListener {

	private final LoginActivity activity;

	RememberClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean remember = activity.cb_pwd.isChecked();
		if (!remember) {
			activity.cb_login.setChecked(false);
		}
		activity.prefs.edit().putBoolean("cb_pwd_op", remember)
				.putBoolean("cb_login_op", activity.cb_login.isChecked()).commit();
	}
}
