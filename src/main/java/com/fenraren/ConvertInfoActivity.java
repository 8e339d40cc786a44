/*
 * Shows the outcome screen of a points exchange. It reads a serializable ConvertGridBean and a
 * success flag from the launching intent, fills in the validity period and the delivery method,
 * and swaps in a failure layout when the flag is false or absent. Each creation also runs one
 * background save through SaveGdctApi on a short-lived executor. Any button press or Back leads to
 * ConvertMainActivity, and tracking is started in onResume and stopped in onStop.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConvertInfoActivity extends BaseActivity implements View.OnClickListener {
	private Button convert_continue = null;
	private TextView suc_date = null;
	private TextView suc_sentype = null;
	/**
	 * Kept so the anonymous Runnable can hand the activity to SaveGdctApi.
	 */
	private Context thiscontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("积分兑换");
		SetBodyConten(getLayoutInflater().inflate(R.layout.convert_success, null));
		thiscontext = this;

		suc_date = (TextView) findViewById(R.id.success_date);
		suc_sentype = (TextView) findViewById(R.id.success_sentype);
		// Precondition: the intent must carry a ConvertGridBean under "data", because the text
		// lines below dereference it without a check.
		ConvertGridBean gridBean = (ConvertGridBean) this.getIntent().getSerializableExtra("data");
		suc_date.setText("领取期限：" + gridBean.getStartvalid() + "—" + gridBean.getValidEnd());
		suc_sentype.setText("领取方式：" + gridBean.getSendtype());
		convert_continue = (Button) findViewById(R.id.convert_continue);
		convert_continue.setOnClickListener(this);


		// The failure case replaces the whole body, so the success views filled above are no
		// longer shown, and the click listener is rebound to the failure layout's retry button.
		if (!getIntent().getBooleanExtra("issucess", false)) {
			SetBodyConten(getLayoutInflater().inflate(R.layout.convert_fail, null));
			convert_continue = (Button) findViewById(R.id.convert_again);
			convert_continue.setOnClickListener(this);
		}else{
			SharedPreferences shared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			DecimalFormat    df   = new DecimalFormat("0.00");
		}
		
		// Calling shutdown right after submitting lets the single task finish while refusing new
		// ones, so the pool's thread can end afterwards.
		ExecutorService exec = Executors.newCachedThreadPool();
		exec.execute(new Runnable() {
			
			@Override
			public void run() {
				//积分兑换时保存积分查询信息
				SaveGdctApi saTranpointApi =new SaveGdctApi(thiscontext); 
				saTranpointApi.SaveapiJfcx();
			}
		});
		exec.shutdown();
	}
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "积分兑换");
	}
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public void onClick(View v) {
		// Both the continue button and the retry button land here. Unlike Back, this leaves the
		// current screen in the back stack.
		startActivity(new Intent(this, ConvertMainActivity.class));
	}
	/**
	 * super is not called. Back always opens the exchange main screen and then closes this
	 * screen.
	 */
	@Override  
	public void onBackPressed() {
		startActivity(new Intent(this, ConvertMainActivity.class)); 
		finish();
	}

}
