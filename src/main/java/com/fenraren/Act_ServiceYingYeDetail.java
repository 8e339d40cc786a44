/*
 * Shows one service hall's details, taken from Intent extras set by the list screen, and splits
 * the opening-time text into a main part and an optional bracketed note. The button passes the
 * describe text, as the "url" extra, and the city on to MapActivity_New.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.BuessBean;

/************************************************************
 * ID：Act_ServiceYingYeDetail.java
 * DESC：营业厅详情
 ***********************************************************/
public class Act_ServiceYingYeDetail extends BaseLeftTitleActivity {
	private BuessBean buessbean;

	private Context myContext;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		buessbean = new BuessBean();

		// Extras are read without a null check, so this screen must be started with them; the keys
		// match the ones the list screen's onItemClick puts.
		Bundle bundle = getIntent().getExtras();
		buessbean.setBs_Id(bundle.getString("_id"));
		buessbean.setBs_Name(bundle.getString("title"));
		buessbean.setBs_Intro(bundle.getString("intro"));
		buessbean.setBs_Describe(bundle.getString("detail"));
		buessbean.setBs_Type(bundle.getString("type"));
		buessbean.setRecomTime(bundle.getString("opentime"));
		city = bundle.getString("city");
		String time = buessbean.getRecomTime().toString();

		TextView tv_5 = (TextView) findViewById(R.id.tv_5);
		// For "9:00-17:00【周末休息】", tv2 gets "9:00-17:00" and tv_5 gets "【周末休息】" with the bracket
		// restored. With no 【 the one part is as long as the whole text, so tv_5 is hidden and tv2
		// shows everything. Only the second part is shown, so text after a further 【 is dropped.
		String[] split = time.split("【");
		if (time.length() > split[0].length()) {
			tv_5.setText("【" + split[1]);
		} else {
			tv_5.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.tv1)).setText(buessbean.getBs_Describe());
		((TextView) findViewById(R.id.tv2)).setText(split[0]);

		((TextView) findViewById(R.id.tv3)).setText(buessbean.getBs_Intro());
		((TextView) findViewById(R.id.tv_4)).setText(buessbean.getBs_Name());

		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", buessbean.getBs_Describe());
				intent.putExtra("city", city);
				intent.setClass(myContext, MapActivity_New.class);
				startActivity(intent);
				
			}
		});

	}

	@Override
	protected int getContentResId() {
		return R.layout.act_service_yingyedetail;
	}

	@Override
	protected String getLeftTitle() {
		return "营业厅位置查询";
	}
}
