/*
 * Shows a result message in the contacts_tip layout: the title comes from the "tip" extra and the
 * body from the "content" extra, and the single button, relabelled "确定", closes the screen.
 * ContactsRecoverActivity opens it to report how many entries were restored.
 */
package com.fenraren;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ContactsTipActivity extends Activity implements View.OnClickListener {

	private TextView mTvTip;
	private TextView mTvLoading;
	private Button mBtnCancel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_tip);
		mTvTip = (TextView) findViewById(R.id.tv_tip);
		mTvLoading = (TextView) findViewById(R.id.tv_loading);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
		mBtnCancel.setText("确定");
		mTvTip.setText(getIntent().getStringExtra("tip"));
		mTvLoading.setText(getIntent().getStringExtra("content"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			ContactsTipActivity.this.finish();
			break;
		default:
			break;
		}
		
	}

}
