/*
 * Shows the outcome of a WeChat payment and then the state of the recharge order. onCreate
 * inflates the result layout, wires the two buttons and passes the launching intent to the WeChat
 * API, which calls back onReq or onResp; onNewIntent does the same for later intents. onResp takes
 * the phone, city code and order number stored under the "weixin" preferences, clears them, and on
 * a successful pay response starts ChargeAsyn. That task waits four seconds, queries the order
 * from the server and shows its number, amount and state, re-querying once if the state is not
 * "3".
 */
package com.fenraren.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.Act_ChargeNew;
import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.common.LogEx;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信客户端回调activity
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    private String title = "充值结果";
	private TextView desc;
	private ImageView imgView;
	private Context myContext;
	/**
	 * Starts true and is never set back, so only one follow-up order query can run over this
	 * activity's lifetime.
	 */
	private boolean tagtime=true;//定时查询tag
	
	
	//微信支付成功之后的返回的参数
	private String orderNo,phone,codecity;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater factory = WXPayEntryActivity.this.getLayoutInflater();
		// The findViewById lookups below expect the views of this layout once SetBodyConten has
		// placed it.
		final View view = factory.inflate(R.layout.act_charge_ok, null);
		SetBodyConten(view);
	
		SetHeadtitle(title);
		myContext=WXPayEntryActivity.this;
        LogEx.d(TAG, "onCreate");
        
		imgView=(ImageView)findViewById(R.id.img);
		desc=(TextView)findViewById(R.id.tv_desc);
		
		
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the home page and closes this result screen.
				CommonUtil.toHomePage(v.getContext());
				WXPayEntryActivity.this.finish();
				TrackingHelper.trkButtonClickNextSend("知道了");
			}
		});
		
		findViewById(R.id.btnone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a fresh charge screen and closes this one.
				startActivity(new Intent(v.getContext(), Act_ChargeNew.class));
				WXPayEntryActivity.this.finish();
				
				TrackingHelper.trkButtonClickNextSend("继续充值");
			}
		});

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // desc and imgView are looked up first because onResp writes to desc.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogEx.d(TAG, "onNewIntent");
        // Replaces the stored intent so getIntent returns the newest one, not the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
	protected void onResume() {
		super.onResume();
		LogEx.d(TAG, "onResume");
		TrackingHelper.startActivity(this, title);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogEx.d(TAG, "onCreate");
		TrackingHelper.stopActivity();
	}

    @Override
    public void onReq(BaseReq req) {
    	LogEx.d(TAG, "onReq");
    	
    }

    @Override
    public void onResp(BaseResp resp) {
		/***
		 * 将取出来的phone等 参数清空
		 * */
		SharedPreferences dataqq = this.getSharedPreferences("weixin", Context.MODE_PRIVATE);
		phone=dataqq.getString("phone", "");
		codecity=dataqq.getString("codecity", "");
		orderNo=dataqq.getString("orderNo", "");
		// The values are copied into fields before the clear, so a second onResp with nothing
		// saved again would query with empty strings.
		dataqq.edit().clear().commit();
		
		
        Log.d(TAG, "onResp onPayFinish, errCode = " + resp.errCode+";phone:"+phone+";codecity:"+codecity+";orderNo:"+orderNo);
        // 类型5为微信支付结果
        if (resp.getType()==5 && resp.errCode==0) {//支付成功后查询结果
        	desc.setText("正在处理中...");
        	new ChargeAsyn().execute();
		}else{//支付失败后直接提示结果
			desc.setText("充值失败!");
		}
	 	             
    	
    }
    
    /***
     * 返回充值状态
     */
    public String strState(int state){
    	// Maps order state codes 0 to 14 to display text; any other code gives an empty string, so
    	// nothing is appended to desc.
    	String str="";
    	switch (state){
    	case 0:{str="初始状态，未支付";break;}
    	case 1:{ str="支付成功";break;}
    	case 2:{ str="支付失败";break;}
    	case 3:{ str="充值成功";break;}
    	case 4:{ str="充值失败";break;}
    	case 5:{ str="补充值成功";break;}
    	case 6:{ str="补充值失败";break;}
    	case 7:{ str="充正成功";break;}
    	case 8:{ str="冲正失败";break;}
    	case 9:{ str="订单取消成功";break;}
    	case 10:{ str="订单取消失败";break;}
    	case 11:{ str="人工补充值";break;}
    	case 12:{ str="人工冲正";break;}
    	case 13:{ str="转预付费";break;}
    	case 14:{ str="退费处理";break;}
    	default:break;
    	}
    	return str;
    }
    
    /***查询充值订单结果*/
    class ChargeAsyn extends AsyncTask<String, String, JsonBean>
	{
			@Override
			protected JsonBean doInBackground(String... params) {
				//延时等待时间
				try {
					// Runs on the worker thread, so the wait delays the query without blocking the
					// UI; an interrupt is logged and the query runs early.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("doInBackground", e);
				}
				SaveGdctApi	gdctapi= new SaveGdctApi(myContext);
				LogEx.d(TAG, "phone:"+phone+";codecity:"+codecity+";orderNo:"+orderNo);
				// Uses the fields filled in onResp; the result is passed to onPostExecute on the
				// UI thread.
				return gdctapi.chargeSelectOrder(phone, codecity, orderNo);
			}
			@Override
			protected void onPreExecute() {}
			@Override
			protected void onPostExecute(JsonBean jsonBean) {
				
				imgView.setVisibility(View.VISIBLE);
				// Any code other than "00" shows the error image and the server message, or a
				// generic failure text when that message is empty.
				if(jsonBean.getErrorcode().equals("00")){//请求成功
					try {
						JSONObject jsonArray=new JSONObject(jsonBean.getResponse());
						String phoneNumber=jsonArray.getString("acc_nbr");
						DecimalFormat df = new DecimalFormat("0.00");
						//单位：分 /100
						float money=Float.parseFloat(jsonArray.getString("total_pay"))/100;
						String orderState=jsonArray.getString("orderState");
						String	state=strState(Integer.parseInt(orderState));
						desc.setText("充值号码:"+phoneNumber+"\n充值金额:"+df.format(money)+"元\n订单:"+orderNo+"\n");
						desc.append(state);
						desc.setTextColor(getResources().getColor(R.color._7ec736));
						// With state "1", the first result clears tagtime and starts one more
						// query after another four-second wait; that second result is shown
						// whatever its state.
						if(tagtime&&!orderState.equals("3")){
							tagtime=false;
							new ChargeAsyn().execute();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("onPostExecute", e);
					
				 }
					
			}else {
				imgView.setImageResource(R.drawable.charge_error);
				if(!TextUtils.isEmpty(jsonBean.getMsg())){
					desc.setText(jsonBean.getMsg());
				}else{
					desc.setText("充值失败!");
				}
			}
		}	
	 
	}
    
   
}
