package com.fenraren.common;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.util.TrackingHelper;

/**
 * 温馨提示：显示 extra "desc" 中的说明文字。
 */
public class Act_Tips extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("温馨提示");
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		TextView tv_desc = new TextView(this);
		tv_desc.setPadding(padding, padding, padding, padding);
		tv_desc.setText(getIntent().getStringExtra("desc"));
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(tv_desc);
		SetBodyConten(scrollView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "温馨提示");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
}
