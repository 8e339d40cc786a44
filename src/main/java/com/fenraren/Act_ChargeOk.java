/*
 * Shows the outcome of a recharge order after payment. It reads the order number, area code, phone
 * and tracking title passed in, waits four seconds, then queries the order through SaveGdctApi and
 * prints the number, amount, order id and status text. If the first query does not report state 3,
 * one more query runs, and tagtime limits this to a single retry. Two buttons leave the screen,
 * one to the home page and one to a new recharge.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 充值结果页（支付之后）
 */
public class Act_ChargeOk extends BaseActivity {

	private String orderNo;
	private String codecity;
	private String phone;
	private Context myContext;
	private ImageView imgView;
	private TextView desc;
	/**
	 * Tracking label used in onResume; replaced by the tltie extra when it is present.
	 */
	private String title="充值结果";
	/**
	 * True until the single follow-up query has been started.
	 */
	private boolean tagtime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_ok, null));
		SetHeadtitle("充值结果");

		myContext = this;
		imgView = (ImageView) findViewById(R.id.img);
		desc = (TextView) findViewById(R.id.tv_desc);
		desc.setText("正在处理中...");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			if (bundle.getString("orderNo") != null)
				orderNo = bundle.getString("orderNo");

			if (bundle.getString("codecity") != null)
				codecity = bundle.getString("codecity");
			if (bundle.getString("phone") != null)
				phone = bundle.getString("phone");
			if (bundle.getString("tltie") != null)
				title = bundle.getString("tltie");

		}

		// Both buttons finish this screen after starting the next one, so back does not return to
		// this result.
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CommonUtil.toHomePage(v.getContext());
				Act_ChargeOk.this.finish();
				TrackingHelper.trkButtonClickNextSend("知道了");
			}
		});

		findViewById(R.id.btnone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), Act_ChargeNew.class));
				Act_ChargeOk.this.finish();
				TrackingHelper.trkButtonClickNextSend("继续充值");
			}
		});
		new ChargeAsyn().execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, title);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	class ChargeAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			try {
				// Each query, including the retry, waits 4000 ms before calling chargeSelectOrder;
				// an interrupt only ends the wait early.
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("doInBackground", e);
			}
			SaveGdctApi gdctapi = new SaveGdctApi(myContext);
			return gdctapi.chargeSelectOrder(phone, codecity, orderNo);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(JsonBean result) {

				// The result image is shown for success and failure alike; only the error branches
				// change its drawable.
				imgView.setVisibility(View.VISIBLE);
			if (result.getErrorcode().equals("00")) {
				try {

					JSONObject jsonObject = new JSONObject(result.getResponse());
					String phoneNumber = jsonObject.getString("acc_nbr");

					DecimalFormat df = new DecimalFormat("0.00");
					// total_pay is in hundredths: "1050" becomes 10.5f and is shown as "10.50" by
					// the 0.00 pattern.
					float money = Float.parseFloat(jsonObject.getString("total_pay")) / 100;
					int stateID = Integer.parseInt(jsonObject.getString("orderState"));
					String state = strState(stateID);

					desc.setText("充值号码:" + phoneNumber + "\n" + "充值金额:" + df.format(money) + "元" + "\n" + "订单:" + orderNo + "\n");

					desc.append(state);

					desc.setTextColor(getResources().getColor(R.color._7ec736));

					// 未充值成功时再查询一次
					if (tagtime && stateID != 3) {
						tagtime=false;
						new ChargeAsyn().execute();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
					// A reply missing any expected field is reported as a failed recharge.
					imgView.setImageResource(R.drawable.charge_error);
					desc.setText("充值失败!");
				}
			} else {
				// Any errorcode other than "00" is shown as a failure without reading the
				// response.
				imgView.setImageResource(R.drawable.charge_error);
				desc.setText("充值失败!");
			}
		}
	}

	/**
	 * Maps order state codes 0 to 14 to status text; values outside that range give an empty
	 * string, so only the order details are shown.
	 */
	public String strState(int state) {
		String str = "";
		switch (state) {
		case 0:
			str = "初始状态，未支付";
			break;
		case 1:
			str = "支付成功";
			break;
		case 2:
			str = "支付失败";
			break;
		case 3:
			str = "充值成功";
			break;
		case 4:
			str = "充值失败";
			break;
		case 5:
			str = "补充值成功";
			break;
		case 6:
			str = "补充值失败";
			break;
		case 7:
			str = "充正成功";
			break;
		case 8:
			str = "冲正失败";
			break;
		case 9:
			str = "订单取消成功";
			break;
		case 10:
			str = "订单取消失败";
			break;
		case 11:
			str = "人工补充值";
			break;
		case 12:
			str = "人工冲正";
			break;
		case 13:
			str = "转预付费";
			break;
		case 14:
			str = "退费处理";
			break;

		}

		return str;
	}
}
