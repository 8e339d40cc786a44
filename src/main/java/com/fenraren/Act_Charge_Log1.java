/*
 * Shows the charge and payment history for one of six monthly date ranges picked from a spinner.
 * getTime builds parallel lists of display labels and "start,end" query values, and the spinner's
 * selection listener copies the chosen value into strData. It then runs queryChargeRecord, which
 * starts ChongzhirecordAsyn. The task clears the row list and shows a progress dialog, fetches the
 * records with SaveGdctApi.GetChargeLog2, and adds one row per record. onResume sends logged-out
 * users to the login screen instead.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import java.text.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_Charge_Log1 extends BaseActivity {
	private Context myContext;

	private final int WC = -2;
	private final int FP = -1;
	private LayoutInflater inflater; // 显示xml的内容
	private LinearLayout lyoutitem;
	private ProgressBar proBar;

	/**
	 * istag lets only the first onResume after onCreate trigger a query, and later resumes leave
	 * the list as it is.
	 */
	private Boolean istag = true;// 控制加载
	private Spinner spr_Data;

	/**
	 * strData holds the selected "yyyyMMdd,yyyyMMdd" pair from listValueTime and stays empty until
	 * a spinner selection happens.
	 */
	private String strData = "";
	/**
	 * listTime (labels) and listValueTime (query values) are filled in the same order, so one
	 * spinner position indexes both.
	 */
	private List<String> listTime = new ArrayList<String>();

	private List<String> listValueTime = new ArrayList<String>();

	private ProgressDialog progressdialog;

	private ChongzhirecordAsyn chargeTask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("充缴记录");
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_log1,
				null));
		myContext = this;

		lyoutitem = (LinearLayout) findViewById(R.id.lyitem);
		proBar = (ProgressBar) findViewById(R.id.pbar);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		CommonJson.setActivityId(myContext, "0504");

		istag = true;

		getTime();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}
	/**
	 * 得到当前月及之前五个月的日期范围
	 * 
	 */
	private void getTime() {
		// The first entry runs from the 1st of the current month to today. The same instant is
		// formatted twice, as "yyyy.MM.dd" for display and "yyyyMMdd" for the query.
		SimpleDateFormat df_time = new SimpleDateFormat("yyyy.MM.dd");
		SimpleDateFormat df_T_value = new SimpleDateFormat("yyyyMMdd");
		java.util.Calendar calendar = java.util.Calendar.getInstance();

		String time2 = df_time.format(calendar.getTime());
		String Tvalue2 = df_T_value.format(calendar.getTime());
		calendar.set(java.util.Calendar.DATE, 1);
		String time1 = df_time.format(calendar.getTime());
		String Tvalue1 = df_T_value.format(calendar.getTime());
		listTime.add(time1 + "-" + time2);
		listValueTime.add(Tvalue1 + "," + Tvalue2);

		// Each pass steps one day back from the 1st, landing on the last day of the previous
		// month, then sets the date to 1. That makes entries 1 to 5 whole months.
		for (int i = 1; i < 6; i++) {
			calendar.add(java.util.Calendar.DAY_OF_MONTH, -1);
			time2 = df_time.format(calendar.getTime());
			Tvalue2 = df_T_value.format(calendar.getTime());
			calendar.set(java.util.Calendar.DATE, 1);
			time1 = df_time.format(calendar.getTime());
			Tvalue1 = df_T_value.format(calendar.getTime());
			listTime.add(time1 + "-" + time2);
			listValueTime.add(Tvalue1 + "," + Tvalue2);
		}

		spr_Data = (Spinner) findViewById(R.id.spinner_date);
		ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listTime);
		array_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spr_Data.setAdapter(array_adapter);
		// A Spinner reports its initial selection once it is laid out, so the first range is
		// queried without user action.
		spr_Data.setOnItemSelectedListener(selectCardListener);

	}

	private android.widget.AdapterView.OnItemSelectedListener selectCardListener = new android.widget.AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {

			// The position is read from the spinner rather than the callback argument, and indexes
			// listValueTime in step with listTime.
			int pos = spr_Data.getSelectedItemPosition();
			strData = listValueTime.get(pos);
			queryChargeRecord();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "预付费充缴记录");
		// A logged-out user is sent to login and no query runs.
		if (CommonUtil.isLogin(myContext)) {
			if (istag) {
				istag = false;
				// A query runs here only if a range was already chosen; otherwise the spinner
				// callback starts the first query.
				if (!strData.equals(""))
					queryChargeRecord();
			}

		} else {
			CommonUtil.toLoginAct(this, "2");
		}

	}

	/** Runs the query for strData; an older query still running is cancelled, so its result is dropped. */
	private void queryChargeRecord() {
		if (chargeTask != null)
			chargeTask.cancel(false);
		chargeTask = new ChongzhirecordAsyn();
		chargeTask.execute();
	}

	/**
	 * 充缴记录接口
	 * 
	 */
	class ChongzhirecordAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			// strData is split into its start and end dates, which assumes the comma-joined form
			// built in getTime.
			return sagegdapi.GetChargeLog2(strData.split(",")[0], strData
					.split(",")[1]);

		}

		@Override
		protected void onPreExecute() {
			// The rows of the previous range are removed before the new query starts.
			lyoutitem.removeAllViews();
			// The dialog can be dismissed with Back but not by touching outside it, and
			// onPostExecute closes it.
			progressdialog = ProgressDialog
					.show(myContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			DialogManager.tryCloseDialog(progressdialog);

			try {
				if (jsonBean.getErrorcode().equals("00")) {
					// The response is a bare JSON array, so it is wrapped in an object under
					// "item" in order to read it with getJSONArray.
					JSONObject jsonObject = new JSONObject("{\"item\":"
							+ jsonBean.getResponse() + "}");
					JSONArray jsonArray = jsonObject.getJSONArray("item");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						LinearLayout layoutcharge = (LinearLayout) inflater
								.inflate(R.layout.charge_info, null);
						TextView info_01 = (TextView) layoutcharge
								.findViewById(R.id.tv_01);
						TextView info_02 = (TextView) layoutcharge
								.findViewById(R.id.tv_02);
						TextView info_03 = (TextView) layoutcharge
								.findViewById(R.id.tv_03);
						TextView info_04 = (TextView) layoutcharge
								.findViewById(R.id.tv_04);

						try {
							// parse reads only the leading yyyy-MM-dd, so trailing time text is
							// ignored, and java.sql.Date prints just the date part. On a
							// ParseException the cell keeps its layout text.
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy-MM-dd");
							String date = jsonitem.getString("c2");
							Date cDate = df.parse(date);
							java.sql.Date dd = new java.sql.Date(cDate
									.getTime());
							info_01.setText(dd + "");
						} catch (ParseException e) {
							e.printStackTrace();
							TrackingHelper.trkExceptionInfo("onPostExecute",e);
						}

						info_02.setText(jsonitem.getString("c3"));
						info_03.setText(jsonitem.getString("c4"));
						info_04.setText(jsonitem.getString("c5"));
						// The divider is hidden on the final row only.
						if (i + 1 == jsonArray.length()) {
							layoutcharge.findViewById(R.id.view_hr)
									.setVisibility(View.GONE);
						}
						lyoutitem.addView(layoutcharge, new LinearLayout.LayoutParams(FP, WC));
					}
				}else{
					// A non-"00" result shows the server message as a toast, and only when that
					// message is non-empty.
					if (!TextUtils.isEmpty(jsonBean.getMsg()))
						Toast.makeText(myContext, jsonBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onPostExecute",e);
			}
		}
	}
}
