/*
 * Looks up the balance details for the phone number passed in by the caller, shows them, and
 * forwards the results to the next charge screen. onCreate copies the extras, binds the views and
 * wires the buttons, then starts ChargeAsyn, which calls SaveGdctApi.chargeOne off the UI thread.
 * onPostExecute either fills the row list, total balance and masked name and saves them in fields,
 * or opens Act_ChargeError and finishes. The OK button sends those saved fields, plus the original
 * extras, on to Act_ChargeThree.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_ChargeTwo extends BaseActivity {
	private Context myContext;
	private LayoutInflater inflater; // 显示xml的内容
	private TextView tvUser, tvBalance;
	private ProgressBar proBar;
	private LinearLayout lyoutitem;
	private Button btnOK;
	/**
	 * codetype and codecity keep these defaults when the extras lack them, and codecity is later
	 * replaced by the server's areaCode.
	 */
	private String strcode, codetype = "CDMA", codecity = "020", chongzhiType,
			bankName;
	private String phone; // 充值号码
	/**
	 * Response, uName and totalMoney are set only by a successful lookup in onPostExecute and are
	 * read only when the OK button forwards them.
	 */
	private String Response;
	private String uName;
	private String totalMoney;

	private String str_op;
	/**
	 * WC and FP have the values of LayoutParams WRAP_CONTENT (-2) and MATCH_PARENT (-1), and are
	 * used as the height and width of each added row.
	 */
	private final int WC = -2;
	private final int FP = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.SetBodyConten(getLayoutInflater().inflate(
				R.layout.act_charge_two, null));

		myContext = this;
		// Each extra is copied only when present, so a missing key leaves the field's default or
		// null in place.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("code") != null) {
				strcode = bundle.getString("code");
			}

			if (bundle.getString("citycode") != null) {
				codecity = bundle.getString("citycode");
			}
			if (bundle.getString("phontype") != null) {
				codetype = bundle.getString("phontype");
			}
			if (bundle.getString("phone") != null) {
				this.phone = bundle.getString("phone");
			}

			if (bundle.getString("chongzhiType") != null) {
				this.chongzhiType = bundle.getString("chongzhiType");
			}

			if (bundle.getString("bankName") != null) {
				bankName = bundle.getString("bankName");
				SetHeadtitle(bankName);
			}

			if (bundle.getString("str_op") != null) {
				str_op = bundle.getString("str_op");
			}
		}

		tvUser = (TextView) findViewById(R.id.info_user);
		tvBalance = (TextView) findViewById(R.id.info_balance);
		proBar = (ProgressBar) findViewById(R.id.pbar);
		lyoutitem = (LinearLayout) findViewById(R.id.lyitem);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		btnOK = (Button) findViewById(R.id.btnone);

		// Until onPostExecute has parsed a "00" response, Response, uName and totalMoney are still
		// null, and they are forwarded as null.
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClassName(myContext, Act_ChargeThree.class.getName());
				intent.putExtra("citycode", codecity);
				intent.putExtra("phontype", codetype);
				intent.putExtra("phone", phone);
				intent.putExtra("code", strcode);
				intent.putExtra("chongzhiType", chongzhiType);
				intent.putExtra("bankName", bankName);
				intent.putExtra("Response", Response);
				intent.putExtra("uName", uName);
				intent.putExtra("totalMoney", totalMoney);
				startActivity(intent);
			}
		});

		Button btnback = (Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The lookup starts only after every view is bound, because onPostExecute writes to
		// proBar, btnOK, lyoutitem, tvBalance and tvUser.
		new ChargeAsyn().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "充值缴费");
	}
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	class ChargeAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JsonBean doInBackground(String... arg0) {
			SaveGdctApi saveapi = new SaveGdctApi(myContext);
			// This runs off the UI thread, and a null result is treated as failure by
			// onPostExecute.
			return saveapi.chargeOne(phone, codecity, codetype, chongzhiType);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {

			// The progress bar is hidden and the OK button enabled before the result is checked,
			// so this happens on success and failure alike.
			proBar.setVisibility(View.GONE);

			btnOK.setEnabled(true);
			btnOK.setBackgroundResource(R.drawable.btn_charge_reset);

			// A null result, a non-"00" error code and a JSONException all take the same path:
			// open Act_ChargeError and finish, and add the desc message only when str_op is "1".
			if (jsonBean == null) {
				Intent intent = new Intent();
				intent.setClassName(myContext, Act_ChargeError.class.getName());
				if (str_op.equals("1")) {
					intent.putExtra("desc", "请检查你输入的充值号码是否正确!");

				}
				startActivity(intent);
				finish();
				
			
			} else if (jsonBean.getErrorcode().equals("00")) {
				try {
					JSONObject jsonObject = new JSONObject(
							jsonBean.getResponse());
					Response = jsonBean.getResponse();
					// Rows are built only when counts is above zero, and with counts 0 the item
					// array is never read.
					if (jsonObject.getInt("counts") > 0) {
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

							info_01.setText(jsonitem.getString("payType"));

							info_02.setText(jsonitem.getString("mobile"));
							info_03.setText(jsonitem.getString("busiType"));

							// The balance comes as a count of hundredths: "1250" becomes 12.5 and
							// shows as "12.5", while "1200" shows as "12.0".
							info_04.setText(Double.parseDouble(jsonitem
									.getString("balance")) / 100 + "");

							// The divider is hidden on the last row only, so no separator trails
							// the list.
							if (i + 1 == jsonArray.length()) {
								layoutcharge.findViewById(R.id.view_hr)
										.setVisibility(View.GONE);
							}
							lyoutitem.addView(layoutcharge,
									new LinearLayout.LayoutParams(FP, WC));

						}
					}

					// 总余额
					codecity = jsonObject.getString("areaCode");
					// The total uses the same divide-by-100 conversion, and the string is kept for
					// Act_ChargeThree.
					totalMoney = Double.parseDouble(jsonObject
							.getString("balanceTotal")) / 100 + "";

					String strbalance = "总余额:" + totalMoney + "元";
					int length = 0;
					// For chongzhiType "5BA", a 6-character suffix is appended and length excludes
					// it from the red span. The span starts at index 4, just after "总余额:", so for
					// "总余额:12.5元" the red runs over "12.5元".
					if (chongzhiType.equals("5BA")) {
						strbalance += "(合并缴费)";
						length = 6;
					}

					SpannableString sp = new SpannableString(strbalance);
					sp.setSpan(new ForegroundColorSpan(Color.RED), 4,
							strbalance.length() - length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvBalance.setText(sp);

					// 姓名
					uName = jsonObject.getString("khName");
					// The name is masked to its first character: "ABC" becomes "A**". An empty
					// name makes substring throw, the error is tracked, and the empty name is
					// shown unmasked.
					try {
						if (uName != null) {
							uName = uName.substring(0, 1) + "**";
						}
					} catch (Exception e) {
						TrackingHelper.trkExceptionInfo("onPostExecute", e);
					}
					tvUser.setText("姓名:" + uName);
				} catch (JSONException e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
					Intent intent = new Intent();
					intent.setClassName(myContext, Act_ChargeError.class
							.getName());
					if (str_op.equals("1")) {
						intent.putExtra("desc", "请检查你输入的充值号码是否正确!");

					}
					startActivity(intent);
					finish();
				}
			} else {
				Intent intent = new Intent();
				intent.setClassName(myContext, Act_ChargeError.class.getName());
				if (str_op.equals("1")) {
					intent.putExtra("desc", "请检查你输入的充值号码是否正确!");

				}
				startActivity(intent);
				finish();

			}

		}
	}

}
