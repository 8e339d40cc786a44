/*
 * Runs a long-lived Android service that keeps one MQTT connection to a push host and hands
 * incoming messages to the app that owns each topic. onCreate loads the config and topics,
 * registers broadcast receivers and then sends a callback broadcast. Network updates reach
 * onNetworkChanged, which picks the network to use and then calls connect or disconnect. The
 * connection and current network are static, so they are shared across the process rather than
 * tied to one service instance. onDestroy tears the connection down, unregisters the receivers and
 * sets a restart alarm one minute ahead.
 */
package us.melretix.bearing;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenraren.R;

import us.melretix.bearing.mqtt.MqttConnection;
import us.melretix.bearing.mqtt.PayloadDecoder;
import us.melretix.bearing.push3.ConnectivityReceiver;
import us.melretix.bearing.push3.MessageFilter;
import us.melretix.bearing.push3.PackageReceiver;
import us.melretix.bearing.push3.PushConfig;
import us.melretix.bearing.push3.TimeTickReceiver;
import us.melretix.bearing.util.DeviceUtils;

public class PushService extends Service implements NetworkChangeListener {
	/**
	 * Static and assigned in onCreate, so resetPushManager works only after onCreate has run at
	 * least once in this process.
	 */
	private static PushManager pushManager;
	private PushConfig config;
	private BroadcastReceiver connectivityReceiver;
	private BroadcastReceiver pingReceiver;
	private BroadcastReceiver packageReceiver;
	private BroadcastReceiver clickReceiver;
	private BroadcastReceiver timeTickReceiver;
	private String clientId;

	public static String[] topics;
	/**
	 * Network chosen by onNetworkChanged; connect reads its state, so it has to be set before
	 * connect is called.
	 */
	public static NetworkInfo currentNetwork;

	/**
	 * Null means there is no live connection, and connect builds a new one only in that case.
	 */
	static MqttConnection connection = null;

	public static void resetPushManager() {
		pushManager.reset();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("BearingPush.PushService", "推送开始初始化");
		config = new PushConfig(this);

		pushManager = new PushManager(this);
		// stopSelf only requests a stop, so the rest of the setup below still runs in this call.
		if (!pushManager.isEnabled()) {
			Log.d("BearingPush.PushService", "推送stop");
			stopSelf();
		}
		topics = config.getTopics();

		clientId = DeviceUtils.getClientId(PushService.this);

		config.register(DeviceUtils.getAppId(PushService.this), getPackageName());

		registerReceivers();

		Log.d("BearingPush.PushService", "on create");
		sendCallBack();

	}

	public void sendCallBack() {
		Log.e("BearingPush.PushService", "------------>packageBroadcastReceiverCallBack");
		Intent startIntent = new Intent("us.melretix.bearing.action.CALL_BACK");
		sendBroadcast(startIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("BearingPush.PushService", "onStartCommand");
		// Below API 18, startForeground with an empty Notification and a random id raises the
		// process priority; START_STICKY asks the system to recreate the service after it is
		// killed.
		if (Build.VERSION.SDK_INT < 18) {
			/**
			 * 让进程拥有前台进程的保护级别
			 */
			startForeground(new Random().nextInt(), new Notification());
		}
		return START_STICKY;
	}

	public MqttConnection getConnection() {
		return connection;
	}

	/**
	 * Every receiver registered here is unregistered in onDestroy. packageReceiver is registered
	 * under three filters: package add and remove, plus the sub and unsub actions.
	 */
	private void registerReceivers() {
		IntentFilter timeTickIntent = new IntentFilter();
		timeTickIntent.addAction(Intent.ACTION_TIME_TICK);
		timeTickReceiver = new TimeTickReceiver();
		registerReceiver(timeTickReceiver, timeTickIntent);

		IntentFilter clickFilter = new IntentFilter("bearing.clicked");
		clickReceiver = new ClickReceiver(this);
		registerReceiver(clickReceiver, clickFilter);

		IntentFilter installFilter = new IntentFilter();
		installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package add and remove intents carry a package: URI, so the filter needs this scheme to
		// match them.
		installFilter.addDataScheme("package");
		// 安装卸载广播
		packageReceiver = new PackageReceiver(this);
		registerReceiver(packageReceiver, installFilter);

		connectivityReceiver = new ConnectivityReceiver(this);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		pingReceiver = new PingReceiver(this);
		registerReceiver(pingReceiver, new IntentFilter("bearing.ping"));

		registerReceiver(packageReceiver, new IntentFilter("bearing.sub"));
		registerReceiver(packageReceiver, new IntentFilter("bearing.unsub"));
	}

	/**
	 * Sets a one-shot wakeup broadcast for 60 * 1000 = 60000 ms of elapsed realtime from now.
	 * FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same action and request
	 * code 0.
	 */
	private void scheduleRestartAlarm() {
		AlarmManager ams = ((AlarmManager) this.getSystemService(ALARM_SERVICE));
		Intent intent = new Intent("com.gdct10000.action.PUSH_RESTART");
		// This flag lets the broadcast reach apps in the stopped state, and it exists only from
		// API 12 on.
		if (Build.VERSION.SDK_INT >= 12) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		ams.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60 * 1000, pendingIntent);
	}

