package com.fenraren;

import android.view.View;
import android.widget.Toast;

import com.fenraren.asynctask.LoginNewAsyn;

/**
 * 登录：手机号码加服务密码（flag "1"）或随机密码（flag "2"）。记住密码时登录信息会被保存；
 * 登录成功后按 _tag 跳转（见 LoginNewAsyn）并关闭本页。
 */
class LoginClickListener implements View.OnClickListener {

	private final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String number = activity.et01.getText().toString().trim();
		String password = activity.et02.getText().toString().trim();
		if ("".equals(number)) {
			Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(password)) {
			Toast.makeText(activity, "2".equals(activity.flag) ? "请输入随机密码" : "请输入服务密码",
					Toast.LENGTH_SHORT).show();
			return;
		}
		LoginNewAsyn login = new LoginNewAsyn(activity).setIsSaveLoginInfo(activity.cb_pwd.isChecked());
		if ("2".equals(activity.flag)) {
			login.ExecutePhoneLoginByCode(number, password, activity.tag);
		} else {
			login.ExecutePhoneLogin(number, password, activity.tag);
		}
	}
}
