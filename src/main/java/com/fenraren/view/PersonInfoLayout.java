/*
 * Shows a welcome line plus the logged-in user's account status and credit. requestPersionInfo
 * queues two tasks on a shared static pool. Each task fetches through SaveGdctApi, then in
 * onPostExecute broadcasts display text under ACTION_UPDATE_STATUS or ACTION_UPDATE_CREDIT and
 * stores that text in a static map keyed by the login user number. Every layout registers an
 * UpdateInfoReceiver in its constructor and writes received text into its own views, while
 * initData fills a new layout from the maps. unregisterReceiver must be called with the
 * registering context to drop the registration.
 */
package com.fenraren.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.thread.BaseThreadTask;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PersonInfoLayout extends RelativeLayout{
	/**
	 * Both actions carry the display text in the "value" extra; the tasks below send them and
	 * UpdateInfoReceiver handles them.
	 */
	public final static String ACTION_UPDATE_CREDIT = "action.personinfolayout.update.credit";	
	public final static String ACTION_UPDATE_STATUS = "action.personinfolayout.update.status";
	private TextView tv_wellcome, tv_status,tv_credit;
	private Context mContext;
	/**
	 * Shared by all instances and created lazily by requestPersionInfo; a cached pool reuses idle
	 * threads or starts new ones, so the two requests can run side by side.
	 */
	public static ExecutorService pool;
	private UpdateInfoReceiver receiver;	
	/**
	 * Static caches keyed by the login user number, filled by the tasks and read by initData, so a
	 * layout created later shows the last known values before a new request returns. Both stay
	 * null until iniCache runs.
	 */
	private static HashMap<String, String> userCreditMap, userStatusMap;
	
	public PersonInfoLayout(Context context) {
		this(context, null);
	}
	
	public PersonInfoLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PersonInfoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		View v = LayoutInflater.from(context).inflate(R.layout.person_info, this, true);
		tv_wellcome = (TextView) v.findViewById(R.id.tv_wellcome);
		tv_status = (TextView) v.findViewById(R.id.tv_status);
		tv_credit = (TextView) v.findViewById(R.id.tv_credit);
		// Design-time preview text only; the real greeting comes from initData.
		if(isInEditMode()){
			tv_wellcome.setText("尊敬的XX欢迎你");
		}
		iniBroadcast(context);
	}
	
	public void iniBroadcast(Context context){  		  
  		// The receiver==null check keeps repeated calls from registering a second receiver; after
  		// unregisterReceiver clears the field, this can register again.
  		if(context!=null && receiver==null){
  			receiver = new UpdateInfoReceiver();
  	  		IntentFilter filter = new IntentFilter();
  	  		filter.addAction(PersonInfoLayout.ACTION_UPDATE_CREDIT);
  	  		filter.addAction(PersonInfoLayout.ACTION_UPDATE_STATUS);
  	  		context.registerReceiver(receiver, filter);
  		}
	}
	
	public void unregisterReceiver(Context context){
		if(receiver!=null && context!=null){
			// Unregister failures, such as a receiver never registered with this context, are
			// swallowed so the field is still cleared.
			try{
				context.unregisterReceiver(receiver);
			}catch(Exception e){}
			receiver = null;
		}
	}
	
	public void initData(){
		tv_wellcome.setText(CommonUtil.getWellcomeUser(mContext)+"欢迎回来!");
		// Creates the caches if no task has filled them yet, so the lookups below don't hit a null
		// map; empty or missing entries leave the current text in place.
		iniCache();
		String status = userStatusMap.get(getLoginUserNumber());
		if(!TextUtils.isEmpty(status))
			tv_status.setText(status);
		String credit = userCreditMap.get(getLoginUserNumber());
		if(!TextUtils.isEmpty(credit))
			tv_credit.setText(credit);
	}
	
	/**
	 * Call after the user number is stored, because each task reads it when its result arrives.
	 * Results reach layouts only through broadcasts, so every layout with a registered receiver
	 * updates.
	 */
	public static void requestPersionInfo(Context context){
		if(pool==null){
			pool = Executors.newCachedThreadPool();
		}
		pool.execute(new GetPwdChangeAsyn(context));
		pool.execute(new getCredit(context));
	}
	
	private static String getLoginUserNumber(){
		// Returns "" when no user is stored, so the caches and the status match then key on the
		// empty string.
		SharedPreferences preferences = GdctApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return preferences.getString("userNumber", "");
	}
	
	private static void iniCache(){
		if(userCreditMap==null){
			userCreditMap= new HashMap<String, String>();
		}
		if(userStatusMap==null){
			userStatusMap= new HashMap<String, String>();
		}
	}
	
	/**
	 * Inner and non-static, so each registered instance writes into its own text views.
	 */
	public class UpdateInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String value = intent.getStringExtra("value");
				// An empty value is ignored; an intent with no action makes the string switch
				// throw, which is caught and tracked.
				if(!TextUtils.isEmpty(value))
				switch(intent.getAction()){
					case ACTION_UPDATE_CREDIT:
						tv_credit.setText(value);
						break;
					case ACTION_UPDATE_STATUS:
						tv_status.setText(value);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceive",e);
			}
		}
	}
	
	
	/**
	 * Fetches the credit figure through SaveGdctApi and publishes it as a broadcast plus a cache
	 * entry.
	 */
	static class getCredit extends BaseThreadTask<String, String, JsonBean>{
		private Context mContext;
		public getCredit(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);           	
			return sagegdapi.SaveapiXYDCX();
		}
		
		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			try {
				if(jsonBean!=null){
					// Only an error code of "00" is used; a null code throws inside the try and is
					// only tracked.
					if (jsonBean.getErrorcode().equals("00")) {
						JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
						// Long.parseLong normalises the number: "0150" becomes "信用度: 150元", while
						// a decimal such as "12.5" throws NumberFormatException, so nothing is
						// sent or cached.
						String credit ="信用度: " + Long.parseLong(jsonObject.getString("credit"))+"元";
			     		// Broadcast first, then cache, so open layouts update now and later ones
			     		// read the same text in initData.
			     		mContext.sendBroadcast(new Intent(PersonInfoLayout.ACTION_UPDATE_CREDIT).putExtra("value", credit));  
			     		//缓存
			     		iniCache();
			     		userCreditMap.put(getLoginUserNumber(), credit);
					} 
				}
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onPostExecute",e);
			}	
		}
	}
	
	static class GetPwdChangeAsyn extends BaseThreadTask<String, String, List<BuessBean>>{
		private Context mContext;
		public GetPwdChangeAsyn(Context context) {
			super();
			mContext = context;
		}
		
		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
			// Fetches the business list queried with "CDMA"; each entry's Bs_Intro is matched
			// against the login user number.
			return sagegdapi.GetIPTV("CDMA");
		}

		@Override
		protected void onPostExecute(List<BuessBean> list) {
			if (null != list && list.size() > 0) {
				try {
					String status = null;
					String userNumber = getLoginUserNumber();
					for (int i = 0; i < list.size(); i++) {
						// Every matching entry sends its own broadcast and overwrites the cache,
						// so with several matches the last one wins.
						if (list.get(i).getBs_Intro().equals(userNumber)) {
							// Only the identifier "B0A" yields the open status; any other value
							// yields the stopped status. status is set on both branches, so the
							// null check below always passes here.
							if (list.get(i).getBs_Identify().equals("B0A")) {
								status ="状态: 开通";
							}else {
								status = "状态: 停机";
							}
							if(status!=null){
								mContext.sendBroadcast(new Intent(ACTION_UPDATE_STATUS).putExtra("value", status));
								//缓存
								iniCache();
								userStatusMap.put(userNumber, status);								
							}
						}
					}
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("onPostExecute",e);
				}
			}
		}
	}
}
