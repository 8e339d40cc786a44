/*
 * Runs a home-screen widget: each tap on the widget comes back to this service as a start command,
 * and the service redraws the widget as the data panel, the error panel or just the toggle icons.
 * A refresh first checks connectivity, which also records app and device details, then logs in on
 * an AsyncTask with the stored account and runs three follow-up API calls. On the main thread it
 * then draws either the figures stored in the "user_info" preferences or a login prompt. The
 * shared isRefresh flag decides which refresh icon each redraw shows. Two receivers registered in
 * onCreate redraw the widget on connectivity changes and on a login-refresh broadcast, and Wi-Fi
 * and mobile data are toggled directly, mobile data through reflection.
 */
package com.fenraren.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.common.LogEx;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class WgService extends Service {
	public static final String TAG = "WgService";
	/**
	 * Same string as the platform's connectivity-change broadcast action, which NetChange reacts
	 * to.
	 */
	private static final String NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Action that LoginRefresh listens for; it redraws from stored data without logging in.
	 */
	public static final String WIDGET__REFRESH = "widget.login.refresh";
	/**
	 * Filled by isNetwork on each connected refresh and then written to the "version" preferences;
	 * imsi is also stored as "mintype" after a successful login.
	 */
	private String imsi = "",
			packageName = "", versionName = "";
	private int versionCode = 0;

	private ConnectivityManager mConnectivityManager;

	private WifiManager mWifiManager;

	private Context myContext;

	private IntentFilter receiverFilter;
	/**
	 * Chooses refresh_on or refresh_off in every full redraw; false while a login is running.
	 */
	private boolean isRefresh = true;
	/**
	 * Passed unchanged to CommonUtil.create3DProgress on each progress draw.
	 */
	private Bitmap bitmap = null;
	private NetChange netChange = null;
	private LoginRefresh loginRefresh = null;
	private IntentFilter mIntentFilter;

	@Override
	public void onCreate() {
		LogEx.d(TAG, "onCreate");
		super.onCreate();
		myContext = this;
		mWifiManager = (WifiManager) myContext
				.getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// Both receivers are created and registered here and unregistered in onDestroy, so they
		// live exactly as long as the service.
		netChange = new NetChange();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(NETWORK_CHANGE);

		loginRefresh = new LoginRefresh();
		receiverFilter = new IntentFilter(WIDGET__REFRESH);
		registerReceiver(netChange, mIntentFilter);
		registerReceiver(loginRefresh, receiverFilter);
	}

	@Override
	public void onDestroy() {
		LogEx.d(TAG, "onDestroy");
		super.onDestroy();
		if (netChange != null) {
			unregisterReceiver(netChange);
		}
		if (loginRefresh != null) {
			unregisterReceiver(loginRefresh);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent or action throws here and ends in the catch below, so nothing is drawn
			// for that start.
			String action = intent.getAction();
			if (action.equals(WgAction.ACTION_APP_WIDGET_REFRESH)) {
				// The argument travels through refreshUI into LoginAsyn as the fourth argument of
				// LoginCheck; an explicit refresh tap passes "2" and any unmatched action passes
				// "1".
				refreshUI("2");
			} else if (action.equals(WgAction.ACTION_APP_WIDGET_OPEN)) {

				// Reusing the package launch intent keeps the flags it comes with, which starting
				// an activity from a service context needs; a null result throws and is caught
				// below.
				Intent intentMain = myContext.getPackageManager()
						.getLaunchIntentForPackage("com.fenraren");
				startActivity(intentMain);
			} else if (action.equals(WgAction.ACTION_APP_WIDGET_WIFI)) {
				setWifi();
			} else if (action.equals(WgAction.ACTION_APP_WIDGET_3G)) {
				set3g();
			} else if (action.equals(WgAction.ACTION_APP_WIDGET_BTN)) {
				// Same launch intent, but retargeted to the login activity in phone-window mode
				// with "_tag" set to "0".
				Intent intentbtn = myContext.getPackageManager()
						.getLaunchIntentForPackage("com.fenraren");
				intentbtn.setClass(myContext, MainLoginActivity.class);
				intentbtn.putExtra(MainLoginActivity._WINDOW_TYPE, MainLoginActivity.WINDOW_TYPE_PHONE);
				intentbtn.putExtra("_tag", "0");
				LogEx.d("wg", "从小部件点击了登录按钮!");
				startActivity(intentbtn);
			} else if(action.equals(WgAction.ACTION_APP_WIDGET_LOGNOUT)){
				// true selects the tap-to-log-in error text rather than the phone-account one.
				notifyWidgetNo(true);
			} else {
				refreshUI("1");
			}
		} catch (Exception e) {
			// Any failure in one branch is tracked and logged and the service keeps running.
			TrackingHelper.trkExceptionInfo("onStart", e);
			LogEx.d(TAG, e.toString());
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * isNetwork runs first because it also fills imsi, which LoginAsyn later stores as "mintype".
	 * The refresh icon stays off until LoginAsyn.onPostExecute, or the "AD" branch, sets isRefresh back to true. If
	 * auto is null, the widget is only redrawn. User type "AD" skips the login and shows the
	 * phone-account message instead.
	 */
	private void refreshUI(String auto) {
		if (isNetwork()) {
			isRefresh = false;
			notifyWidgetInit();
			if (auto != null) {
				if ("AD".equals(CommonUtil.getCurrentLoginUserType())) {
					isRefresh = true;
					notifyWidgetNo(false);
				} else {
					new LoginAsyn().execute(auto);
				}
			}
		} else {
			notifyWidgetInit();
			Toast.makeText(myContext, "您还没有联接网络,请联网后再试!", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Only flips the Wi-Fi state; the icon is redrawn when the resulting connectivity broadcast
	 * reaches NetChange.
	 */
	private void setWifi() {
		if (mWifiManager.isWifiEnabled())
			mWifiManager.setWifiEnabled(false);
		else {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * If the current state cannot be read, getMobileDataStatus reports false, so this tries to
	 * enable mobile data.
	 */
	private void set3g() {
		if (getMobileDataStatus()) {
			setMobileDataStatus(false);
		} else {
			setMobileDataStatus(true);
		}
	}

	/**
	 * Full data view: toggle icons, balance text from "user_info", traffic figures and the
	 * progress arc, followed by the click wiring.
	 */
	private void notifyWidget() {
		ComponentName widget = new ComponentName(myContext, GrayWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(myContext);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.app_widget);
		views.setViewVisibility(R.id.lyshow1, View.VISIBLE);
		views.setViewVisibility(R.id.lyshow2, View.GONE);
		if (mWifiManager.isWifiEnabled()) {
			views.setImageViewResource(R.id.btnWifi, R.drawable.wifi_on);
		} else {
			views.setImageViewResource(R.id.btnWifi, R.drawable.wifi_off);
		}
		if (getMobileDataStatus()) {
			views.setImageViewResource(R.id.btn3G, R.drawable.cdma_on);
		} else {
			views.setImageViewResource(R.id.btn3G, R.drawable.cdma_off);
		}
		if (isRefresh) {
			views.setImageViewResource(R.id.btnRefresh, R.drawable.refresh_on);
		} else {
			views.setImageViewResource(R.id.btnRefresh, R.drawable.refresh_off);
		}
		// These preferences are rewritten by LoginAsyn; after its clear, keys not yet written
		// again fall back to the defaults below.
		SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		try {
			// A missing key yields "" here, the JSONObject constructor throws, and the balance
			// texts keep their layout defaults.
			JSONObject jsonObjectparent = new JSONObject(user.getString("info_cxye_new", ""));
			JSONObject jsonObject = new JSONObject(jsonObjectparent.getString("response"));
			// paytype "0" shows the balance only; any other value also shows the tvhf line from
			// "SSHFCX_moneyC".
			if (user.getString("paytype", "").equals("0")) {
				views.setTextViewText(R.id.tvye, Html.fromHtml("余额<font color=\"#FEFFFF\">" + jsonObject.getString("yuekeyong_total") + "</font>元"));
			} else {
				views.setViewVisibility(R.id.tvhf, View.VISIBLE);
				views.setTextViewText(R.id.tvye, Html.fromHtml("余额<font color=\"#FEFFFF\">" + jsonObject.getString("yuekeyong_total") + "</font>元"));
				views.setTextViewText(
						R.id.tvhf,
						Html.fromHtml("话费<font color=\"#FEFFFF\">"
								+ user.getString("SSHFCX_moneyC", "") + "</font>元"));
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("notifyWidget", e);
		}
		// -1 marks a missing value; each of the three texts is set only when its value is present.
		float zll = user.getFloat("LLCX_initValue", -1);
		float sy = 0;
		float syll = user.getFloat("LLCX_usedValue", -1);
		sy = user.getFloat("LLCX_spareValue", -1);

		// Two fixed decimals, so 12.5 becomes "12.50M" and 100 becomes "100.00M".
		DecimalFormat df = new DecimalFormat("0.00");
		if (-1 != syll)
			views.setTextViewText(R.id.llyy, Html.fromHtml("已用<font color=\"#FEFFFF\">"
					+ df.format(syll) + "M</font>"));
		if (-1 != sy)
			views.setTextViewText(R.id.llsy, Html.fromHtml("剩余<font color=\"#FEFFFF\">"
					+ df.format(sy) + "M</font>"));
		if (-1 != zll)
			views.setTextViewText(R.id.llcount, Html.fromHtml("总共<font color=\"#FEFFFF\">"
					+ df.format(zll) + "M</font>"));
		// For example, 30 used of 120 gives 25%, which is a 90-degree arc and the text "25%". The
		// cast truncates, so 33.9% is shown as "33%". Without both values, or with a zero total, the arc is drawn at 0.
		if (syll != -1 && zll != -1 && zll != 0) {
			// percentage used, converted to degrees of the progress arc
			float rangle = (float) ((syll / zll * 100.0f) * 3.6);
			views.setImageViewBitmap(R.id.pbll, createBp(rangle));
			views.setTextViewText(R.id.tvmsg, (int) (syll / zll * 100.0f) + "%");
		} else {
			views.setImageViewBitmap(R.id.pbll, createBp(0));
		}
		// Click intents are attached on every update because each call builds a fresh RemoteViews.
		OnClick(views);

		manager.updateAppWidget(widget, views);
	}

	/**
	 * Hides the data panel and shows the error panel with one of two messages, still wiring all
	 * click targets so the login button works.
	 */
	private void notifyWidgetNo(boolean login) {
		ComponentName widget = new ComponentName(myContext, GrayWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(myContext);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.app_widget);
		views.setViewVisibility(R.id.lyshow1, View.GONE);
		views.setViewVisibility(R.id.lyshow2, View.VISIBLE);
		String error;
		if (login) {
			error = "刷新失败,请点击登录";
		} else {
			error = "刷新失败,请登录手机账号";
		}
		views.setTextViewText(R.id.tv_diaplay_error, error);

		OnClick(views);

		manager.updateAppWidget(widget, views);
	}

	/**
	 * Same icon rendering as notifyWidget without balance or traffic data; used to show the
	 * refresh_off icon while a login starts, or the plain panel when offline.
	 */
	private void notifyWidgetInit() {

		ComponentName widget = new ComponentName(myContext, GrayWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(myContext);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.app_widget);
		views.setViewVisibility(R.id.lyshow1, View.VISIBLE);
		views.setViewVisibility(R.id.lyshow2, View.GONE);
		if (mWifiManager.isWifiEnabled()) {
			views.setImageViewResource(R.id.btnWifi, R.drawable.wifi_on);
		} else {
			views.setImageViewResource(R.id.btnWifi, R.drawable.wifi_off);
		}
		if (getMobileDataStatus()) {
			views.setImageViewResource(R.id.btn3G, R.drawable.cdma_on);
		} else {
			views.setImageViewResource(R.id.btn3G, R.drawable.cdma_off);
		}
		if (isRefresh) {
			views.setImageViewResource(R.id.btnRefresh, R.drawable.refresh_on);
		} else {
			views.setImageViewResource(R.id.btnRefresh, R.drawable.refresh_off);
		}
		OnClick(views);
		manager.updateAppWidget(widget, views);
	}

	/**
	 * Sets only the three icons; panel visibility and texts are left as the layout declares them.
	 */
	private void notifyWidgetWifi3G() {
		ComponentName widget = new ComponentName(myContext, GrayWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(myContext);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.app_widget);
		if (mWifiManager.isWifiEnabled()) {
			views.setImageViewResource(R.id.btnWifi, R.drawable.wifi_on);
		} else {
			views.setImageViewResource(R.id.btnWifi, R.drawable.wifi_off);
		}
		if (getMobileDataStatus()) {
			views.setImageViewResource(R.id.btn3G, R.drawable.cdma_on);
		} else {
			views.setImageViewResource(R.id.btn3G, R.drawable.cdma_off);
		}
		if (isRefresh) {
			views.setImageViewResource(R.id.btnRefresh, R.drawable.refresh_on);
		} else {
			views.setImageViewResource(R.id.btnRefresh, R.drawable.refresh_off);
		}
		OnClick(views);
		manager.updateAppWidget(widget, views);
	}

	/**
	 * Each target starts this service with its own action; the PendingIntents share request code 0
	 * but stay distinct because their actions differ, and flags 0 reuses a matching existing one.
	 */
	private void OnClick(RemoteViews views) {

		Intent intent_open = new Intent(myContext, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_OPEN);
		PendingIntent pIntent_open = PendingIntent.getService(myContext, 0, intent_open, 0);
		views.setOnClickPendingIntent(R.id.lymain, pIntent_open);

		Intent intent_ref = new Intent(myContext, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_REFRESH);
		PendingIntent pIntent_ref = PendingIntent.getService(myContext, 0, intent_ref, 0);
		views.setOnClickPendingIntent(R.id.lyRefresh, pIntent_ref);

		Intent intent_wifi = new Intent(myContext, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_WIFI);
		PendingIntent pIntent_wifi = PendingIntent.getService(myContext, 0, intent_wifi, 0);
		views.setOnClickPendingIntent(R.id.lyWifi, pIntent_wifi);

		Intent intent_3g = new Intent(myContext, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_3G);
		PendingIntent pIntent_3g = PendingIntent.getService(myContext, 0, intent_3g, 0);
		views.setOnClickPendingIntent(R.id.ly3G, pIntent_3g);

		Intent intent_btn = new Intent(myContext, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_BTN);
		PendingIntent pIntent_btn = PendingIntent.getService(myContext, 0, intent_btn, 0);
		views.setOnClickPendingIntent(R.id.btnLogin, pIntent_btn);

	}

	/**
	 * Same reflective call as setMobileDataStatus, but it resolves the ConnectivityManager from
	 * the given context.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			final ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// getDeclaredField only sees fields declared on this exact runtime class, not on its
			// superclasses.
			final Class<?> conmanClass = Class.forName(conman.getClass().getName());
			final Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField.get(conman);
			final Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataEnabled", e);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataEnabled", e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataEnabled", e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataEnabled", e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataEnabled", e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataEnabled", e);
		}
	}

	// toggles mobile data through the hidden mService of ConnectivityManager
	private void setMobileDataStatus(boolean enabled) {

		// Reads the private mService object and calls its boolean setMobileDataEnabled; each
		// listed failure is printed and tracked, so the data state is left as it was if the lookup
		// fails.
		try {
			Field iConMgrField;
			iConMgrField = Class.forName(
					mConnectivityManager.getClass().getName())
					.getDeclaredField("mService");
			iConMgrField.setAccessible(true);
			Object iConMgr = iConMgrField.get(mConnectivityManager);
			Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
			Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConMgr, enabled);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (SecurityException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("setMobileDataStatus", e);
		}

	}

	/**
	 * Calls the public getMobileDataEnabled on the runtime ConnectivityManager; any failure is
	 * tracked and reported as false.
	 */
	private boolean getMobileDataStatus() {
		final String mMethodName = "getMobileDataEnabled";
		Class cmClass = mConnectivityManager.getClass();
		Boolean isOpen = false;
		try {
			Method method;
			method = cmClass.getMethod(mMethodName);
			isOpen = (Boolean) method.invoke(mConnectivityManager, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("getMobileDataStatus", e);
		}
		return isOpen;
	}

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		LogEx.d(TAG,"onBind "+(intent==null?"null intent":intent.toString()));
		return null;
	}

	/**
	 * Stops this service by intent and drops the connectivity receiver.
	 */
	private void stopService() {
		stopService(new Intent(this, WgService.class));
		unregisterReceiver(netChange);
	}

	/**
	 * True only when an active network exists and is available; on that path it also refreshes
	 * imsi and the package details and saves them.
	 */
	private boolean isNetwork() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo infonet = cwjManager.getActiveNetworkInfo();
		boolean oplogin;
		if (infonet != null && infonet.isAvailable()) {
			oplogin = true;
			TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imsi = CommonUtil.getImsi();

			PackageManager packmanager = getPackageManager();
			// If the package lookup fails, the previous field values, initially "" and 0, are what
			// gets saved.
			try {
				PackageInfo info = packmanager.getPackageInfo(
						getPackageName(), 0);
				packageName = info.packageName;
				versionCode = info.versionCode;
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				TrackingHelper.trkExceptionInfo("isNetwork", e);
			}
			// The device model is stored under "phonetype" after CommonUtil.replaceBlank; imsi
			// goes in under "min".
			SharedPreferences version = getSharedPreferences("version", Context.MODE_PRIVATE);
			String strphonetype = Build.MODEL;
			strphonetype = CommonUtil.replaceBlank(strphonetype);
			SharedPreferences.Editor veditor = version.edit();
			veditor.putString("versionName", versionName);
			veditor.putString("min", imsi);
			veditor.putInt("versionCode", versionCode);
			veditor.putString("phonetype", strphonetype);

			veditor.commit();
		} else {
			oplogin = false;
		}

		return oplogin;

	}

	/**
	 * The angle comes from notifyWidget, 0 to 360 degrees, and is drawn over progress_bg1.
	 */
	private Bitmap createBp(float rangle) {
		return CommonUtil.create3DProgress(myContext,rangle,R.drawable.progress_bg1,0, bitmap); 
	}

	/**
	 * Runs the login and the follow-up API calls off the main thread; the params array carries the
	 * single refresh argument.
	 */
	class LoginAsyn extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean op = false;
			SaveGdctApi saveGdctApi = new SaveGdctApi(myContext);
			String result;
			Boolean chpwd = false;
			// A stored user name selects login type "2" with the saved name and password; without
			// one, type "1" is sent with empty credentials.
			if (!TextUtils.isEmpty(CommonUtil.getCurrentLoginUserName()))
				chpwd = true;

			if (chpwd) {
				String userNumber = CommonUtil.getCurrentLoginUserName();

				String pwd = CommonUtil.getCurrentLoginUserPw();
				result = saveGdctApi.LoginCheck("2", userNumber, pwd, params[0], "", "");
			} else {
				result = saveGdctApi.LoginCheck("1", "", "", params[0], "", "");
			}
			String strerrorcode = "";

			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing "errorcode" or any other parse failure lands in the catch and the task
				// reports false.
				strerrorcode = jsonObject.getString("errorcode");
				if (strerrorcode.equals("00")) {
					JSONObject post = jsonObject
							.getJSONObject("response");
					SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = user.edit();
					// The clear is committed first, so stored balance and traffic keys are also
					// removed before the new account fields go in.
					editor.clear();
					editor.commit();
					editor.putString("userNumber", post.getString("phone"));
					editor.putString("userName", post.getString("userName"));
					editor.putString("sessid", post.getString("sessionkey"));
					editor.putString("paytype", post.getString("payType"));
					editor.putString("mintype", imsi);
					editor.putString("custSort", post.getString("custSort"));
					editor.putString("newUpdatetime",
							post.getString("newUpdatetime"));
					editor.putString("birthDay", post.getString("birthDay"));
					editor.commit();
					SaveGdctApi api = new SaveGdctApi(myContext);
					// All three calls must succeed for a true result; the phone-bill call runs
					// only when paytype is "1", otherwise hf stays true.
					boolean ye = api.YecxNews();
					boolean hf = true;
					boolean ll = api.SaveapiapiLLCXs();
					if (user.getString("paytype", "").equals("1")) {
						hf = api.SaveapiSSHFCXs();
					}
					if (!ye || !hf || !ll) {
						return op;
					}
					op = true;
				}
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("doInBackground", e);
			}

			return op;
		}

		/**
		 * Runs on the main thread: it sets the refresh icon back on, then draws either the data
		 * view or the tap-to-log-in error.
		 */
		@Override
		protected void onPostExecute(Boolean isTrue) {
			isRefresh = true;
			if (!isTrue) {
				notifyWidgetNo(true);
			} else {
				notifyWidget();
			}

		}

	}

	/**
	 * Redraws from stored preferences without a network call: one pass with the refresh_off icon,
	 * then the full data view with refresh_on.
	 */
	private class LoginRefresh extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogEx.d(TAG,"LoginRefresh onReceive "+(intent==null?"null intent":intent.toString()));
			String action = intent.getAction();
			if (WIDGET__REFRESH.equals(action)) {
				isRefresh = false;
				notifyWidgetInit();
				isRefresh = true;
				notifyWidget();
			}
		}

	}

	/**
	 * Redraws only the toggle icons, which is how Wi-Fi and mobile data toggles become visible on
	 * the widget.
	 */
	private class NetChange extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogEx.d(TAG,"NetChange onReceive "+(intent==null?"null intent":" "+intent.toString()));
			String action = intent.getAction();
			if (NETWORK_CHANGE.equals(action)) {
				notifyWidgetWifi3G();
			}
		}

	}
}
