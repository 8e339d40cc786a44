/*
 * Lets the user gift an amount of data, in megabytes, to the phone number passed in as the
 * "receive_phone" extra. A tap on the confirm button first runs local checks against flags and
 * quota held in SF_MainAct's static fields. CheckRecRightAsyn then asks the server whether the
 * recipient may receive, and only an isBeGiven of "1" starts SendFlowAsyn to submit the gift.
 * Replies that need a message are stored in the shared result field and posted to mHandler as
 * message 2000. On code "00", mHandler broadcasts to the main screen and closes this page.
 */
package com.fenraren.sendflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.TabTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流量转赠页面
 */
public class SF_RadarScan_SQ extends Activity implements View.OnClickListener, TabTitleBar.onTabClickListener {
    private Context mContext;
    private Button btnOK;        //确定
    /**
     * Last server reply to show; written by either task's onPostExecute just before message 2000
     * is posted, then read by mHandler.
     */
    private JsonBean result;
    private ProgressDialog dialog;
    private TextView tv_count;
    private TextView tv_total;
    private TextView sf_phone;
    private EditText sf_tra_count;
    /**
     * Entered amount kept as text from the click checks until the send task, which reuses it after
     * the recipient check.
     */
    private String flow_sum;
    private TabTitleBar ttb_category;
    /**
     * Tab index last chosen in the title bar, 0 or 1.
     */
    private int type = 0;
    /**
     * Created with the activity on the UI thread, so its toast and finish() run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 2000: 转赠结果
            if (msg.what == 2000 && result != null) {
                Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                // "00" is the success code; any other code only shows the message and leaves the
                // page open for another try.
                if (result.getErrorcode().equals("00")) {
                    sendBroadcast(new Intent().setAction("com.fenraren.sendflow.SF_MainAct"));
                    finish();
                }
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_sf_radarscan_sq);
		mContext = this;
		btnOK = (Button) this.findViewById(R.id.btnOK);
        tv_count = (TextView) this.findViewById(R.id.tv_count);
        tv_total = (TextView) this.findViewById(R.id.tv_total);
        sf_phone = (TextView) this.findViewById(R.id.sf_phone);
        sf_phone.setText(getIntent().getStringExtra("receive_phone"));
        sf_tra_count = (EditText) this.findViewById(R.id.sf_tra_count);
        
        ttb_category = (TabTitleBar) this.findViewById(R.id.ttb_category);
		
		findViewById(R.id.rl_back_alltitle).setOnClickListener(this);
		btnOK.setOnClickListener(this);
		ttb_category.setTabClickListener(this);
		
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
				// Both SF_MainAct flags must be true: gifting is opened for this number and
				// sending is allowed.
				if (SF_MainAct.sf_open&&SF_MainAct.sf_send) {
					if(!TextUtils.isEmpty(sf_tra_count.getText().toString())){
						int sum = Integer.parseInt(sf_tra_count.getText().toString());
						// Traced: 30 passes; 0 gets the "greater than 0M" toast; 25 or -10 fall to
						// the "multiple of 10M" toast.
						if(sum > 0 && sum % 10 == 0){
							flow_sum = sf_tra_count.getText().toString();
							// At least one gift must remain this month.
							if(SF_MainAct.sendflowbean.getLeftCount()>0){
								// Monthly cap check, e.g. total 80 plus entered 30 is 110, which
								// exceeds a maximum of 100 and is refused.
								if(SF_MainAct.sendflowbean.getTotalFlow()+Integer.parseInt(flow_sum)<=SF_MainAct.sendflowbean.getMaxZZFlow()){
									int dataChange=SF_MainAct.datachange;
									// A value of 1 is set after a successful gift and blocks
									// further gifts until the flag changes.
									if(dataChange!=1){
										// Sends only the recipient number; the amount waits in
										// flow_sum for the send step.
										new CheckRecRightAsyn().execute(sf_phone.getText().toString());	
									}else{
										Toast.makeText(mContext, "上一次转赠的订单正在更新中，请稍后重试", Toast.LENGTH_SHORT).show();
									}	
								}else{
									Toast.makeText(mContext, "您本月累计转赠流量将超过"+SF_MainAct.sendflowbean.getMaxZZFlow()+"M，请重新填写!", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(mContext, "您的号码本月已用完可转赠次数", Toast.LENGTH_SHORT).show();
							}						
						}else if(sum == 0){
							Toast.makeText(mContext, "流量值必须大于0M!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "流量值必须是10M的倍数!", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(mContext, "请输入流量值!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "您号码尚未开通流量转赠功能或不能转赠流量", Toast.LENGTH_SHORT).show();
				}
            	break;
            case R.id.rl_back_alltitle:
            	finish();
                break;
        }

    }
	class SendFlowAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
			// params[0] is the recipient number and params[1] the amount; the other arguments are
			// fixed.
			return sagegdapi.liuLiangZZ(params[0], params[1], "2", "", 1, "");
		}

		@Override
		protected void onPreExecute() {
			// Back can cancel the dialog, but touching outside it cannot.
			dialog = ProgressDialog.show(mContext, "", "正在处理，请稍后 …", true, true); // 创建一个加载窗口
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonBean bean) {

			DialogManager.tryCloseDialog(dialog);

			// A null reply gives a generic failure toast; otherwise both branches hand the reply
			// to mHandler, and success also marks an update as pending.
			if (bean != null) {
				if (bean.getErrorcode().equals("00")) {
					SF_MainAct.datachange=1;
					result = bean;
					Message msg = new Message();
					msg.what = 2000;
					mHandler.sendMessage(msg);
				} else {
					result = bean;
					Message msg = new Message();
					msg.what = 2000;
					mHandler.sendMessage(msg);
				}
			} else {
				Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onTabClick(int index) {
		switch(index){
		case 0:
			type = 0;
			// Tab 0 shows the top send area and message text; tab 1 hides both.
			findViewById(R.id.rl_top_send).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_msg).setVisibility(View.VISIBLE);
			break;
			
		case 1:
			type = 1;
			findViewById(R.id.rl_top_send).setVisibility(View.GONE);
			findViewById(R.id.tv_msg).setVisibility(View.GONE);
			break;
		}
	}	
	class CheckRecRightAsyn extends AsyncTask<String, String, JsonBean> {
		
		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
			return sagegdapi.checkLiuLiangType(params[0]);
		}
		
		@Override
		protected void onPreExecute() {
			dialog= ProgressDialog.show(mContext,
					"", "正在处理，请稍后...", true, true); // 创建一个加载窗口
			dialog.setCanceledOnTouchOutside(false);
		}
		
		@Override
		protected void onPostExecute(JsonBean bean) {
			
			DialogManager.tryCloseDialog(dialog);

			if (bean != null) {
				if (bean.getErrorcode().equals("00")) {
					Log.e("雷达送",bean.getErrorcode());
					
					try {
						JSONObject json=new JSONObject(bean.getResponse());
						String isBeGiven=json.getString("isBeGiven");
						// isBeGiven "1" allows the gift. A missing key throws JSONException, which
						// is logged and shown as a toast, and nothing is sent.
						if(isBeGiven.equals("1")){
							// Repeats the monthly cap check with the same numbers before
							// submitting.
							if(SF_MainAct.sendflowbean.getTotalFlow()+Integer.parseInt(flow_sum)<=SF_MainAct.sendflowbean.getMaxZZFlow()){
								new SendFlowAsyn().execute(sf_phone.getText().toString(),flow_sum);
								}else{
									Toast.makeText(mContext, "您本月累计转赠流量将超过"+SF_MainAct.sendflowbean.getMaxZZFlow()+"M，请重新填写!", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(mContext, "该号码不能接收您转赠的流量", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						TrackingHelper.trkExceptionInfo("onPostExecute", e1);
						Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A non-"00" check reply goes through mHandler, which shows its message
					// without closing the page.
					result = bean;
					Message msg = new Message();
					msg.what = 2000;
					mHandler.sendMessage(msg);
				}
			} else {
				Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
