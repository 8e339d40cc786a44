/*
 * Password dialog built on BaseDialog with no header or divider, a 保存 submit button, cancel
 * allowed, the input keyboard allowed, and item_pwd as its content.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.widget.EditText;

import com.fenraren.R;

public class AlertPwdDialog extends BaseDialog {

	public AlertPwdDialog(Context context) {
		super(context);
		hideHead();
		hideLine();
		setSubmitText("保存");
		setCancelAble(true);
		setCanShowInoutKeyboard();

	}

	private EditText et_pwd;
	@Override
	int getContentResId() {
		return R.layout.item_pwd;
	}

	@Override
	void initChildView() {
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	/**
	 * Reads et_pwd, which is assigned only in initChildView.
	 */
	public String getPwd() {
		return et_pwd.getText().toString();
	}

}
