/*
 * Reuses the BaseLoginActivity shell as a forgotten dial-up password page. It relabels the submit
 * button and hides the forgot-password link and bottom line. Submitting records a tracking event
 * and hands "10000" to CommonUtil.CallPhone.
 */
package com.fenraren.activity.unionlogin;

import android.os.Bundle;
import android.view.View;

import com.fenraren.R;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

public class Act_broadband_forget_call_pw extends BaseLoginActivity {
	private static final String PageName = "忘记拨号密码";

	private void initView() {
		tv_submit.setText("拨打10000号");
		tv_forgetpw.setVisibility(View.GONE);
		v_line_bottom.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView changes inherited views (tv_submit, tv_forgetpw, v_line_bottom), so it runs
		// only after super.onCreate.
		initView();
	}

	@Override
	public int getContentResId() {
		return R.layout.block_broadband_forget_call_pw;
	}

	@Override
	protected int getWindowType() {
		return 2;
	}

	@Override
	String getLeftTitle() {
		return "忘记拨号密码";
	}

	@Override
	void OnSubmitClick(View v) {
		TrackingHelper.trkButtonClickNextSend("拨打10000号");
		CommonUtil.CallPhone(this, "10000");
	}

}
