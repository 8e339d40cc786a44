package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值确认页: shows the order Act_ChargeNew put together (number, name, balance, amount, price after
 * discount, late fee, pay type). Confirming pays it: a recharge card through SaveaapiCZ; any other
 * pay type posts the order (AddOrderPost); WeChat then gets WeChat's pay request, whose answer
 * wxapi.WXPayEntryActivity shows, and the others open their pay page in Act_ChargeFour, which hands
 * the order on to Act_ChargeOk.
 */
public class Act_Charge_Ok extends BaseActivity {
	private Context myContext;
	private ProgressDialog dialog;
	private String codetype = "CDMA", codecity = "020";
	private String phone, strcode, chongzhiType, bankName, Response, uName, totalMoney, money, no, discountMoney;
	/**
	 * Late fee in fen, as chargeOne answers it.
	 */
	private double lateFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_ok1, null));
		SetHeadtitle("确认充值");
		myContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("citycode") != null) {
				codecity = bundle.getString("citycode");
			}
			if (bundle.getString("phontype") != null) {
				codetype = bundle.getString("phontype");
			}
			phone = bundle.getString("phone");
			strcode = bundle.getString("code");
			chongzhiType = bundle.getString("chongzhiType");
			bankName = bundle.getString("bankName");
			Response = bundle.getString("Response");
			uName = bundle.getString("uName");
			totalMoney = bundle.getString("totalMoney");
			money = bundle.getString("money");
			no = bundle.getString("no");
			discountMoney = bundle.getString("discountMoney");
			lateFee = bundle.getDouble("lateFee", 0.0);
		}
		DecimalFormat df = new DecimalFormat("0.00");
		((TextView) findViewById(R.id.tv_phone)).setText("充值号码:" + phone);
		((TextView) findViewById(R.id.tv_name)).setText("户名:" + uName);
		((TextView) findViewById(R.id.tv_balance)).setText("账户余额:" + totalMoney + "元");
		((TextView) findViewById(R.id.tvplay)).setText("支付方式:" + bankName);
		TextView tvCharge = (TextView) findViewById(R.id.tv_charge);
		TextView tvPrice = (TextView) findViewById(R.id.tvprice);
		if (isCard()) {
			// A recharge card carries its own value, so only its password (masked) is shown.
			tvCharge.setText("充值卡密码:" + mask(no));
			tvPrice.setVisibility(View.GONE);
		} else {
			tvCharge.setText("充值金额:" + money + "元");
			// Without a discount price the amount itself is paid.
			tvPrice.setText("应付金额:" + (TextUtils.isEmpty(discountMoney) ? money : discountMoney) + "元");
		}
		TextView tvLateFee = (TextView) findViewById(R.id.tv_latefee);
		if (lateFee > 0) {
			tvLateFee.setText("滞纳金:" + df.format(lateFee / 100) + "元");
		} else {
			tvLateFee.setVisibility(View.GONE);
		}

		Button btnOK = (Button) findViewById(R.id.btnone);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCard()) {
					new CardAsyn().execute();
				} else {
					new OrderAsyn().execute();
				}
				TrackingHelper.trkButtonClickNextSend("确认支付");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "确认充值");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	/**
	 * Act_ChargeNew sends the card password in "no" only for recharge-card payment, which has no
	 * pay code.
	 */
	private boolean isCard() {
		return TextUtils.isEmpty(strcode) && !TextUtils.isEmpty(no);
	}

	/**
	 * The first four characters, the rest as asterisks.
	 */
	private static String mask(String s) {
		StringBuilder sb = new StringBuilder(s.substring(0, Math.min(4, s.length())));
		for (int i = 4; i < s.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	/**
	 * Recharge card: the card's value goes onto the number's balance. The outcome is shown in
	 * DialogWarning, as on Act_ChargeCard.
	 */
	class CardAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在处理，请稍等 …", true, true);
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			return new SaveGdctApi(myContext).SaveaapiCZ(phone, no, "", codecity, chongzhiType);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			DialogManager.tryCloseDialog(dialog);
			String strmessage;
			boolean success = false;
			try {
				if (jsonBean.getErrorcode().equals("00")) {
					JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
					strmessage = "您已成功充值,充值金额为:" + Double.valueOf(jsonObject.getString("fee")) / 100;
					success = true;
				} else {
					strmessage = "充值失败:" + jsonBean.getMsg();
				}
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("onPostExecute", ex);
				strmessage = "充值失败:" + ex.toString();
			}
			Intent intent = new Intent();
			intent.putExtra("warningtitle", "充值结果");
			intent.putExtra("warningmsg", strmessage);
			intent.setClass(myContext, DialogWarning.class);
			startActivity(intent);
			if (success) {
				finish();
			}
		}
	}

	/**
	 * Online payment: posts the order for the amount (in fen) and opens the pay page with the
	 * order's parameters, as Act_ChargeThree does. Errors go to Act_ChargeError.
	 */
	class OrderAsyn extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(myContext, "", "正在处理，请稍等 …", true, true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject(Response);
				StringBuffer sb = new StringBuffer();
				if (jsonObject.getInt("counts") > 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("item");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						sb.append("<SendDataList alias='SendDataList'>");
						sb.append("<number alias='number'>" + jsonitem.getString("mobile") + "</number>");
						sb.append("<balance alias='balance'>" + jsonitem.getString("balance") + "</balance>");
						sb.append("<busiType alias='busiType'>" + jsonitem.getString("busiType") + "</busiType>");
						sb.append("<payType alias='payType'>" + jsonitem.getString("payType") + "</payType>");
						sb.append("</SendDataList>");
					}
				}
				return new SaveGdctApi(myContext).AddOrderPost(codetype, phone, codecity,
						jsonObject.getString("accountID"), jsonObject.getString("balanceTotal"), chongzhiType,
						(Double.parseDouble(money)) * 100 + "", strcode, jsonObject.getString("rechargeNbr"),
						jsonObject.getString("objectHome"), sb.toString());
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("doInBackground", e);
				return "";
			}
		}

		@Override
		protected void onPostExecute(String str) {
			DialogManager.tryCloseDialog(dialog);
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getString("errorcode").equals("00")) {
					JSONObject order = new JSONObject(jsonObject.getString("response"));
					if ("WX".equals(strcode)) {
						// WXPayEntryActivity reads the order back from "weixin" when WeChat answers
						getSharedPreferences("weixin", Context.MODE_PRIVATE).edit().putString("phone", phone).putString("codecity", codecity)
								.putString("orderNo", order.getString("orderNo")).commit();
						WXAPIFactory.createWXAPI(myContext, "YOUR_WX_APP_ID").sendReq(new PayReq());
						finish();
						return;
					}
					DecimalFormat df = new DecimalFormat("0.00");
					StringBuffer sb = new StringBuffer();
					sb.append(order.getString("bankPayUrl") + "?");
					sb.append("MERCHANTID=" + order.getString("merchantid") + "&");
					sb.append("SUBMERCHANTID=" + order.getString("submerchantid") + "&");
					sb.append("ORDERSEQ=" + order.getString("orderseq") + "&");
					sb.append("ORDERREQTRANSEQ=" + order.getString("orderreqtranseq") + "&");
					sb.append("ORDERDATE=" + order.getString("orderdate") + "&");
					sb.append("ORDERAMOUNT=" + df.format(Float.parseFloat(order.getString("orderamount")) / 100f) + "&");
					sb.append("PRODUCTAMOUNT=" + df.format(Float.parseFloat(order.getString("productamount")) / 100f) + "&");
					sb.append("ATTACHAMOUNT=" + df.format(Float.parseFloat(order.getString("attachamount")) / 100f) + "&");
					sb.append("CURTYPE=" + order.getString("curtype") + "&");
					sb.append("ENCODETYPE=" + order.getString("encodetype") + "&");
					sb.append("MERCHANTURL=" + order.getString("merchanturl") + "&");
					sb.append("BACKMERCHANTURL=" + order.getString("backmerchanturl") + "&");
					sb.append("BUSICODE=" + order.getString("busicode") + "&");
					sb.append("BANKID=" + order.getString("bankcode") + "&");
					sb.append("PRODUCTID=" + order.getString("productid") + "&");
					sb.append("TMNUM=" + order.getString("tmnum") + "&");
					sb.append("CUSTOMERID=" + order.getString("customerid") + "&");
					sb.append("PRODUCTDESC=" + order.getString("productdesc") + "&");
					sb.append("MAC=" + order.getString("mac"));
					Intent intent = new Intent();
					intent.setClassName(myContext, Act_ChargeFour.class.getName());
					intent.putExtra("url", sb.toString());
					intent.putExtra("orderNo", order.getString("orderNo"));
					intent.putExtra("codecity", codecity);
					intent.putExtra("phone", phone);
					intent.putExtra("title", bankName);
					startActivity(intent);
					finish();
					return;
				}
			} catch (JSONException e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}
			Intent intent = new Intent();
			intent.setClassName(myContext, Act_ChargeError.class.getName());
			intent.putExtra("desc", "充值过程中出错,请稍后重试!");
			startActivity(intent);
		}
	}
}
