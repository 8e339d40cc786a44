/*
 * Lists the complaints filed for one number over a date range. onCreate reads the _strPhone and
 * _strData extras sent by Act_Complaint and starts ComplaintAsyn. ComplaintAsyn splits strData at
 * the comma and widens both dates to whole days before requesting the progress list. A non-empty
 * result is bound through Adapter into the non-scrolling list view, while an empty or null result
 * reveals lyshow instead. Each row's button opens Act_ComplaintDetail with that row's Complaint as
 * the COMPLAINT extra.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.Complaint;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.util.List;

/**
 * 投诉进度列表查询
 */
public class Act_ComplaintList extends BaseActivity {
	private Context myContext;
	private ConvertNoscrollListView listview = null;
	private String strPhone;
	private String strData;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_complaintlist,
				null));
		myContext = this;
		SetHeadtitle("网上投诉进度");
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Each extra is copied only when present, so an absent one leaves its field null.
			if (bundle.getString("_strPhone") != null) {
				strPhone = bundle.getString("_strPhone");
			}
			if (bundle.getString("_strData") != null) {
				strData = bundle.getString("_strData");
			}
		}
		listview = (ConvertNoscrollListView) this
				.findViewById(R.id.listaocan);
		this.findViewById(R.id.btnback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The list is fetched once from onCreate. Returning to this screen does not refresh it.
		new ComplaintAsyn().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "网上投诉进度列表查询");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	/**
	 * 获取投诉进度列表
	 */
	class ComplaintAsyn extends AsyncTask<String, String, List<Complaint>> {
		@Override
		protected List<Complaint> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			// Expects strData in the form "start,end". For example, "yyyy-MM-dd,yyyy-MM-dd"
			// becomes a start of "yyyy-MM-dd 00:00:00" and an end of "yyyy-MM-dd 23:59:59", so
			// both end days are included in full.
			String[] data = strData.split(",");
			return sagegdapi.ComplaintsProgress(strPhone, data[0] + " 00:00:00",
					data[1] + " 23:59:59");
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(List<Complaint> list) {
			// The dialog is closed first, whatever the outcome.
			DialogManager.tryCloseDialog(dialog);
			if (list != null && list.size() > 0) {
				listview.setAdapter(new Adapter(myContext, list));
				listview.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.lyshow).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 投诉列表的适配器
	 */
	class Adapter extends ArrayAdapter<Complaint> {
		private LayoutInflater mLayoutInflater;

		public Adapter(Context context, List<Complaint> arraylist) {
			// Passes resource id 0 because getView inflates complaintitem itself and never uses
			// ArrayAdapter's default row layout.
			super(context, 0, arraylist);
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewgroup) {
			final Complaint model = getItem(position);
			ViewHolder viewholder;
			// A row is inflated only when no recycled view is offered. The ViewHolder stored in
			// the tag saves repeating the findViewById lookups when a row is reused.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.complaintitem,
						viewgroup, false);
				viewholder = new ViewHolder();
				viewholder.parent = convertView;
				viewholder.tvorder = (TextView) convertView
						.findViewById(R.id.tv_order);
				viewholder.tv_tel_num = (TextView) convertView
						.findViewById(R.id.tv_tel_num);
				viewholder.tv_acce_time = (TextView) convertView
						.findViewById(R.id.tv_acce_time);
				viewholder.tv_schedule = (TextView) convertView
						.findViewById(R.id.tv_schedule);
				viewholder.btnok = (Button) convertView
						.findViewById(R.id.btn_ok);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Every field is reset on each bind, because a recycled row still shows the previous
			// item's values.
			viewholder.tvorder.setText("订单" + model.getId());
			viewholder.tv_tel_num.setText(model.getTel_num());
			viewholder.tv_acce_time.setText(model.getAcce_time());
			viewholder.tv_schedule.setText(model.getSchedule());
			// A new listener is attached on each bind and captures this position's model, so a
			// recycled button still opens the complaint it now shows.
			viewholder.btnok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(myContext, Act_ComplaintDetail.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("COMPLAINT", model);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			View parent;
			TextView tvorder, tv_tel_num, tv_acce_time, tv_schedule;
			Button btnok;
			int _id;
		}
	}
}
