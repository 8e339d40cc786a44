/*
 * Background service that scans for BLE beacons on a timer and turns server replies into
 * notifications. On API 18 and above, onCreate registers a receiver for a private action. Three
 * seconds later it sets an alarm that broadcasts that action about every five minutes. Each
 * broadcast clears the device list, scans for ten seconds keeping one entry per address, and then
 * queues a push task with the list and the user id. The task reports back through onTaskResult to
 * mHandler, where a successful reply becomes one notification per news item.
 */
package com.raltetec.tianyi;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.fenraren.R;
import com.raltetec.tianyi.base.Constant;
import com.raltetec.tianyi.bean.Device;
import com.raltetec.tianyi.bean.News;
import com.raltetec.tianyi.controller.Task;
import com.raltetec.tianyi.controller.TaskListener;
import com.raltetec.tianyi.controller.TaskManager;
import com.raltetec.tianyi.task.QueuePushTask;
import com.raltetec.tianyi.util.Utils;

import java.util.ArrayList;

public class PushService extends Service implements TaskListener {

	/**
	 * Scan window in milliseconds; startLeScan stops the scan and sends its results this long
	 * after starting.
	 */
	private static final long SCANTIME = 10000;
	
	private final static String ACTION_PUSH = "com.raltetec.tianyi.action.push";
	/**
	 * Beacons found in the current window, one per address. The list is created on the first scan,
	 * cleared at each scan start and set to null in onDestroy.
	 */
	private ArrayList<Device> datas;
	private int icon;
	private String id;
	private PushServiceReceiver mReceiver;
	
