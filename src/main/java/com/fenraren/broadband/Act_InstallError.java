/*
 * Shows the failure screen after an installation booking is rejected. onCreate puts the "_desc"
 * extra into tv_desc and relabels the back button, whose click only finishes this activity so the
 * user returns to whichever screen launched it, such as the booking screen. onResume and onStop
 * pair the tracking start and stop calls.
 */
package com.fenraren.broadband;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.util.TrackingHelper;

public class Act_InstallError extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_error,
				null));
		SetHeadtitle("装移机预约");

		Bundle bundle = getIntent().getExtras();
		// Without extras, or without "_desc", the layout's own description text stays.
		if(bundle != null){
			if(bundle.getString("_desc")!=null)
				((TextView)findViewById(R.id.tv_desc)).setText(bundle.getString("_desc"));
		}
		((Button)findViewById(R.id.btnback)).setText("重新预约");
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "装移机预约");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

}
