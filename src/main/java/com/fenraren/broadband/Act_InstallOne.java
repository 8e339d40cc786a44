/*
 * Lets the user pick an installation slot for an order and submit it. onCreate starts
 * QueryBookingTimeListAsyn when an "_orderId" extra exists and sets up both spinners with loading
 * placeholders. The query result fills list with BookingTime records and the day spinner with
 * distinct days. Picking a day fills the time spinner from list, and the button finds the matching
 * BookingTime and runs BookingAsyn, which opens Act_InstallOk or Act_InstallError by error code.
 * Both tasks share the dialog field, and day, time and modelbean carry the selection from the
 * listeners to the button and the booking result.
 */
package com.fenraren.broadband;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BookingTime;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_InstallOne extends BaseActivity {
	private Context myContext;
	private Spinner spr_day;
	private Spinner spr_time;
	/**
	 * Labels shown in the day spinner; listDayValue holds the raw day at the same index, with "0"
	 * marking a placeholder.
	 */
	private List<String> listDay;
	private List<String> listDayValue;
	private List<String> listTime;
	private ArrayAdapter<String> adapday;
	private ArrayAdapter<String> adaptime;
	private String orderId;
	private Button btnOk;
	private ProgressDialog dialog;
	/**
	 * Every slot from the last query, across all days; stays null until a query result is handled.
	 */
	private List<BookingTime> list;
	/**
	 * Raw day of the selected spinner item; "0" means the placeholder is selected.
	 */
	private String day="";
	private String time="";
	/**
	 * Set by the button click and read in BookingAsyn.onPostExecute to fill the success screen's
	 * extras.
	 */
	private BookingTime modelbean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_installone,
				null));
		myContext = this;
		SetHeadtitle("装移机预约");
		CommonJson.setActivityId(this, "0307");

		Bundle bundle = getIntent().getExtras();
		// Without an order id no query runs, so list stays null and no slot can ever match on
		// click.
		if (bundle != null && bundle.getString("_orderId") != null) {
			this.orderId = bundle.getString("_orderId");
			// 查询装维时间

			QueryBookingTimeListAsyn asy = new QueryBookingTimeListAsyn();
			// onPostExecute runs on the main thread after onCreate returns, so initData has
			// already assigned spr_day by then.
			asy.execute();

		}

		initData();

		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "0" is the placeholder day value and "没有查询到数据" is what getTime shows when list
				// is empty; either one blocks booking with a toast.
				if (!day.equals("0") && !time.equals("没有查询到数据")) {

					modelbean = getBookingTime(day, time);

					// Null when no slot matches both the day and the time text; the click then
					// does nothing.
					if (modelbean != null) {
						// Arguments are order id, engineer id, day and period code; doInBackground
						// reads only indexes 1 to 3.
						new BookingAsyn().execute(orderId,
								modelbean.getRepairOperID(),
								modelbean.getBookingDay(),
								modelbean.getPeriodCode());
					}
				} else {
					Toast.makeText(v.getContext(), "没有查询到数据,不能操作!", Toast.LENGTH_LONG)
							.show();
					return;
				}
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

	private void initData() {
		listDay = new ArrayList<String>();
		listDayValue = new ArrayList<String>();
		// The placeholder pair keeps listDay and listDayValue index-aligned, since
		// selectDayListener indexes listDayValue by spinner position.
		listDay.add("加载中...");
		listDayValue.add("0");

		listTime = new ArrayList<String>();
		listTime.add("加载中...");

		spr_day = (Spinner) findViewById(R.id.spinner_day);
		spr_time = (Spinner) findViewById(R.id.spinner_time);

		adapday = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listDay);
		adapday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spr_day.setAdapter(adapday);
		spr_day.setOnItemSelectedListener(selectDayListener);

		adaptime = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listTime);
		adaptime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spr_time.setAdapter(adaptime);
		spr_time.setOnItemSelectedListener(selectTimeListener);
	}

	private AdapterView.OnItemSelectedListener selectDayListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			int pos = spr_day.getSelectedItemPosition();
			day = listDayValue.get(pos);

			// Skipping "0" leaves the time spinner on its placeholder until real days arrive.
			if(!day.equals("0"))
				getTime(day);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	private AdapterView.OnItemSelectedListener selectTimeListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			int pos = spr_time.getSelectedItemPosition();
			// Stores the displayed text, which getBookingTime later compares with each record's
			// booking time.
			time = listTime.get(pos);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Rebuilds listTime and its adapter so selectTimeListener indexes the new list. With records
	 * (D1, 09-12), (D1, 14-18), (D2, 09-12), picking D1 gives two time entries.
	 */
	private void getTime(String day){
		listTime = new ArrayList<String>();
		if(list !=null&&list.size()>0)
			for(int i=0;i<list.size();i++){
				BookingTime model = list.get(i);
				if(model.getBookingDay().equals(day))
					listTime.add(model.getBookingTime());
			}
		else {
			listTime.add("没有查询到数据");
		}
		
		adaptime = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTime);
		adaptime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spr_time.setAdapter(adaptime);
	}
	
	/**
	 * Linear scan; the first record matching both strings wins.
	 */
	private BookingTime getBookingTime(String day,String time){
		if(list !=null&&list.size()>0)
			for(int i=0;i<list.size();i++){
				BookingTime model = list.get(i);
				if(model.getBookingDay().equals(day)&&model.getBookingTime().equals(time))
					return model;
			}
		
		return null;
	}

	/**
	 * 预约
	 */
	class BookingAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			return sagegdapi.AdslInstallBooking(orderId, params[1], params[2],
					params[3]);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true,
					true);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonBean bean) {
			// The dialog is closed before the result is checked, so it also closes when bean is
			// null.
			DialogManager.tryCloseDialog(dialog);

			// A null bean shows nothing and leaves the user on this screen.
			if (bean != null)
				try {
					if (bean.getErrorcode().equals("00")) {
						// 成功后显示
						Intent i = new Intent(myContext, Act_InstallOk.class);
						i.putExtra("_msg", bean.getMsg());
						// modelbean was set by the click that started this task, so it describes
						// the submitted slot.
						i.putExtra("_day", modelbean.getBookingDay());
						i.putExtra("_time", modelbean.getBookingTime());
						i.putExtra("_name", modelbean.getRepairOperName());
						i.putExtra("_phone", modelbean.getMobilephone());
						startActivity(i);
					} else {
						startActivity(new Intent(myContext,
								Act_InstallError.class).putExtra("_desc",
								bean.getMsg()));
					}
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
		}
	}

	/**
	 * 查询预约时间
	 */
	class QueryBookingTimeListAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			return sagegdapi.QueryBookingTimeList(orderId);
		}

		@Override
		protected void onPreExecute() {
			// Shares the dialog field with BookingAsyn.
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true,
					true);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonBean bean) {
			DialogManager.tryCloseDialog(dialog);

			if (bean != null)
				try {
				// The lists are replaced before the error code is checked, so a failed query
				// shows only the "no data" entry.
				listDay = new ArrayList<String>();
				listDayValue = new ArrayList<String>();
				list = new ArrayList<BookingTime>();

				if (bean.getErrorcode().equals("00")) {
					// bookingDay, bookingTime, periodCode and repairOperID use getString and throw
					// to the catch when missing; the other fields use optString and default to
					// empty.
					JSONObject object = new JSONObject(bean.getResponse());
					JSONArray jsonArray = object.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						BookingTime model = new BookingTime();
						model.setBookingDay(jsonitem.getString("bookingDay"));
						model.setBookingTime(jsonitem
								.getString("bookingTime"));
						model.setPeriodCode(jsonitem.getString("periodCode"));
						model.setMobilephone(jsonitem
								.optString("mobilephone"));
						model.setRepairOperName(jsonitem
								.optString("repairOperName"));
						model.setRepairOperID(jsonitem
								.getString("repairOperID"));
						model.setRepairOperType(jsonitem
								.optString("repairOperType"));

						// The contains check keeps one day entry per distinct day while every
						// record still goes into list; days D1, D1, D2 give two spinner entries
						// and three records.
						if (!listDayValue.contains(jsonitem
								.getString("bookingDay"))) {
							listDayValue.add(jsonitem.getString("bookingDay"));
							listDay.add(jsonitem.getString("bookingDay")+"\t"+CommonUtil.getWeek(jsonitem.getString("bookingDay"))); 
						}
							list.add(model);

					}
				}
				
				// A failed query or an empty items array leaves one "no data" entry with value
				// "0", which the button rejects.
				if(listDayValue.isEmpty()) {
					listDay.add("没有查询到数据");
					listDayValue.add("0");
				}
				
				// The new adapter replaces the loading entry; selecting a real day then runs
				// getTime through selectDayListener.
				adapday = new ArrayAdapter<String>(myContext,
						android.R.layout.simple_spinner_item, listDay);
				adapday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spr_day.setAdapter(adapday);
					
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
		}
	}
}
