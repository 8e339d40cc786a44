/*
 * Lists install and move orders for the card number, card type and city received as extras. The
 * query runs through SaveGdctApi.queryAdsInstallList on a background task started from onCreate.
 * The result is bound by the inner Adapter, which masks part of each phone and gives every row a
 * button that opens Act_InstallMoveDetail with that order and the city. A null or empty result
 * shows the lyshow view instead of the list. The three extras are set once in onCreate and read
 * later by both the task and the row buttons.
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
import com.fenraren.bean.InstallMove;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.util.List;

public class Act_InstallMoveList extends BaseActivity {
	private ProgressDialog dialog;
	private Context myContext;
	private ConvertNoscrollListView listview = null;
	private String city;
	private String cardtype;
	private String cardNo;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_installmovelist, null));
		myContext = this;
		SetHeadtitle("装移进度查询");
		Bundle bundle = getIntent().getExtras();

		// Keys that are missing leave their fields null, and those nulls go to the query
		// unchanged.
		if (bundle != null) {
			if (bundle.getString("_card") != null)
				cardNo = bundle.getString("_card");
			if (bundle.getString("_cardtype") != null)
				cardtype = bundle.getString("_cardtype");
			if (bundle.getString("_city") != null)
				city = bundle.getString("_city");
			
		}
		listview = (ConvertNoscrollListView) findViewById(R.id.listaocan);
		// Started only after listview is bound, because onPostExecute sets the adapter on it.
		new GetInstallMoveAsyn().execute();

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
		TrackingHelper.startActivity(this, "装移进度列表查询");
	}



	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}



	class GetInstallMoveAsyn extends AsyncTask<String, String, List<InstallMove>> {

		@Override
		protected List<InstallMove> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			// Runs off the UI thread with the three extras plus fixed string arguments.
			return sagegdapi.queryAdsInstallList(city,"2",cardtype,cardNo,"1","50");
		}

		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
			dialog.setCanceledOnTouchOutside(false);
		}

		protected void onPostExecute(List<InstallMove> lst) {
			DialogManager.tryCloseDialog(dialog);
			// A null list and an empty list are treated alike: the list stays as laid out and the
			// lyshow placeholder is made visible.
			if (lst != null && lst.size() > 0) {
				listview.setAdapter(new Adapter(myContext, lst));
				listview.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.lyshow).setVisibility(View.VISIBLE);
			}

		}

	}
	
	/**
	 * Inflates installmoveitem rows and keeps their child views in a ViewHolder stored as the
	 * row's tag.
	 */
	@SuppressWarnings("rawtypes")
	class Adapter extends ArrayAdapter<InstallMove> {
		private LayoutInflater mLayoutInflater;

		@SuppressWarnings("unchecked")
		public Adapter(Context context, List<InstallMove> items) {
			super(context, 0, items);
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InstallMove model = getItem(position);
			final ViewHolder viewholder;
			// A new row is inflated only when ListView offers none to recycle; a recycled row
			// returns its holder from the tag, so no lookups are repeated.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.installmoveitem,
						parent, false);
				viewholder = new ViewHolder();
				viewholder.parent = convertView;
				viewholder.tvorder = (TextView) convertView
						.findViewById(R.id.tv_order);
				
				viewholder.tvorderId = (TextView) convertView
						.findViewById(R.id.tv_orderId);
				viewholder.tvbusinessName = (TextView) convertView
						.findViewById(R.id.tv_businessName);
				viewholder.tvphone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				viewholder.tvreceptTime = (TextView) convertView
						.findViewById(R.id.tv_receptTime);
				viewholder.btnok = (Button) convertView
						.findViewById(R.id.btn_ok);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// The row title is "订单" followed by the item's id, while the next label shows the
			// order number.
			viewholder.tvorder.setText("订单"+model.getId());
			viewholder.tvorderId.setText(model.getOrderId());
			viewholder.tvbusinessName.setText(model.getBusinessName());
			try {
				String phone = model.getPhone();
				// Mask four characters: before the '@' of an e-mail, else at the end
				if (phone.indexOf("@") != -1) {
					// With fewer than four characters before '@', the start index is negative and
					// this throws. The catch logs it and clears the phone view.
					String starstr = phone.substring(
							phone.indexOf("@") - 4, phone.indexOf("@"));
					phone = phone.replace(starstr, "****");
				} else {
					// Example: "13800001234" keeps its first seven characters and becomes
					// "1380000****". A phone shorter than four characters gives a negative index
					// and falls into the catch.
					phone = phone.substring(0, phone.length() - 4) + "****";
				}
				viewholder.tvphone.setText(phone);
			} catch (Exception e) {
				// Clearing the view matters on recycled rows, where it would otherwise still show
				// the previous order's phone.
				viewholder.tvphone.setText("");
				TrackingHelper.trkExceptionInfo("getView", e);
			}
			viewholder.tvreceptTime.setText(model.getReceptTime());
			// The listener is set again on every bind, so a recycled row's button opens the order
			// now shown rather than the one it first showed.
			viewholder.btnok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(myContext, Act_InstallMoveDetail.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("INSTALLMOVE", model);
					intent.putExtra("_city", city);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row views found once at inflation, so getView can refill them on each bind.
		 */
		class ViewHolder {
			int _id;
			TextView tvorderId;
			TextView tvorder;
			TextView tvphone;
			TextView tvbusinessName;
			TextView tvreceptTime;
			Button btnok;
			View parent;
		}
	}
}