	public class PushServiceReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only ACTION_PUSH, which the repeating alarm broadcasts, starts a scan.
			if(ACTION_PUSH.equals(action)){
				startLeScan();
			}
		}
		
	}
	
	/**
	 * 扫描蓝牙设备时对设备进行处理。当发现新设备时添加到数据集里面。
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// Results are moved onto mHandler so that datas is changed on the same thread that
			// reads it when the scan window ends.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					//首先过滤掉重复数据
					if(datas != null && device != null && !isAdd(device.getAddress())){
						Device d= Utils.beaconFromLeScan(device, rssi, scanRecord);
						if (d != null) {
							datas.add(d);
						}
					}
				}
			});
		}
	};
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Task task = (Task) msg.obj;
			// Only a QUEUEPUSH task with response code "0" produces notifications; any other task
			// is ignored.
			if(task.type == Constant.BUSINESS.QUEUEPUSH && "0".equals(task.rspCode)){
				ArrayList<News> newsList = (ArrayList<News>) task.resData;
				for (int i = 0; i < newsList.size(); i++) {
					News news = newsList.get(i);
					Notification notification = new Notification();
					//设置消息通知图标
					notification.icon = icon;
					//设置消息通知标题
					notification.tickerText = news.title;
					//点击后自动取消通知
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					//消息通知的类别，1表示点击打开url，2显示内容。
					if(news.type == 1){
						// Type 1 opens news.url when tapped. Type 2 shows the description as its
						// title and has no tap action. Other types get no event info.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(news.url));
						//消息通知标题点击后跳转的地址
						PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.setLatestEventInfo(getApplicationContext(), news.title, news.description, pIntent);
					}else if(news.type == 2){
						notification.setLatestEventInfo(getApplicationContext(), news.description, "", null);
					}
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					// The id comes from news.id's hash, so a later item with the same id replaces
					// the earlier notification instead of adding one.
					mNotificationManager.notify(news.id.hashCode(), notification);
				}
			}
			return false;
		}
	});
	
	@Override
	public void onCreate() {
		super.onCreate();
		//推送服务器地址
		Constant.HOST_URL = getString(R.string.ibeacon_push_host);
		if(Build.VERSION.SDK_INT >= 18){
			//注册接收扫描蓝牙的广播
			IntentFilter filter = new IntentFilter();
			//设置接收的广播类型
			filter.addAction(ACTION_PUSH);
			//注册服务的广播
			mReceiver = new PushServiceReceiver();
			//注册接收推送广播
			registerReceiver(mReceiver, filter);
			//添加计时器周期性的扫描蓝牙信息
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//注册Alarm用作重复接受广播
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent(ACTION_PUSH);
					// Uses the ACTION_PUSH hash as the request code with the same action.
					// onDestroy rebuilds an equal PendingIntent to cancel this alarm, and
					// FLAG_CANCEL_CURRENT replaces any earlier one.
					PendingIntent pendAlarm = PendingIntent.getBroadcast(PushService.this, ACTION_PUSH.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
					// The first broadcast comes one second after this runs and then every 300000
					// ms (5 minutes), on wall-clock RTC time, which does not wake the device.
					am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1 * 1000, 5*60* 1000, pendAlarm);
				}
			}, 3000);
		}else{
			Log.d("PushService", "手机系统版本较低，暂不支持推送模块。");
		}
	}
	
	//onStartCommand:服务通过调用startService()方法启动，该回调方法执行；
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only a start that comes while icon is still 0 reads the extras, so later startService
		// calls keep the first id and icon.
		if(icon == 0){
			//首次启动时从外部获取参数
			id = intent.getStringExtra("id");
			//页面推送消息时需要的资源id
			icon = intent.getIntExtra("icon", 0);
		}
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// killing it.
		return Service.START_NOT_STICKY;
	}
	
	
	private void push(String uuid, String major, String minor){
		// The task sends the whole beacon list and the user id, and its result returns through
		// onTaskResult.
		QueuePushTask task = new QueuePushTask(PushService.this);
		task.type = Constant.BUSINESS.QUEUEPUSH;
		task.param = datas;
		task.params = new Object[]{id};
		TaskManager.getInstance().addCommand(task);
	}
	
	@Override
	public void onDestroy() {
			//停止alarm
			Intent intent = new Intent(ACTION_PUSH);
			PendingIntent pendAlarm = PendingIntent.getBroadcast(PushService.this, ACTION_PUSH.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendAlarm);
			// Drops pending scan-stop runnables and undelivered task results so that none of them
			// run after datas is nulled.
			mHandler.removeCallbacksAndMessages(null);
			//注销广播
		if(mReceiver != null){
			BluetoothUtil.getInstance(getApplicationContext()).stopLeScan(mLeScanCallback);
			unregisterReceiver(mReceiver);
		}
		datas = null;
		super.onDestroy();
	}
	
	
	//onBind():服务通过调用Context.bindService()方法绑定时，该回调方法执行；
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	//onUnbind():服务通过调用Context.unbindService()方法解除绑定时，该回调方法执行；
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	/**
	 * 开始扫描蓝牙
	 */
	private void startLeScan(){
		// Posted before the scan starts. For example, a broadcast at time T stops the scan at
		// T+10000 ms and pushes only if at least one beacon was found.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BluetoothUtil.getInstance(getApplicationContext()).stopLeScan(mLeScanCallback);
				Log.d("PushService", "结束扫描ibeacon，请求推送消息。");
				Log.d("PushService", "扫描到的ibeacon数量："+datas.size());
				if(datas.size()>0){
					//发送推送消息请求
					push(datas.get(0).uuid, datas.get(0).major, datas.get(0).minor);
				}
			}
		}, SCANTIME);
		if(datas == null){
			datas = new ArrayList<Device>();
		}
		// Clearing makes each push report only the beacons seen in this window.
		datas.clear();
		Log.d("PushService", "开始扫描ibeacon...");
		BluetoothUtil.getInstance(getApplicationContext()).startLeScan(mLeScanCallback);
	}
	
	/**
	 * 判断设备是否已经添加到数据集
	 * @param address 设备地址
	 * @return
	 */
	public boolean isAdd(String address){
		if(datas != null){
			for(int i=0; i<datas.size(); i++){
				// Linear search by address; it runs on mHandler's thread once for each scan
				// result.
				if(address.equals(datas.get(i).address)){
					return true;
				}
			}
		}
		return false;
	}
	

	@Override
	public void onTaskResult(Task task) {
		// Forwards the finished task as a message, so handleMessage builds notifications on
		// mHandler's thread whichever thread calls this.
		Message msg = mHandler.obtainMessage();
		msg.obj = task;
		msg.sendToTarget();
	}

}
