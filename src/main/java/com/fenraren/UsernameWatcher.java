package com.fenraren;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 登录号码输入框：有内容时显示右侧的清除图标，清空后隐藏。
 */
class UsernameWatcher implements TextWatcher {

	private final LoginActivity activity;

	UsernameWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean hasText = !"".equals(s.toString().trim());
		activity.et01.setCompoundDrawables(null, null, hasText ? activity.clearDrawable : null, null);
	}
}
