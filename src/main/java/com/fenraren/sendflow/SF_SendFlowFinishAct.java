/*
 * Shows the outcome of gifting data to one to three recipient numbers, which arrive as parallel
 * lists of numbers and amounts. For each slot, onCreate starts a waiting animation and a recipient
 * check. A check that passes chains into the transfer request. Every path ends by posting one
 * handler message, usually after storing the slot's JsonBean. The handler counts these messages to
 * enable the done button and to show per-slot error links, while a ranking request fetches the
 * month's gifted total and percentile for the share dialog and the over-limit fee tip.
 */
package com.fenraren.sendflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.JsonBean;
import com.fenraren.dialog.Dialog_LLtraerror;
import com.fenraren.dialog.Dialog_share_ll;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SF_SendFlowFinishAct extends Activity implements OnClickListener {
	private Context context;
	private TextView sf_result_info;
	private TextView sf_openflow_two;
	private TextView tv_tips;
	private TextView tv_tips_share;
	private TextView tv_error2;
	private TextView tv_error3;
	private TextView tv_error4;
	private Button sf_share_btn;
	private Button sf_ok_btn;
	private Dialog_share_ll dialog;
	private ImageView iv_anim1;
	private ImageView iv_anim2;
	private ImageView iv_anim3;
	private ImageView iv_success2;
	private ImageView iv_success3;
	private ImageView iv_success4;
	private int max_zz_flow;
	/**
	 * Recipient numbers and gift amounts in megabytes, as parallel lists indexed by slot; amounts
	 * go through Integer.parseInt, so they must be whole numbers.
	 */
	private ArrayList<String> successnum;
	private ArrayList<String> tralist;
	/**
	 * Passed unchanged to every transfer request.
	 */
	private String random;
	/**
	 * Two-decimal formatting for the fee shown by updateTips.
	 */
	private final DecimalFormat FREE_FORMAT = new DecimalFormat("0.00");
	private AnimationDrawable anim1;
	private AnimationDrawable anim2;
	private AnimationDrawable anim3;
	private RelativeLayout[] sf_phone_info = new RelativeLayout[5];
	private TextView[] sf_phone_num = new TextView[5];
	private TextView[] sf_ok_fail = new TextView[5];
	private ProgressBar[] sf_progressBar = new ProgressBar[5];
	/**
	 * Per-slot outcome, read by the handler and by the error links; it stays null for a slot whose
	 * request returned nothing.
	 */
	private JsonBean[] result = new JsonBean[5];
	/**
	 * Set when the recipient check stopped a slot before any transfer, so the handler treats the
	 * slot as failed even though the stored check bean may carry "00".
	 */
	private boolean[] refused = new boolean[5];
	/**
	 * Count of handler messages received, compared with successnum.size() to unlock the done
	 * button.
	 */
	private int finish = 0;
	/**
	 * Number of successful transfers; zero makes the done button skip the share dialog.
	 */
	private int count = 0;
	/**
	 * Sum of amounts accepted by the handler, sent with each ranking request.
	 */
	private int flowsum = 0;
	/**
	 * Ranking values as text from the server; while totalFlow is empty, the share button stays
	 * disabled.
	 */
	private String totalFlow = "";
	private String percent = "";
	private String login_phone = "";
	private SF_SharePopupWindow sharepopupWindow;
	/**
	 * Numeric form of totalFlow that drives the over-limit fee tip.
	 */
	private double totalValue = 0;
	/**
	 * Becomes true on the first successful transfer and is never reset.
	 */
	private Boolean success = false;
	private boolean showTop = false;
	/**
	 * Reveals the success banner once all slots have reported.
	 */
	private boolean num_success = false;

	/**
	 * Built without a Looper argument, so it binds to the main thread's looper, because the
	 * activity is constructed there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Runs on the main thread, once per recipient slot. The done button is enabled only
			// when the number of messages equals the number of recipients.
			finish++;
			// 全部转完之后，激活转赠完成按钮
			if (finish == successnum.size()) {
				sf_ok_btn.setBackgroundResource(R.drawable.btn_submit);
				sf_ok_btn.setText("转赠完成");
				sf_ok_btn.setEnabled(true);
				if (num_success) {
					findViewById(R.id.tv_success).setVisibility(View.VISIBLE);
				}
			}
			// 1000, 2000 and 3000 stand for slots 0, 1 and 2 (see SendMsg). A slot's amount is
			// added to flowsum only when its stored result carries "00", the slot was not refused
			// by the recipient check, and some transfer has already succeeded.
			switch (msg.what) {
			case 1000:
				// A null result (no response) leaves both the total and the error link untouched,
				// so an error link only appears when ShowFailDialog has a bean to read.
				if (result[0] != null) {
					String errorcode = result[0].getErrorcode();
					if (errorcode.equals("00") && !refused[0]) {
						if (success)
							flowsum = flowsum + Integer.parseInt(tralist.get(0));
					} else {
						tv_error2.setVisibility(View.VISIBLE);
					}

				}
				break;
			case 2000:
				if (result[1] != null) {
					String errorcode1 = result[1].getErrorcode();
					if (errorcode1.equals("00") && !refused[1]) {
						if (success)
							flowsum = flowsum + Integer.parseInt(tralist.get(1));
					} else {
						tv_error3.setVisibility(View.VISIBLE);
					}

				}
				break;
			case 3000:
				if (result[2] != null) {
					String errorcode2 = result[2].getErrorcode();
					if (errorcode2.equals("00") && !refused[2]) {
						if (success)
							flowsum = flowsum + Integer.parseInt(tralist.get(2));
					} else {
						tv_error4.setVisibility(View.VISIBLE);
					}

				}
				break;
			}

		};
	};

	/**
	 * Shows either the server's message or the replacement text set by the recipient check.
	 */
	private void ShowFailDialog(JsonBean result) {
		Dialog_LLtraerror.showDiaError(context, result.getMsg());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is swallowed on this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Expects SUCCESSNUM to hold one to three entries and TRALIST to be at least as long; a
	 * missing or empty SUCCESSNUM fails at successnum.get(0).
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sf_sendflow_finish);
		GdctApplication.getInstance().setActivity(this);
		context = this;
		Intent intent = this.getIntent();
		max_zz_flow = intent.getIntExtra("MAX_ZZ_FLOW", 0);
		successnum = intent.getStringArrayListExtra("SUCCESSNUM");
		tralist = this.getIntent().getStringArrayListExtra("TRALIST");
		random = this.getIntent().getStringExtra("RANDOM");
		SharedPreferences mSharedPreferences = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		login_phone = mSharedPreferences.getString("userNumber", "");

		sf_result_info = (TextView) findViewById(R.id.sf_result_info);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		LinearLayout ll_tra3 = (LinearLayout) findViewById(R.id.ll_tra3);
		LinearLayout ll_tra4 = (LinearLayout) findViewById(R.id.ll_tra4);
		iv_anim1 = (ImageView) findViewById(R.id.iv_anim1);
		iv_anim2 = (ImageView) findViewById(R.id.iv_anim2);
		iv_anim3 = (ImageView) findViewById(R.id.iv_anim3);
		iv_success2 = (ImageView) findViewById(R.id.iv_success2);
		iv_success3 = (ImageView) findViewById(R.id.iv_success3);
		iv_success4 = (ImageView) findViewById(R.id.iv_success4);
		TextView tv_num2 = (TextView) findViewById(R.id.tv_num2);
		TextView tv_num3 = (TextView) findViewById(R.id.tv_num3);
		TextView tv_num4 = (TextView) findViewById(R.id.tv_num4);
		TextView tv_tra2 = (TextView) findViewById(R.id.tv_tra2);
		TextView tv_tra3 = (TextView) findViewById(R.id.tv_tra3);
		TextView tv_tra4 = (TextView) findViewById(R.id.tv_tra4);
		tv_error2 = (TextView) findViewById(R.id.tv_error2);
		tv_error3 = (TextView) findViewById(R.id.tv_error3);
		tv_error4 = (TextView) findViewById(R.id.tv_error4);
		tv_error2.setOnClickListener(this);
		tv_error3.setOnClickListener(this);
		tv_error4.setOnClickListener(this);

		sf_ok_btn = (Button) findViewById(R.id.sf_ok_btn);
		// Starts grey; the handler restores the normal background and label once every slot has
		// reported.
		sf_ok_btn.setBackgroundResource(R.drawable.btn_submit_grey);
		sf_ok_btn.setOnClickListener(this);

		tv_num2.setText(successnum.get(0));
		tv_tra2.setText("赠流量" + tralist.get(0) + "M");

		// One recipient shows only the first row, two add the second row, and three add the second
		// and third rows with their animation images.
		if (successnum.size() == 2) {
			ll_tra3.setVisibility(View.VISIBLE);
			tv_num3.setText(successnum.get(1));
			tv_tra3.setText("赠流量" + tralist.get(1) + "M");
			iv_anim2.setVisibility(View.VISIBLE);
		}

		if (successnum.size() == 3) {
			iv_anim2.setVisibility(View.VISIBLE);
			ll_tra3.setVisibility(View.VISIBLE);
			tv_num3.setText(successnum.get(1));
			tv_tra3.setText("赠流量" + tralist.get(1) + "M");
			iv_anim3.setVisibility(View.VISIBLE);
			ll_tra4.setVisibility(View.VISIBLE);
			tv_num4.setText(successnum.get(2));
			tv_tra4.setText("赠流量" + tralist.get(2) + "M");
		}
		GetSendFlowRankingAsyn getSendFlowRankingAsyn = new GetSendFlowRankingAsyn();
		getSendFlowRankingAsyn.execute();
		// The slot index travels as a string flag through both tasks and selects the animation,
		// the result slot and the handler message code.
		for (int i = 0; i < successnum.size(); i++) {
			startAnim(i + "");
			new CheckRecRightAsyn().execute(successnum.get(i), tralist.get(i), i + "");
		}

	}

	/**
	 * Example: totalValue 1124 gives more = 100, shown as 100.0M, and a fee of 100 × 1024 × 0.0003
	 * = 30.72. At 1024 or below, the tip text is left as it was.
	 */
	private void updateTips() {
		if (totalValue > 1024) {
			double more = totalValue - 1024;
			Spanned tips = Html.fromHtml("可转流量上限1024M,您已超出<font color='#FE9024'>" + more + "M</font>,将会按标准资费收费<font color='#FE9024'>" + FREE_FORMAT.format(more * 1024 * 0.0003) + "元</font>");
			tv_tips.setText(tips);
			if (tv_tips_share != null) {
				tv_tips_share.setText(tips);
			}
		}
	}

	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "转赠结果");
	}

	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error2:
			ShowFailDialog(result[0]);
			break;
		case R.id.tv_error3:
			ShowFailDialog(result[1]);
			break;
		case R.id.tv_error4:
			ShowFailDialog(result[2]);
			break;
		case R.id.sf_ok_btn:
			// No successful transfer: close every activity tracked by the application and return
			// to the main screen without the share dialog.
			if (count == 0) {
				if (GdctApplication.getInstance().getAct() != null) {
					for (Activity act : GdctApplication.getInstance().getAct()) {
						act.finish();
					}
				}
				startActivity(new Intent(context, SF_MainAct.class));
			} else {
				 // The share button stays disabled until ranking data exists. If it is already
				 // cached, the text and button are set here; otherwise the ranking task fills them
				 // in on completion, since dialog is now non-null.
				 dialog = Dialog_share_ll.showShare(context);
				 dialog.show();
				 dialog.btn_submit.setBackgroundResource(R.drawable.btn_submit_grey);
				 dialog.btn_submit.setEnabled(false);
				 
				if(TextUtils.isEmpty(totalFlow)){
					 dialog.sf_openflow_two.setText("亲，您本月累计转赠流量__M，“土豪”指数超过了天翼星球__%的用户");
				}else{
					 dialog.sf_openflow_two.setText("亲，您本月累计转赠流量"+totalFlow+"M，“土豪”\n指数超过了天翼星球"+percent+"%的用户");
					 updateTips() ;
					 dialog.btn_submit.setBackgroundResource(R.drawable.btn_submit);
					 dialog.btn_submit.setEnabled(true);
				}
				// Requested again so the dialog can reflect the latest totals, including the
				// flowsum gathered by the handler.
				new GetSendFlowRankingAsyn().execute();
				 dialog.btn_submit.setOnClickListener(new OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 // The popup uses the activity and view held statically by
						 // SF_Address_finish, because this activity finishes right after showing
						 // it. The popup's own listener later closes the tracked activities and
						 // opens the main screen.
						 sharepopupWindow = new SF_SharePopupWindow(SF_Address_finish.act ,totalFlow,percent,
									new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											if (GdctApplication.getInstance().getAct() != null) {
												for (Activity act : GdctApplication.getInstance().getAct()) {
													if(act!=null){
														act.finish();
													}
												}
												startActivity(new Intent(context, SF_MainAct.class));
											}
											sharepopupWindow.dismiss();
										}

									});
						 	sharepopupWindow.showAtLocation(SF_Address_finish.view, Gravity.BOTTOM, 0, 0);
						 	dialog.cancel() ;
						 	finish() ;
						 
					 }
				 });
				 
				 // Cancel skips sharing: dismiss whatever is open, close the tracked activities
				 // and go to the main screen.
				 dialog.btn_cancel.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.cancel();
							if(sharepopupWindow != null){
								sharepopupWindow.dismiss();
							}
							if (GdctApplication.getInstance().getAct() != null) {
								for (Activity act : GdctApplication.getInstance().getAct()) {
									act.finish();
								}
							}
							startActivity(new Intent(context, SF_MainAct.class));
						}
				    });
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Each ImageView's drawable must be an AnimationDrawable or the cast fails. The started
	 * drawable is kept so that stopAnim or errorAnim can stop it, and flags outside 0 to 2 do
	 * nothing.
	 */
	private void startAnim(String flag) {
		switch (flag) {
		case "0":
			anim1 = (AnimationDrawable) iv_anim1.getDrawable();
			anim1.start();
			break;
		case "1":
			anim2 = (AnimationDrawable) iv_anim2.getDrawable();
			anim2.start();
			break;
		case "2":
			anim3 = (AnimationDrawable) iv_anim3.getDrawable();
			anim3.start();
			break;
		}

	}

	/**
	 * Must follow startAnim for the same flag, because it stops the stored drawable; it then swaps
	 * in the finished frame and the success mark. Slot 0 uses the short images, and slots 1 and 2
	 * use the long ones.
	 */
	private void stopAnim(String flag) {
		switch (flag) {
		case "0":
			anim1.stop();
			iv_anim1.setImageResource(R.drawable.short_10);
			iv_success2.setBackgroundResource(R.drawable.submit_press_right);
			break;
		case "1":
			anim2.stop();
			iv_anim2.setImageResource(R.drawable.long_10);
			iv_success3.setBackgroundResource(R.drawable.submit_press_right);
			break;
		case "2":
			anim3.stop();
			iv_anim3.setImageResource(R.drawable.long_10);
			iv_success4.setBackgroundResource(R.drawable.submit_press_right);
			break;
		}

	}

	/**
	 * Same as stopAnim, but with the failure frame and mark.
	 */
	private void errorAnim(String flag) {
		switch (flag) {
		case "0":
			anim1.stop();
			iv_anim1.setImageResource(R.drawable.short_11);
			iv_success2.setBackgroundResource(R.drawable.submit_press1);
			break;
		case "1":
			anim2.stop();
			iv_anim2.setImageResource(R.drawable.long_11);
			iv_success3.setBackgroundResource(R.drawable.submit_press1);
			break;
		case "2":
			anim3.stop();
			iv_anim3.setImageResource(R.drawable.long_11);
			iv_success4.setBackgroundResource(R.drawable.submit_press1);
			break;
		}
	}

	/**
	 * Maps slots 0 to 4 onto codes 1000 to 5000, and any other string leaves what at 0. Every
	 * message still increments the handler's counter, though only 1000, 2000 and 3000 have cases.
	 */
	private void SendMsg(String str) {
		Message msg = new Message();
		if (str.equals("0"))
			msg.what = 1000;
		else if (str.equals("1"))
			msg.what = 2000;
		else if (str.equals("2"))
			msg.what = 3000;
		else if (str.equals("3"))
			msg.what = 4000;
		else if (str.equals("4"))
			msg.what = 5000;
		mHandler.sendMessage(msg);

	}

	/**
	 * Second step for a slot that passed the recipient check; params are the recipient number, the
	 * amount and the slot flag, and the remaining request arguments are fixed.
	 */
	class SendFlowAsyn extends AsyncTask<String, String, JsonBean> {
		String flag = "";
		int flow_sum = 0;

		@Override
		protected JsonBean doInBackground(String... params) {
			flow_sum = Integer.parseInt(params[1]);
			flag = params[2] ;
			SaveGdctApi sagegdapi = new SaveGdctApi(context);
			return sagegdapi.liuLiangZZ(params[0], params[1], "1", "", 0, random);
		}

		@Override
		protected void onPostExecute(JsonBean bean) {
			int i;
			// On success, shared state is updated before SendMsg, so the handler already sees
			// success as true when it adds this slot's amount.
			if (bean != null) {
				i = Integer.parseInt(flag);
				if (bean.getErrorcode().equals("00")) {
					num_success = true;
					SF_MainAct.datachange = 1;
					count++;

					success = true;
					sendBroadcast(new Intent().setAction("com.fenraren.sendflow.SF_MainAct"));
					result[i] = bean;
					SendMsg(flag);
					stopAnim(flag);

				} else {
					result[i] = bean;
					SendMsg(flag);
					errorAnim(flag);
				}
			} else {
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				SendMsg(flag);
				errorAnim(flag);
			}
		}
	}

	/**
	 * First step for each slot: it asks whether the recipient may receive a gift, then checks the
	 * sender's monthly quota in SF_MainAct.sendflowbean before starting the transfer.
	 */
	class CheckRecRightAsyn extends AsyncTask<String, String, JsonBean> {
		String receive_phone = "";
		String flow_sum = "";
		String flag = "";

		@Override
		protected JsonBean doInBackground(String... params) {
			receive_phone = params[0];
			flow_sum = params[1];
			flag = params[2] ;
			SaveGdctApi sagegdapi = new SaveGdctApi(context);
			return sagegdapi.checkLiuLiangType(params[0]);
		}

		@Override
		protected void onPostExecute(JsonBean bean) {
			// This local shadows the field and means the check ended the slot without a transfer.
			boolean finish = false ;
			String errorMsg = "" ;
			if (bean != null) {
				if (bean.getErrorcode().equals("00")) {
					
					JSONObject json;
					try {
						json = new JSONObject(bean.getResponse());
						String isBeGiven = json.getString("isBeGiven");
						if (isBeGiven.equals("1")) {
							if (SF_MainAct.sendflowbean.getLeftCount() > 0) {
								// Example: with 900 already gifted, a max of 1024 and 100
								// requested, 1000 ≤ 1024, so the transfer starts; 200 would give
								// 1100 and stop the slot.
								if ((SF_MainAct.sendflowbean.getTotalFlow() + Integer.parseInt(flow_sum)) <= SF_MainAct.sendflowbean.getMaxZZFlow()) {
									new SendFlowAsyn().execute(receive_phone, flow_sum, flag);
								} else {
									errorAnim(flag);
									finish = true ;
									errorMsg = "您累积转赠流量将会超过1G，本次不能转赠了";
									Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
								}
							} else {
								errorAnim(flag);
								finish = true ;
								errorMsg = "您本月可转赠流量配额用完了";
								Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
							}
						} else {
							errorAnim(flag);
							finish = true ;
							errorMsg = "该号码不能接收您转赠的流量";
							Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						finish = true ;
						errorAnim(flag);
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("onPostExecute", e);
					}
				}else{
					// A non-"00" check keeps the server's message, because errorMsg stays empty.
					finish = true ;
					errorAnim(flag);
				}
			} else {
				// No response: the message is posted here and finish stays false, so it is not
				// posted a second time below.
				errorMsg = "获取数据失败";
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				SendMsg(flag);
				errorAnim(flag);
			}
			// Stores the check's bean, marks the slot refused and replaces its message with the
			// local reason when there is one; a JSON error keeps the server's message.
			if(finish){
				int i = Integer.parseInt(flag);
				result[i] = bean;
				refused[i] = true;
				if(!TextUtils.isEmpty(errorMsg))
					result[i].setMsg(errorMsg);
				SendMsg(flag);
			}

		}
	}

	/**
	 * Sends flowsum as text. On success it caches totalFlow and percent, updates and enables the
	 * share dialog if one exists, and refreshes the fee tip.
	 */
	class GetSendFlowRankingAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(context);
			return sagegdapi.getSendFlowRanking(flowsum+"");
		}

		@Override
		protected void onPostExecute(JsonBean bean) {

			if ((bean != null) && (bean.getErrorcode().equals("00"))) {
				try {
					JSONObject json = new JSONObject(bean.getResponse());
					totalFlow = json.getString("totalFlow");
					percent = json.getString("percent");
					if(dialog !=null && dialog.sf_openflow_two != null){
						 dialog.sf_openflow_two.setText("亲，您本月累计转赠流量"+totalFlow+"M，“土豪”\n指数超过了天翼星球"+percent+"%的用户");
					}
					invalidateOptionsMenu();
					if(dialog !=null && dialog.btn_submit !=null){
						dialog.btn_submit.setBackgroundResource(R.drawable.btn_submit);
						dialog.btn_submit.setEnabled(true);
					}
					// A non-numeric totalFlow gives 0 here, which leaves the tip unchanged.
					totalValue = json.optDouble("totalFlow", 0);
					updateTips();
				} catch (JSONException e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
			}else if ((bean != null)&&(bean.getErrorcode()!="00")) {
                Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }
		}
	}

}
