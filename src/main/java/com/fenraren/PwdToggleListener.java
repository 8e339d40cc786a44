package com.fenraren;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * “显示密码”开关：选中时明文显示密码，否则以圆点遮盖；光标留在末尾。
 */
class PwdToggleListener implements View.OnClickListener {

	private final LoginActivity activity;

	PwdToggleListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.cb_rempwd.isChecked()) {
			activity.et02.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			activity.et02.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		activity.et02.setSelection(activity.et02.getText().length());
	}
}