	/**
	 * Rebuilds an intent with the same action and request code as scheduleRestartAlarm, so the
	 * alarm manager matches it and cancels that alarm.
	 */
	private void cancelRestartAlarm(int flags) {
		AlarmManager ams = ((AlarmManager) this.getSystemService(ALARM_SERVICE));
		Intent intent = new Intent("com.gdct10000.action.PUSH_RESTART");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, flags);
		ams.cancel(pendingIntent);
	}

	@Override
	public void onDestroy() {
		Log.d("BearingPush.PushService", "推送onDestroy");
		// The connection is stopped, disconnected and shut down before the reference is cleared,
		// so a later connect builds a fresh one.
		if (connection != null) {
			connection.stop();
			connection.disconnect();
			connection.shutdown();
			connection = null;
		}
		// Cancelling first and then scheduling leaves a single restart alarm pending.
		cancelRestartAlarm(PendingIntent.FLAG_CANCEL_CURRENT);
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(packageReceiver);
		unregisterReceiver(clickReceiver);
		unregisterReceiver(pingReceiver);
		unregisterReceiver(timeTickReceiver);
		scheduleRestartAlarm();
		// Undoes the startForeground call that onStartCommand makes below API 18.
		if (Build.VERSION.SDK_INT <= 17) {
			stopForeground(true);
		}
		super.onDestroy();
	}

	public void connect() {
		Log.d("BearingPush.PushService", " start connect");
		MessageFilter filter = new MessageFilter(this);
		try {
			// Acts only when the stored network reports CONNECTED. It creates and connects on port
			// 1883 with the configured host, client id and topics, or resubscribes the existing
			// connection to the current topic list.
			if (PushService.currentNetwork.getState() == NetworkInfo.State.CONNECTED) {
				if (connection == null) {
					connection = new MqttConnection(PushService.currentNetwork, getString(R.string.bearing_push_host),
							1883, clientId, config.getTopics());
					connection.connect(new ConnectCallback(this,filter));
				} else {
					connection.subscribe(config.getTopics());
				}
			}
		} catch (RejectedExecutionException e) {
			Log.e("BearingPush.PushService", e.getMessage(), e);
		}
	}

	public void disconnect() {
		Log.w("BearingPush.PushService", "---------->release()");
		if (connection != null) {
			connection.disconnect();
			connection.shutdown();
			connection = null;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onNetworkChanged(NetworkInfo info) {
		// Wi-Fi wins. A Wi-Fi update, or the first update when none is stored, is always taken,
		// and a non-Wi-Fi update is dropped while a stored Wi-Fi network is connected. For
		// example, with Wi-Fi connected a mobile update returns here, and with mobile stored a
		// Wi-Fi update replaces it.
		if (isWifi(info) || PushService.currentNetwork == null) {
			// 如果无线网接通，以它为准
		} else if (isWifi(PushService.currentNetwork) && PushService.currentNetwork.isConnected()) {
			// 无线网已接通，忽略其它
			return;
		}

		PushService.currentNetwork = info;
		MqttConnection.setNetwork(PushService.currentNetwork);
		if (info.isConnected()) {
			connect();
		} else {
			disconnect();
		}
	}

	private boolean isWifi(NetworkInfo info) {
		// The name is uppercased before matching, so both "WIFI" and "wifi" count as Wi-Fi.
		return info.getTypeName().toUpperCase().contains("WIFI");
	}

	/**
	 * Messages are dropped while push is disabled. A topic with no owning package is unsubscribed
	 * so it stops arriving.
	 */
	final void onMessageReceived(String topic, String rawPayload, String msgId) {
		if (!pushManager.isEnabled()) {
			return;
		}
		String pkg = config.findPackage(topic);
		String payload = PayloadDecoder.decode(rawPayload);
		Log.d("BearingPush.PushService", String.format("topic > %s ; payload > %s ; package > %s ; permission > %s",
				topic, payload, pkg, "bearing.permission.push.service"));

		if (pkg == null) {
			Log.d("BearingPush.PushService", String.format("manager : %s ", connection));
			connection.unsubscribe(topic);
			return;
		}

		try {
			// "type" (int) and "data" (object) are required; if either is missing, a JSONException
			// is printed and the message is dropped.
			JSONObject body = new JSONObject(payload);
			int type = body.getInt("type");
			JSONObject data = body.getJSONObject("data");
			// Each optional field becomes null when it is absent.
			String action = data.has("action") ? data.getString("action") : null;
			String title = data.has("title") ? data.getString("title") : null;
			String desp = data.has("description") ? data.getString("description") : null;
			String content = data.has("action_content") ? data.getString("action_content") : null;
			Log.d("BearingPush.PushService",
					String.format("action: %s ,title: %s ,desc: %s ,action_content: %s", action, title, desp, content));
			// The action is prefixed with the target package, and setPackage limits delivery to
			// that one app.
			Intent pushIntent = new Intent(pkg + ".action.SHOW_NOTIFICATION");
			pushIntent.setPackage(pkg);

			pushIntent.putExtra("bearing.extra.show_push_appid", topic);
			pushIntent.putExtra("bearing.extra.show_push_type", type);
			pushIntent.putExtra("bearing.extra.show_push_msgid", msgId);
			pushIntent.putExtra("bearing.extra.notification_action", action);
			pushIntent.putExtra("bearing.extra.notification_title", title);
			pushIntent.putExtra("bearing.extra.notification_description", desp);
			pushIntent.putExtra("bearing.extra.notification_action_content", content);

			Log.d("BearingPush.PushService", "推送消息到达:" + pushIntent.toString());

			MessageFilter filter = new MessageFilter(this);
			// The text filtered is title + content; a null field turns into the text "null", so
			// title null with content "x" is checked as "nullx".
			if (!filter.isFiltered(title + content)) {
				sendBroadcast(pushIntent);
				Log.d("BearingPush.PushService", "推送消息已经广播:" + pushIntent.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
