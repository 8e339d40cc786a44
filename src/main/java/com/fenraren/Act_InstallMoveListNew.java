/*
 * Lists install and move orders for the card, card type and city passed in as extras, using the
 * same query and fixed arguments as Act_InstallMoveList. Rows use act_installnewitem and show the
 * full phone with labels. Each row has two buttons: one opens Act_InstallMoveDetailNew and the
 * other opens Act_InstallMoveEvaluate. A click on the row itself also opens the detail screen
 * through onItemClick. Every launch passes the order under "INSTALLMOVE" and the city under
 * "_city", and Act_InstallMoveEvaluate reads the order from that same key.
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
import android.widget.AdapterView;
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

public class Act_InstallMoveListNew extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ProgressDialog dialog;
	private Context myContext;
	private ConvertNoscrollListView listview = null;
	private String city;
	private String cardtype;
	private String cardNo;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(
				R.layout.act_installmovelistnew, null));
		myContext = this;
		SetHeadtitle("装移机进度");
		Bundle bundle = getIntent().getExtras();

		// Missing keys leave the matching fields null, and they are sent to the query as they are.
		if (bundle != null) {
			if (bundle.getString("_card") != null)
				cardNo = bundle.getString("_card");
			if (bundle.getString("_cardtype") != null)
				cardtype = bundle.getString("_cardtype");
			if (bundle.getString("_city") != null)
				city = bundle.getString("_city");

		}
		listview = (ConvertNoscrollListView) findViewById(R.id.listaocan);
		// The activity is the click listener for the whole row, alongside the two buttons that the
		// adapter wires inside each row.
		listview.setOnItemClickListener(this);
		// Started after listview is bound, since onPostExecute sets the adapter on it or shows the
		// placeholder.
		new GetInstallMoveAsyn().execute();

		findViewById(R.id.btnback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "装移机进度列表查询");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	class GetInstallMoveAsyn extends
			AsyncTask<String, String, List<InstallMove>> {

		@Override
		protected List<InstallMove> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
			// Same call and arguments as the older list screen; only the rendering of rows
			// differs.
			return sagegdapi.queryAdsInstallList(city, "2", cardtype, cardNo,
					"1", "50");
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(List<InstallMove> lst) {
			DialogManager.tryCloseDialog(dialog);
			// Both null and empty results make only the lyshow placeholder visible.
			if (lst != null && lst.size() > 0) {
				listview.setAdapter(new Adapter(myContext, lst));
				listview.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.lyshow).setVisibility(View.VISIBLE);
			}

		}

	}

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
			// A row is inflated and its holder built only when none can be recycled; otherwise the
			// cached holder is read from the tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.act_installnewitem, parent, false);
				viewholder = new ViewHolder();
				viewholder.parent = convertView;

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
				viewholder.btnok2 = (Button) convertView
						.findViewById(R.id.btn_ok_2);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Labels carry fixed prefixes here, for example "订单号:" before the order id and "受理时间:"
			// before the reception time.
			viewholder.tvorderId.setText("订单号:" + model.getOrderId());
			viewholder.tvbusinessName.setText(model.getBusinessName());
			// The phone is shown unmasked. If reading it throws, the error is logged and the view
			// keeps whatever text it already had.
			try {
				String phone = model.getPhone();
				viewholder.tvphone.setText("业务号码:" + phone);
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("getView", e);
			}
			viewholder.tvreceptTime.setText("受理时间:" + model.getReceptTime());
			// Both listeners are set again on every bind, so a recycled row always acts on the
			// order it currently shows.
			viewholder.btnok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(myContext, Act_InstallMoveDetailNew.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("INSTALLMOVE", model);
					intent.putExtra("_city", city);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
			// Sends this row's order to the evaluation screen under the "INSTALLMOVE" key that it
			// reads in onCreate.
			viewholder.btnok2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(myContext, Act_InstallMoveEvaluate.class);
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
		 * Caches the row's views at inflation, so binding does not repeat findViewById.
		 */
		class ViewHolder {
			int _id;
			TextView tvorderId;
			@SuppressWarnings("unused")
			TextView tvorder;
			TextView tvphone;
			TextView tvbusinessName;
			TextView tvreceptTime;
			Button btnok;
			Button btnok2;
			View parent;
		}
	}

	/**
	 * Row clicks open the same detail screen with the same extras as the first row button. The
	 * null check covers positions that return no item.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InstallMove model = (InstallMove) parent.getItemAtPosition(position);
		if (model != null) {
			Intent intent = new Intent();
			intent.setClass(myContext, Act_InstallMoveDetailNew.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("INSTALLMOVE", model);
			intent.putExtra("_city", city);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
