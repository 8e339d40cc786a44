package com.fenraren;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.util.TrackingHelper;

public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("关于");
		final View aboutView = getLayoutInflater().inflate(R.layout.about, null);
		SetBodyConten(aboutView);
		((TextView) findViewById(R.id.tv_version)).setText("版权：示例企业\n版本："+getString(R.string.app_version));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stopActivity in onStop, so tracking covers the time the screen is visible.
		TrackingHelper.startActivity(this, "关于");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
}
