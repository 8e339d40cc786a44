package com.fenraren;

import android.view.View;

/**
 * 登录页标题栏的返回按钮：与返回键一样，清除会话（需要时）后关闭登录页。
 */
class BackClickListener implements View.OnClickListener {

	private final LoginActivity activity;

	BackClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.logoutAndFinish();
	}
}
