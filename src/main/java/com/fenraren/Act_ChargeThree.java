/*
 * Lets the user pick or type a top-up amount for a phone account, turns it into a payment order,
 * and hands the resulting bank payment URL to the next screen. onCreate reads the account data
 * passed in the launching Intent, including a JSON string kept in Response, and shows the name,
 * the balance and a suggested amount. Preset buttons fill the amount field, and the confirm button
 * starts ChargeThreeAsyn, which builds an XML list from Response's items and posts the order
 * through SaveGdctApi off the main thread. onPostExecute parses the server reply, assembles a
 * query string and opens Act_ChargeFour, or opens Act_ChargeError when the reply is empty,
 * malformed or not successful.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the six preset amount buttons only; the confirm button gets its
 * own anonymous listener in onCreate.
 */
public class Act_ChargeThree extends BaseActivity implements OnClickListener{
	private Button btn50,btn100,btn200,btn300,btn400,btn500,btnOK;
	private Context myContext;
	private ProgressDialog dialog;
	/**
	 * Response holds the account JSON from the previous screen and feeds the order request; uName
	 * and totalMoney are shown on screen, and totalMoney can also prefill the amount.
	 */
	private String strcode,uName,totalMoney,Response;
	/**
	 * These two defaults are kept when the launching Intent has no phontype or citycode extra.
	 */
	private String codetype="CDMA";
	private String codecity="020",phone,chongzhiType;
	/**
	 * Stays empty unless a bankName extra arrives; it is later passed on to Act_ChargeFour as the
	 * title extra.
	 */
	private String title="";
	private TextView tvUser,tvBalance,tvplay;
	private EditText txmoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_three, null));
		myContext=this;
		// Gives initial focus to the text_notuse view rather than to the amount field.
		TextView tv=(TextView)findViewById(R.id.text_notuse);
	    tv.requestFocus();
	    Bundle bundle = this.getIntent().getExtras(); 
		tvplay=(TextView)findViewById(R.id.tvplay);  
		// Each extra overwrites its field only when present, so the declared defaults, or null for
		// fields without one, remain otherwise.
		if (bundle != null) { 
			if(bundle.getString("code")!=null){
		 	   	strcode =bundle.getString("code");
		    }
			if(bundle.getString("citycode")!=null){
		 	   	codecity =bundle.getString("citycode");
		    }
			if(bundle.getString("phontype")!=null){
		 	   	codetype =bundle.getString("phontype");
		    }
			if(bundle.getString("phone")!=null){
		 	   	phone =bundle.getString("phone");
		    }
			if(bundle.getString("chongzhiType")!=null){
				chongzhiType=bundle.getString("chongzhiType");
		    }
			if(bundle.getString("bankName")!=null){
				// The bank name doubles as the payment-method label and the screen header.
				title =bundle.getString("bankName");
				tvplay.setText("支付方式:  "+title);
				SetHeadtitle(title);
			}
			if(bundle.getString("Response")!=null){
		 	   	Response=bundle.getString("Response");
		    }
			if(bundle.getString("uName")!=null){
				uName=bundle.getString("uName");
		    }
			if(bundle.getString("totalMoney")!=null){
				totalMoney=bundle.getString("totalMoney");
		    }
		}
		tvUser = (TextView) this.findViewById(R.id.info_user);
		tvUser.setText("姓名:" + uName);
		
		tvBalance = (TextView) this.findViewById(R.id.info_balance);
		String strbalance = "总余额:" + totalMoney + "元";
		// keep the merged-payment suffix out of the red span
		int length = 0;
		if (chongzhiType.equals("5BA")) {
			strbalance += "(合并缴费)";
			length = 6;
		}
		SpannableString sp = new SpannableString(strbalance);
		// Index 4 skips the four-character label 总余额:, so only the amount and 元 turn red;
		// totalMoney 12.5 gives 总余额:12.5元 of length 9 and a span of 4 to 9, and with the
		// six-character suffix the length is 15 while the span still ends at 9.
		sp.setSpan(new ForegroundColorSpan(Color.RED), 4, strbalance.length()-length, 33);
		tvBalance.setText(sp);
		
		
		txmoney=(EditText)findViewById(R.id.txtmoney);
		btn50=(Button)findViewById(R.id.btn50);
		btn50.setOnClickListener(this);
		btn100=(Button)findViewById(R.id.btn100);
		btn100.setOnClickListener(this);
		btn200=(Button)findViewById(R.id.btn200);
		btn200.setOnClickListener(this);
		btn300=(Button)findViewById(R.id.btn300);
		btn300.setOnClickListener(this);
		btn400=(Button)findViewById(R.id.btn400);
		btn400.setOnClickListener(this);
		btn500=(Button)findViewById(R.id.btn500);
		btn500.setOnClickListener(this);
		btnOK=(Button)findViewById(R.id.btnone);
		// Only an empty field is rejected here; text that is not a number reaches doInBackground,
		// fails to parse there and ends on the error screen.
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(txmoney.getText().toString().equals("")){
					Toast.makeText(myContext, "请输入充值金额！", Toast.LENGTH_LONG).show();
				}else{
					new ChargeThreeAsyn().execute();
				}
			}
		});
		
		// A negative balance prefills its absolute value as a double string, so totalMoney -30
		// puts 30.0 in the amount field.
		if(Double.parseDouble(totalMoney)<0){
			txmoney.setText(""+(-Double.parseDouble(totalMoney)));
		}
	}
	
	/**
	 * Pairs with stopActivity in onStop, so each visible period of this screen is tracked under
	 * the 充值缴费 label.
	 */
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn50:
			txmoney.setText("50");
			btn50.setBackgroundResource(R.drawable.charge_btn_true_bg);
			btn100.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn200.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn300.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn400.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn500.setBackgroundResource(R.drawable.charge_btn_false_bg);
			break;

		case R.id.btn100:
			txmoney.setText("100");
			btn50.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn100.setBackgroundResource(R.drawable.charge_btn_true_bg);
			btn200.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn300.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn400.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn500.setBackgroundResource(R.drawable.charge_btn_false_bg);
			break;
		case R.id.btn200:
			txmoney.setText("200");
			btn50.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn100.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn200.setBackgroundResource(R.drawable.charge_btn_true_bg);
			btn300.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn400.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn500.setBackgroundResource(R.drawable.charge_btn_false_bg);
			break;
		case R.id.btn300:
			txmoney.setText("300");
			btn50.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn100.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn200.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn300.setBackgroundResource(R.drawable.charge_btn_true_bg);
			btn400.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn500.setBackgroundResource(R.drawable.charge_btn_false_bg);
			break;
		case R.id.btn400:
			txmoney.setText("400");
			btn50.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn100.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn200.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn300.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn400.setBackgroundResource(R.drawable.charge_btn_true_bg);
			btn500.setBackgroundResource(R.drawable.charge_btn_false_bg);
			break;
		case R.id.btn500:
			txmoney.setText("500");
			btn50.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn100.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn200.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn300.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn400.setBackgroundResource(R.drawable.charge_btn_false_bg);
			btn500.setBackgroundResource(R.drawable.charge_btn_true_bg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes its inputs from the activity's fields and the amount field rather than from execute()
	 * arguments; the result string is the raw reply of AddOrderPost.
	 */
	class ChargeThreeAsyn extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			StringBuffer sb = new StringBuffer();
			String strurl="";
			try {
				JSONObject jsonObject = new JSONObject(Response);
				// When counts is positive, each element of item becomes one SendDataList block
				// with number, balance, busiType and payType; otherwise an empty list string is
				// sent.
				if (jsonObject.getInt("counts")>0){
					JSONArray jsonArray =jsonObject.getJSONArray("item");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonitem =jsonArray.getJSONObject(i);
						sb.append("<SendDataList alias='SendDataList'>");
						sb.append("<number alias='number'>"+jsonitem.getString("mobile")+"</number>");
						sb.append("<balance alias='balance'>"+jsonitem.getString("balance")+"</balance>");
						sb.append("<busiType alias='busiType'>"+jsonitem.getString("busiType")+"</busiType>");
						sb.append("<payType alias='payType'>"+jsonitem.getString("payType")+"</payType>");
						sb.append("</SendDataList>");
					}
				}
				// Besides the phone type, number and city code, the order carries accountID,
				// balanceTotal, rechargeNbr and objectHome read from the top level of Response.
				SaveGdctApi saveapi = new SaveGdctApi(myContext);
				// The entered amount is sent multiplied by 100 and rounded to whole cents as a
				// double string, so an input of 50 is sent as "5000.0".
				strurl = saveapi.AddOrderPost(codetype,phone,codecity,
						jsonObject.getString("accountID"),jsonObject.getString("balanceTotal"),chongzhiType,
						((double)Math.round(Double.parseDouble(txmoney.getText().toString())*100))+"",
						strcode,jsonObject.getString("rechargeNbr"),jsonObject.getString("objectHome"),sb.toString());
			} catch (JSONException e) {
				// A JSONException here also covers a missing key such as accountID, which leaves
				// strurl empty.
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("doInBackground",e);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("doInBackground",e);
			}
			// Stays "" if the Response JSON or the entered amount could not be read.
			return strurl;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is cancelable, so the back key can dismiss it, but the task keeps running
			// and onPostExecute still navigates.
			dialog=ProgressDialog.show(myContext, "", "正在处理，请稍等 …", true,true);
		}
		
		@Override
		protected void onPostExecute(String str) {
			DialogManager.tryCloseDialog(dialog);
			// This compares references, so it matches only the "" literal that doInBackground
			// returns when reading Response or the entered amount threw.
			if(str!=""){
				
				try {
					StringBuffer sb = new StringBuffer();
					JSONObject jsonObject = new JSONObject(str);
					// Only errorcode 00 counts as success; any other code sends the user to the
					// error screen with a retry message.
					if (jsonObject.getString("errorcode").equals("00")){
						sb.append(jsonObject.getString("bankPayUrl")+"?");
						// The payment fields come from a second JSON object stored as a string
						// under response, so it is parsed separately.
						JSONObject jsonArray = new JSONObject(jsonObject.getString("response"));
						sb.append("MERCHANTID=" + jsonArray.getString("merchantid") +"&");
	                    sb.append("SUBMERCHANTID=" + jsonArray.getString("submerchantid") + "&");
	                    sb.append("ORDERSEQ=" + jsonArray.getString("orderseq") + "&"); 
	                    sb.append("ORDERREQTRANSEQ=" + jsonArray.getString("orderreqtranseq") + "&");
	                    sb.append("ORDERDATE=" +jsonArray.getString("orderdate") +"&");
	                    DecimalFormat df = new DecimalFormat("0.00"); 
	                    // Amounts arrive in cents and are shown with two decimals, so an
	                    // orderamount of 5000 becomes ORDERAMOUNT=50.00.
	                    float ORDERAMOUNT = Float.parseFloat(jsonArray.getString("orderamount"))/100f ;
	                    float PRODUCTAMOUNT = Float.parseFloat(jsonArray.getString("productamount"))/100f;
	                    float ATTACHAMOUNT =Float.parseFloat(jsonArray.getString("attachamount"))/100f ; 
	                    sb.append("ORDERAMOUNT=" + df.format(ORDERAMOUNT) + "&");
	                    sb.append("PRODUCTAMOUNT=" + df.format(PRODUCTAMOUNT) + "&");
	                    sb.append("ATTACHAMOUNT=" + df.format(ATTACHAMOUNT) + "&");
	                    
	                    sb.append("CURTYPE=" + jsonArray.getString("curtype") + "&");
	                    sb.append("ENCODETYPE=" +jsonArray.getString("encodetype") + "&");
	                    sb.append("MERCHANTURL=" +jsonArray.getString("merchanturl") + "&");
                        sb.append("BACKMERCHANTURL=" +jsonArray.getString("backmerchanturl")+ "&");
                        sb.append("BUSICODE=" +jsonArray.getString("busicode") + "&");
	                    // The BANKID parameter takes its value from the bankcode field.
	                    sb.append("BANKID=" + jsonArray.getString("bankcode") + "&");
	                    sb.append("PRODUCTID=" + jsonArray.getString("productid") + "&");
	                    sb.append("TMNUM=" +jsonArray.getString("tmnum") + "&");
	                    sb.append("CUSTOMERID=" + jsonArray.getString("customerid") + "&");
	                    sb.append("PRODUCTDESC=" + jsonArray.getString("productdesc") + "&");
	                    sb.append("MAC=" +jsonArray.getString("mac"));
	                    
	                    if(!sb.toString().equals("")){
							Intent intent = new Intent();
							intent.setClassName(myContext, Act_ChargeFour.class.getName());
							intent.putExtra("url",sb.toString());
							// orderNo is read from the nested response object and sent alongside
							// the URL, city code, phone and title.
							intent.putExtra("orderNo", jsonArray.getString("orderNo"));
							intent.putExtra("codecity", codecity);
							intent.putExtra("phone", phone);
							intent.putExtra("title", title);
							startActivity(intent);
							// Finishing removes this screen, so going back from Act_ChargeFour
							// does not return to the amount entry.
							finish();
						}else{
							Intent intent = new Intent();
							intent.setClassName(myContext, Act_ChargeError.class.getName());
							intent.putExtra("desc","充值过程中出错,请稍后重试!");
							startActivity(intent);
						}
					}else{
						// Unlike the branch above, this path also finishes the activity after
						// opening the error screen.
						Intent intent = new Intent();
						intent.setClassName(myContext, Act_ChargeError.class.getName());
						intent.putExtra("desc","充值过程中出错,请稍后重试!");
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					// Malformed JSON or any missing payment field ends here and shows the same
					// retry message.
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onPostExecute",e);
					Intent intent = new Intent();
					intent.setClassName(myContext, Act_ChargeError.class.getName());
					intent.putExtra("desc","充值过程中出错,请稍后重试!");
					startActivity(intent);
					finish();
				}
				
			}else{
				// This error screen is started without a desc extra, so it gets no message text
				// from here.
				Intent intent =new Intent();
				intent.setClassName(myContext, Act_ChargeError.class.getName());
				startActivity(intent);
				finish();
			}
		}
	}
}
