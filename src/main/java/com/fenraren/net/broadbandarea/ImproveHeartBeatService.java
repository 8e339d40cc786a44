/*
 * Keeps one or two periodic heartbeat requests alive while the device is on Wi-Fi, and reports
 * them in notifications. Start and stop broadcasts reach ImproveReceiver, which records product
 * type codes in types and stores connection parameters in one of two slots: types "001" and "003"
 * share the first slot, and "002" uses the second. startHeartBeat posts an ongoing notification
 * and schedules tikerRunnable and/or tiker_twoRunnable on handler, and each tick runs
 * ImproveHeatBeatTask. That task calls SaveGdctApi.heartBeat off the main thread, then on the main
 * thread either broadcasts the parsed response or records the failure in fail_pros and calls
 * stopTask. stopTask cancels the runnables, drops the stopped type, shows a result notification
 * and restarts whatever types remain.
 */
package com.fenraren.net.broadbandarea;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenraren.R;
import com.fenraren.activity.broadbandarea.Act_MainBroadband;
import com.fenraren.app.GdctApplication;
import com.fenraren.common.LogEx;
import com.fenraren.net.SaveGdctApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImproveHeartBeatService extends Service {
	/**
	 * The START, STOP, UPDATE and STOP_ALL actions are the ones ImproveReceiver listens for; the
	 * _REP actions are replies this service broadcasts.
	 */
	public static String CMD_STOP_HEART_BEAT = "com.cndatacom.broadband.CMD_STOP_BEAT";
	public static String CMD_STOP_ALL_HEART_BEAT = "com.cndatacom.broadband.CMD_STOP_ALL_HEART_BEAT";
	public static String CMD_START_HEART_BEAT = "com.cndatacom.broadband.CMD_STARTBEAT";
	public static String CMD_STOP_HEART_BEAT_REP = "com.cndatacom.broadband.CMD_STOP_HEART_BEAT_REP";
	public static String CMD_START_HEART_BEAT_REP = "com.cndatacom.broadband.CMD_START_HEART_BEAT_REP";
	public static String CMD_UPDATE_HEART_BEAT = "com.cndatacom.broadband.CMD_UPDATE_HEART_BEAT";
	public static String CMD_HEART_BEAT_FAILED ="com.cndatacom.broadband.CMD_HEART_BEAT_FAILED";
	/**
	 * The tick interval is 60 s. A heartbeat is sent on every tick whose count is divisible by
	 * heart_period, so with 1 every tick sends one, and with 3 only every third tick would.
	 */
	public static final long tiker_period = 60 * 1000;
	public static final int heart_period = 1;
	
	ConnectReceiver connectReceiver;
	ImproveReceiver improveReceiver;
	ImproveInfoResponse improveInfoResponse;
	
	/**
	 * The count is reset to 0 by startHeartBeat, so the heart_period modulo restarts on each
	 * (re)start.
	 */
	private int tiker_count = 0;
	/**
	 * Fields without a suffix form the first slot, used for types "001" and "003". The _two fields
	 * form the second slot, used for type "002".
	 */
	private String prodCode;
	private String prodCode_two;
	private String ipAddr,ipAddr_two;
	private String port,port_two;
	private String pro_type;
	/**
	 * productNameone and productName2 are the first and second names shown in the notifications.
	 * productName and productName_two are the per-slot names sent with each heartbeat.
	 */
	private String productName,productName_two,productName2,productNameone;
	private String dialAccount,dialAccount_two;
	private Handler handler;
	/**
	 * The active type codes, each present at most once, because ImproveReceiver checks contains
	 * before adding.
	 */
	private List<String> types = new ArrayList<String>();
	/**
	 * The name and type of the product being stopped. They are set by a stop broadcast, or
	 * overwritten from fail_pros inside stopTask.
	 */
	private String pro_stop;
	private String pro_type_stop;
	/**
	 * The task appends failure pairs here as [type, name]. stopTask reads index 0 and 1 of the
	 * list and then clears it.
	 */
	private List<String> fail_pros = new ArrayList<String>();
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	/**
	 * true from startHeartBeat until stopTask. ConnectReceiver acts only while it is true, and
	 * ImproveReceiver uses it to decide whether to accept new parameters.
	 */
	private Boolean isRunning = false;
	public void onCreate() {
		super.onCreate();
		Log.e("wxz", "心跳服务启动");
		improveReceiver = new ImproveReceiver();
		connectReceiver = new ConnectReceiver();
		handler = new Handler();
		IntentFilter improFilter = new IntentFilter();
		improFilter.addAction(CMD_START_HEART_BEAT);
		improFilter.addAction(CMD_STOP_HEART_BEAT);
		improFilter.addAction(CMD_UPDATE_HEART_BEAT);
		improFilter.addAction(CMD_STOP_ALL_HEART_BEAT);
		
		IntentFilter connect = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(connectReceiver, connect);
	
		// The command receiver requires the app's broadcast permission, so only senders holding it
		// can start or stop heartbeats. The connectivity receiver has no such requirement.
		registerReceiver(improveReceiver, improFilter, GdctApplication.BROADCAST_PERMISSION, null);

	}

	private Runnable tikerRunnable = new Runnable() {
		public void run() {
			// The runnable reposts itself before doing any work, so ticks keep coming every 60 s
			// until removeCallbacks removes it.
			handler.postDelayed(tikerRunnable, tiker_period);
			Log.e("wxz", "tiker");
			tiker_count++;
			if (tiker_count % heart_period == 0) {
				heartBeat();
			}
			
		}
	};
	/**
	 * Drives the second slot ("002"). It has no counter, so it sends a heartbeat on every tick.
	 */
	private Runnable tiker_twoRunnable = new Runnable() {
		public void run() {
			handler.postDelayed(tiker_twoRunnable, tiker_period);
			Log.e("wxz", "tiker");
			heartBeat2();
		}
	};
	
	  private void heartBeat2() {
		  // The argument order (ip, prodCode, dialAccount, port, type, name) must match the
		  // indices read in doInBackground.
		  new ImproveHeatBeatTask().execute(ipAddr_two,prodCode_two,dialAccount_two,port_two,"002",productName_two);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectReceiver);
		unregisterReceiver(improveReceiver);
		// Removes the pending ticks so that no heartbeat fires against the destroyed service.
		handler.removeCallbacks(tikerRunnable);
		handler.removeCallbacks(tiker_twoRunnable);
		types.clear();
		fail_pros.clear();
		Log.e("wxz", "心跳服务停止");
	}

	/**
	 * When boo is true, one product is stopped: the one given by pro_type_stop/pro_stop, or, if a
	 * failure is queued, the first pair in fail_pros, which overrides both. When boo is false,
	 * every type is stopped. In both cases a "fail" notification is posted, and any types still
	 * left are restarted.
	 */
	private void stopTask(String notify,boolean boo){

		if(boo){
		if ("001".equals(pro_type_stop) || "003".equals(pro_type_stop)) {
			handler.removeCallbacks(tikerRunnable);
		}
		if ("002".equals(pro_type_stop)) {
			handler.removeCallbacks(tiker_twoRunnable);
		}
		
		if (fail_pros.size() > 0) {
			// Example: fail_pros ["003","X"] removes tikerRunnable, sets pro_type_stop to "003"
			// (the list holds no "001") and sets pro_stop to "X".
			if ("001".equals(fail_pros.get(0)) || "003".equals(fail_pros.get(0))) {
				handler.removeCallbacks(tikerRunnable);
				if (fail_pros.contains("001")) {
					pro_type_stop ="001";
				} else
					pro_type_stop = "003";
			}
			if ("002".equals(fail_pros.get(0))) {
				handler.removeCallbacks(tiker_twoRunnable);
				pro_type_stop = "002";
			}
			pro_stop = fail_pros.get(1);
			fail_pros.clear();
		}
		// Types "001" and "003" share tikerRunnable, so stopping one of them also halts the other.
		// The restart further down re-posts the runnable for whichever type remains.
		types.remove(pro_type_stop);
		isRunning = false;
		// Cancels the ongoing notification (tag = app name, id 100) that startHeartBeat posted.
		getNotifyManager().cancel(getString(R.string.app_name), 100);
		if (!TextUtils.isEmpty(notify)) {
			notification = new Notification(R.drawable.ic_air_plane_white, notify, java.lang.System.currentTimeMillis());
			notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_improve);
			notification.contentView.setTextViewText(R.id.tx_name, pro_stop);
		}
		}else{
			if(types.contains("001")||types.contains("003")){
			handler.removeCallbacks(tikerRunnable);
		}
			if(types.contains("002")){
			handler.removeCallbacks(tiker_twoRunnable);
		}
			
			getNotifyManager().cancel(getString(R.string.app_name), 100);
			if (!TextUtils.isEmpty(notify)) {
				notification = new Notification(R.drawable.ic_air_plane_white, notify, java.lang.System.currentTimeMillis());
				notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_improve);
				}
			// The display names are read here before types is cleared, so the all-stop notice can
			// still name both products.
			if (types.size()>1) {
				notification.contentView.setTextViewText(R.id.tx_name, productNameone+"\n"+productName2);
			}else if(1==types.size())
				notification.contentView.setTextViewText(R.id.tx_name, productNameone);
				types.clear();
				isRunning = false;
		}
		notification.contentView.setTextViewText(R.id.tx_tag, notify);
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		notification.vibrate = new long[] { 1000, 1000, 1000 };
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1");
		// Tag "fail" with id 101 keeps this notice separate from the ongoing id 100, so a restart
		// does not replace it.
		getNotifyManager().notify("fail", 101, this.notification);
		
		if (types.size()>0) {
			// If the stopped product was shown first, the second name is promoted so that the
			// restarted notification names the product still running.
			if (productNameone.equals(pro_stop)) {
				productNameone =productName2;
			}
			startHeartBeat();
		}
		
	}

	private Notification notification = null;

	private  NotificationManager notificationManager = null;
	/**
	 * Both callbacks are removed first, so repeated calls never leave two copies of a runnable
	 * posted. After the ongoing notification is shown, one heartbeat is sent at once and the next
	 * is scheduled 60 s later.
	 */
	private void startHeartBeat() {

		handler.removeCallbacks(tikerRunnable);
		handler.removeCallbacks(tiker_twoRunnable);
		notification = new Notification(R.drawable.ic_air_plane_white, "启动提速服务", java.lang.System.currentTimeMillis());
		Intent intent = new Intent(this, Act_MainBroadband.class);
		// The one-shot pending intent opens Act_MainBroadband from the notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 10001, intent, PendingIntent.FLAG_ONE_SHOT);
		notification.contentIntent = pendingIntent;
		// Ongoing and no-clear: the user cannot swipe the notification away, and it stays until
		// stopTask cancels id 100.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_improve);
		if (types.size()>1) {
			notification.contentView.setTextViewText(R.id.tx_name, productNameone+"\n"+productName2);
		}else
			notification.contentView.setTextViewText(R.id.tx_name, productNameone);
		notification.contentView.setTextViewText(R.id.tx_tag, "正在提速中");
		notification.vibrate = new long[] { 1000, 1000, 1000 };
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1");
		getNotifyManager().notify(getString(R.string.app_name), 100, notification);
		Log.e("wxz", "开通知，启动心跳任务");
		
		tiker_count =0;
		isRunning = true;
		if (types.contains("001") || types.contains("003")) {
			heartBeat();
			handler.postDelayed(tikerRunnable, tiker_period);
		}
		if (types.contains("002")) {
			heartBeat2();
			handler.postDelayed(tiker_twoRunnable, tiker_period);
		}
		
	
	}
	/**
	 * Looks up the system NotificationManager lazily and caches it in the field for later calls.
	 */
	private NotificationManager getNotifyManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	private void heartBeat() {
		Log.e("wxz", "向服务器发心跳包");

		// Types "001" and "003" each send their own request, but both use the first slot's
		// connection fields; only the type code differs.
		if (types.contains("001")) {
		new ImproveHeatBeatTask().execute(ipAddr,prodCode,dialAccount,port,"001",productName);
		}
		
		if (types.contains("003")) {
			new ImproveHeatBeatTask().execute(ipAddr,prodCode,dialAccount,port,"003",productName);
		}
	}

	/**
	 * fail_type and fail_name are captured from the arguments in the background, so onPostExecute
	 * can report which product failed.
	 */
	class ImproveHeatBeatTask extends AsyncTask<String, Void, Object> {
		private String fail_type;
		private String fail_name;
		
		@Override
		protected Object doInBackground(String... params) {
			Log.i("wxz", "doInBackground");
			fail_type = params[4];
			fail_name = params[5];
			return new SaveGdctApi(ImproveHeartBeatService.this).heartBeat(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result counts as a failure, in the same way as a non-zero errorNum.
			JSONObject hb = (JSONObject) result;
			if (hb != null) {
				String errorNum = hb.optString("errorNum");
				String errorMessage = hb.optString("errorMessage");
				 LogEx.i("wxz", errorMessage);
				 // errorNum "0" means success: the response is parsed and broadcast as
				 // CMD_UPDATE_HEART_BEAT. ImproveReceiver also listens for that action but does
				 // nothing with it.
				 if ("0".equals(errorNum)) {
					 improveInfoResponse = ResponseJson.pareseImproveTotalInfo(hb.toString());
					 Intent intent = new Intent(CMD_UPDATE_HEART_BEAT);
					 intent.putExtra("data", improveInfoResponse);
					 sendBroadcast(intent, GdctApplication.BROADCAST_PERMISSION); 
				} else if ("10025".equals(errorNum)) {
					 Log.e("wxz","提速包用完，提速完成");
					fail_pros.add(fail_type);
					fail_pros.add(fail_name);
					 stopTask("提速包剩余时间为0，提速已停止",true);
				 	Intent intent = new Intent(CMD_STOP_HEART_BEAT_REP);
			        intent.putExtra("ipAddr", ipAddr);
			        intent.putExtra("port",port);
			        intent.putExtra("prodCode", prodCode);
			        intent.putExtra("productName",productName);
			        intent.putExtra("dialAccount",dialAccount);
			        sendBroadcast(intent, GdctApplication.BROADCAST_PERMISSION); 
				}else{
					 fail_pros.add(fail_type);
					 fail_pros.add(fail_name);
					 Log.e("wxz","心跳失败");
					 stopTask("提速失败",true);
				}
			 }else {
					 fail_pros.add(fail_type);
					 fail_pros.add(fail_name);
					 Log.e("wxz","心跳失败");
					 stopTask("提速失败",true);
			 }
			
		}
	}
	

	/**
	 * While heartbeats are running, any connectivity change that leaves no active network, a
	 * disconnected network or a non-Wi-Fi network stops every product.
	 */
	class ConnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isRunning) {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
			stopTask("您未连接WiFi,提速已停止",false);
			}
		}
	}
}
	class ImproveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CMD_START_HEART_BEAT.equals(action)) {
				String start_prodCode = intent.getStringExtra("prodCode");
				pro_type = intent.getStringExtra("pro_type");
				// Each known type is added at most once; an unknown or null pro_type adds nothing.
				if ("001".equals(pro_type)&&!types.contains("001")) {
					types.add(pro_type);
				}
				if ("002".equals(pro_type)&&!types.contains("002")) {
					types.add(pro_type);
				}
				if ("003".equals(pro_type)&&!types.contains("003")) {
					types.add(pro_type);
				}
				// Parameters are accepted when idle, or when running with a new non-empty prodCode
				// that differs from the first slot's. Example: running with prodCode "A", a start
				// with "A" is ignored and gets no reply, while a start with "B" is accepted.
				if (!isRunning ||(isRunning&&!TextUtils.isEmpty(start_prodCode)&&!start_prodCode.equals(prodCode))) {
					if ("001".equals(pro_type)||"003".equals(pro_type)) {
						prodCode = start_prodCode;
						    ipAddr = intent.getStringExtra("ipAddr");
						    port =intent.getStringExtra("port"); 
						    productName =intent.getStringExtra("productName");
						    dialAccount = intent.getStringExtra("dialAccount");
					}
					if ("002".equals(pro_type)) {
						    prodCode_two = start_prodCode;
						    ipAddr_two = intent.getStringExtra("ipAddr");
						    port_two =intent.getStringExtra("port"); 
						    productName_two =intent.getStringExtra("productName");
						    pro_type = intent.getStringExtra("pro_type");
						    dialAccount_two = intent.getStringExtra("dialAccount");
					}
					// With one active type, the newly started product becomes the first display
					// name; with two, it becomes the second.
					if (types.size()==1) {
						if ("001".equals(pro_type) || "003".equals(pro_type)) {
							productNameone =productName;
						}else 
							productNameone =productName_two;
					}else if (types.size() ==2) {
						if ("001".equals(pro_type) || "003".equals(pro_type)) {
							productName2 = productName;
						}else
							productName2 = productName_two;
					}
				startHeartBeat();
				// The incoming intent is reused, with all its extras, as the reply, and flag=true
				// is added.
				intent.setAction(CMD_START_HEART_BEAT_REP);
				intent.putExtra("flag", true);
				sendBroadcast(intent, GdctApplication.BROADCAST_PERMISSION);
				}
				}else if (CMD_STOP_HEART_BEAT.equals(action)) {
				// Stops the single product named in the broadcast.
				pro_stop = intent.getStringExtra("productName");
				pro_type_stop = intent.getStringExtra("pro_type");
				stopTask("停止提速",true);

			} else if (CMD_UPDATE_HEART_BEAT.equals(action)) {
			} else if (CMD_STOP_ALL_HEART_BEAT.equals(action)) {
				// Stops all running types at once.
				stopTask("停止提速",false);
			}

		}
	}

}
