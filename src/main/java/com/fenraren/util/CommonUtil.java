package com.fenraren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.app.Act_base;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.Addr;
import com.fenraren.bean.ContactInfo;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_contact;
import com.fenraren.widget.WgAction;
import com.fenraren.widget.WgService;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共方法：登录状态与跳转、日期月份、数字文字、地市区县、Activity 集合、设备信息。
 * <p>
 * 登录状态保存在 SharedPreferences "user_info"（userNumber、userName、paytype、areaCode、sessid、custSort），
 * 登录账号保存在默认 SharedPreferences（usernumber_op、password_op、logintype）。
 */
public class CommonUtil {

	private static final String TAG = "CommonUtil";

	public static final boolean ISHONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	/** 分享用图片（如 wifi 二维码）的保存目录，文件名为 MD5 后的名字 + ".jpg" */
	public static final String SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/gdzt/img/";

	/** 省份名称 → 地市列表 */
	public static final Map<String, List<Addr>> LIST_CITY_OF_PROVINCE = new HashMap<String, List<Addr>>();
	/** 地市名称 → 区县列表 */
	public static final Map<String, List<Addr>> LIST_REGION_OF_CITY = new HashMap<String, List<Addr>>();

	/** 地市数据所属的省份（raw/cityjson 只有广东省的地市） */
	private static final String PROVINCE = "广东省";
	/** 宽带账号的后缀 */
	private static final String SUFFIX_163GD = "@163.gd";
	/** 默认 SharedPreferences 中保存自动登录账号的键 */
	private static final String AUTO_LOGIN_USER = "auto_login_usernumber";

	private static final String[] CHINESE_NUMBER = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 打开的页面 */
	private static final LinkedList<Activity> activityList = new LinkedList<Activity>();
	/** 套餐变更流程中的页面 */
	private static final LinkedList<Activity> activityListTc = new LinkedList<Activity>();

	private static long lastClickTime;
	private static long lastBackTime;

	private CommonUtil() {
	}

	private static Context app() {
		return GdctApplication.getInstance();
	}

	private static SharedPreferences userInfo(Context context) {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	// ------------------------------ 登录状态与跳转 ------------------------------

	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(userInfo(context).getString("userNumber", ""));
	}

	/** 已登录返回 true；未登录时打开登录页（新任务），登录后回到首页。 */
	public static boolean isLoginAndGo(Context context) {
		if (isLogin(context)) {
			return true;
		}
		MainLoginActivity.startActivityNewTask(context);
		return false;
	}

	/** 已登录返回 true；未登录时打开登录页，登录后回到当前页面。 */
	public static boolean isLoginAndGoNew(Context context) {
		if (isLogin(context)) {
			return true;
		}
		toLoginAct(context, "1");
		return false;
	}

	/**
	 * 打开手机登录页。tag 决定登录成功后的去向（见 LoginNewAsyn），"1" 为回到当前页面。
	 */
	public static void toLoginAct(Context context, String tag) {
		Intent intent = new Intent(context, MainLoginActivity.class);
		intent.putExtra(MainLoginActivity._WINDOW_TYPE, MainLoginActivity.WINDOW_TYPE_PHONE);
		intent.putExtra("_tag", tag);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static Class<?> getHomeClass() {
		return Act_base.class;
	}

	public static void toHomePage(Context context) {
		Intent intent = new Intent(context, getHomeClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 退出登录：清除 user_info 和保存的登录账号，小部件回到未登录状态。
	 * 
	 * @param isClearAutoLogin 用户主动退出时为 true，同时取消自动登录
	 */
	public static void Logout(Context context, boolean isClearAutoLogin) {
		LogEx.d(TAG, "Logout:" + getCurrentLoginUserName() + ",clearAutoLogin:" + isClearAutoLogin);
		userInfo(context).edit().clear().commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("usernumber_op")
				.remove("password_op").commit();
		if (isClearAutoLogin) {
			setAutoLoginUserName("");
		}
		try {
			context.startService(new Intent(context, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_LOGNOUT));
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("Logout", e);
		}
	}

	public static String getCurrentLoginUserName() {
		return PreferenceManager.getDefaultSharedPreferences(app()).getString("usernumber_op", "");
	}

	public static String getCurrentLoginUserPw() {
		return PreferenceManager.getDefaultSharedPreferences(app()).getString("password_op", "");
	}

	/** 登录类型："1" imsi、"2" 手机号、"AD" 宽带 */
	public static String getCurrentLoginUserType() {
		return PreferenceManager.getDefaultSharedPreferences(app()).getString("logintype", "");
	}

	public static String getAutoLoginUserName() {
		return PreferenceManager.getDefaultSharedPreferences(app()).getString(AUTO_LOGIN_USER, "");
	}

	public static void setAutoLoginUserName(String userName) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(AUTO_LOGIN_USER, userName).commit();
	}

	/** 自动登录的账号（登录记录中保存了密码的那一条），没有时返回 null */
	public static ContactInfo getAutoLoginUserInfo() {
		String name = getAutoLoginUserName();
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		ContactInfo info = DBhelperManager_contact.getInstance(app()).getLoginContactInfoByNumber(name);
		if (info == null || TextUtils.isEmpty(info.getPassWord())) {
			return null;
		}
		return info;
	}

	/** 清除明文保存的服务密码，重新用密码登录时再写入 */
	public static void hidePassword() {
		app().getSharedPreferences("userpwdtxt", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 后付费用户 */
	public static boolean isAfterPaidUser(Context context) {
		return "1".equals(userInfo(context).getString("paytype", ""));
	}

	/** 欢迎语中的称呼：用户名，没有时为号码 */
	public static String getWellcomeUser(Context context) {
		SharedPreferences user = userInfo(context);
		String name = user.getString("userName", "");
		return TextUtils.isEmpty(name) ? user.getString("userNumber", "") : name;
	}

	// ------------------------------ Activity 集合 ------------------------------

	public static void addActivity(Context context) {
		if (context instanceof Activity) {
			activityList.add((Activity) context);
		}
	}

	public static void removeActivity(Context context) {
		activityList.remove(context);
		activityListTc.remove(context);
	}

	/** 关闭最后打开的页面 */
	public static void finshLast() {
		if (!activityList.isEmpty()) {
			activityList.removeLast().finish();
		}
	}

	/** 关闭全部页面 */
	public static void finishProgram() {
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			activity.finish();
		}
	}

	public static void addActivityTc(Context context) {
		if (context instanceof Activity) {
			activityListTc.add((Activity) context);
		}
	}

	/** 关闭套餐变更流程中的全部页面 */
	public static void finishProgramTc() {
		List<Activity> list = new ArrayList<Activity>(activityListTc);
		activityListTc.clear();
		for (Activity activity : list) {
			activity.finish();
		}
	}

	/** 2 秒内按两次返回键退出程序 */
	public static void ExitApp(Activity activity, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - lastBackTime > 2000) {
			lastBackTime = now;
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			lastBackTime = 0;
			finishProgram();
			activity.finish();
		}
	}

	/** 500 毫秒内的重复点击 */
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	public static void CallPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// 没有拨号权限时交给拨号盘
			context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
					.addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	// ------------------------------ 宽带账号 ------------------------------

	/** 宽带账号加上 "@163.gd"，已有 "@" 后缀的换成它 */
	public static String add163gd(String account) {
		if (TextUtils.isEmpty(account)) {
			return account;
		}
		int i = account.indexOf("@");
		return (i != -1 ? account.substring(0, i) : account) + SUFFIX_163GD;
	}

	public static String remove163gd(String account) {
		if (account != null && account.endsWith(SUFFIX_163GD)) {
			return account.substring(0, account.length() - SUFFIX_163GD.length());
		}
		return account;
	}

	public static boolean isEndOf163gd(String account) {
		return account != null && account.endsWith(SUFFIX_163GD);
	}

	/** 去掉账号 "@" 及其后的部分 */
	public static String removeat(String account) {
		if (account == null) {
			return null;
		}
		int i = account.indexOf("@");
		return i != -1 ? account.substring(0, i) : account;
	}

	// ------------------------------ 日期与月份 ------------------------------

	/**
	 * 以 date 所在月为 -1 往前数的月份：-1 为当月，-2 为上月……，按 format 格式化。
	 */
	public static String getBeforeMoths(Date date, int month, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, month + 1);
		return new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
	}

	/** date 加上 month 个月（负数为之前），按 format 格式化 */
	public static String getBeforeMoth(Date date, int month, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, month);
		return new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
	}

	/** calendar 的时间加上 month 个月，格式同 getTime；不改变 calendar */
	public static String getBeforeMoth(Calendar calendar, int month) {
		Calendar c = (Calendar) calendar.clone();
		c.add(Calendar.MONTH, month);
		return getTime(c);
	}

	/** date 加上 month 个月（保留日），按 format 格式化 */
	public static String getBeforeMoth2(Date date, int month, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, month);
		return new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
	}

	/** 已出账单的最近月份往前数的月数：每月 4 号（含）以后是 1，之前是 2 */
	public static int getBillInitMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= 4 ? 1 : 2;
	}

	public static int getCurrentMonthLastDay() {
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 当月，yyyyMM */
	public static String getMonth() {
		return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getTime(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
	}

	/** 消息时间 "yyyy-MM-dd HH:mm:ss" 显示为 "MM月dd日 HH:mm"，其它格式原样返回 */
	public static String getDate(String date) {
		Date d = parse(date, "yyyy-MM-dd HH:mm:ss");
		return d == null ? date : new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(d);
	}

	/** 日流量日期 "yyyyMMdd" 或 "yyyy-MM-dd" 显示为 "MM月dd日"，其它格式原样返回 */
	public static String getDate2(String date) {
		Date d = parse(date, "yyyyMMdd");
		if (d == null) {
			d = parse(date, "yyyy-MM-dd");
		}
		return d == null ? date : new SimpleDateFormat("MM月dd日", Locale.CHINA).format(d);
	}

	/** 日期（yyyy-MM-dd 或 yyyyMMdd）是星期几 */
	public static String getWeek(String date) {
		Date d = parse(date, "yyyy-MM-dd");
		if (d == null) {
			d = parse(date, "yyyyMMdd");
		}
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static Date parse(String date, String pattern) {
		if (TextUtils.isEmpty(date) || date.length() != pattern.length()) {
			return null;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			sdf.setLenient(false);
			return sdf.parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** 月份序号（0 为一月）转为 "一月"…"十二月" */
	public static String toChineseMonth(int month) {
		return toChineseNumBer(month + 1) + "月";
	}

	/** 0～99 转为中文数字，如 12 为 "十二" */
	public static String toChineseNumBer(int number) {
		if (number < 0 || number > 99) {
			return String.valueOf(number);
		}
		if (number <= 10) {
			return CHINESE_NUMBER[number];
		}
		int tens = number / 10;
		int ones = number % 10;
		return (tens == 1 ? "" : CHINESE_NUMBER[tens]) + "十" + (ones == 0 ? "" : CHINESE_NUMBER[ones]);
	}

	/** 一位数的日期前补 0，如 "5" 为 "05" */
	public static String addZero(String day) {
		if (day != null && day.length() == 1) {
			return "0" + day;
		}
		return day;
	}

	// ------------------------------ 数字与文字 ------------------------------

	public static float getFloatFromString(String value, float defValue) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static int getIntegerFromStr(String value, int defValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static int getIntegerFromObject(Object value, int defValue) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null ? defValue : getIntegerFromStr(value.toString(), defValue);
	}

	/** 速率（kb）显示为 "512K"、"4M"、"1.5M" */
	public static String kb2Display(int kb) {
		if (kb < 1024) {
			return kb + "K";
		}
		return new DecimalFormat("0.#").format(kb / 1024f) + "M";
	}

	/** 去掉空格、制表符和换行 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		Matcher m = Pattern.compile("\\s*|\t|\r|\n").matcher(str);
		return m.replaceAll("");
	}

	/** 全角字符转为半角 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** 32 位小写 MD5 */
	public static String mD5crypt(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("mD5crypt", e);
			return str;
		}
	}

	/** 网络图片的本地缓存名（与 AsyncImageNewLoader.getCachePathName 相同，不含目录和 ".gd"） */
	public static String getUrl(String url) {
		return "urlfilename" + mD5crypt(url);
	}

	/** 把地址中的文件名按 UTF-8 编码（文件名可能含中文） */
	public static String encodeUrlFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		int i = url.lastIndexOf('/');
		try {
			return url.substring(0, i + 1) + URLEncoder.encode(url.substring(i + 1), "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return url;
		}
	}

	// ------------------------------ 图片 ------------------------------

	/** 按宽度等比缩放 */
	public static Bitmap setResizedBitmap(Bitmap bitmap, int width) {
		if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 环形进度图：底图上从 startAngle（0 为正上方，顺时针）起画 angle 度的圆弧。
	 * 
	 * @param bitmap 可复用的位图，为空或大小不符时新建
	 */
	public static Bitmap create3DProgress(Context context, float angle, int bgResId, int startAngle, Bitmap bitmap) {
		Bitmap bg = BitmapFactory.decodeResource(context.getResources(), bgResId);
		int w = bg != null ? bg.getWidth() : 100;
		int h = bg != null ? bg.getHeight() : 100;
		if (bitmap == null || !bitmap.isMutable() || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
		if (bg != null) {
			canvas.drawBitmap(bg, 0, 0, null);
		}
		float stroke = Math.min(w, h) / 10f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.rgb(0x3c, 0xb3, 0x71));
		RectF oval = new RectF(stroke, stroke, w - stroke, h - stroke);
		canvas.drawArc(oval, startAngle - 90, angle, false, paint);
		return bitmap;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// ------------------------------ 设备与网络 ------------------------------

	public static String getImsi() {
		try {
			TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			LogEx.d(TAG, "getImsi:" + e);
			return "";
		}
	}

	/** 本机号码，取不到时为 "" */
	public static String tryGetPhone() {
		try {
			TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
			String phone = tm.getLine1Number();
			if (phone == null) {
				return "";
			}
			return phone.startsWith("+86") ? phone.substring(3) : phone;
		} catch (Exception e) {
			return "";
		}
	}

	/** 本机的 IPv4 地址（非回环），没有时为 "" */
	public static String GetIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress address = addrs.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("GetIpAddress", e);
		}
		return "";
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 有可用网络 */
	public static boolean getNet(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 0 无网络，1 wifi，2 移动网络 */
	public static int checkNetWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** "wifi" 或 "3g"（移动网络），无网络时为 "" */
	public static String getNetworkType(Context context) {
		switch (checkNetWork(context)) {
		case 1:
			return "wifi";
		case 2:
			return "3g";
		default:
			return "";
		}
	}

	public static boolean checkDeviceHasNavigationBar() {
		Resources res = app().getResources();
		int id = res.getIdentifier("config_showNavBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	public static int getNavigationBarHeight() {
		Resources res = app().getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	// ------------------------------ 地市区县 ------------------------------

	/**
	 * 读取 raw/cityjson（[{"name","code"}]，code 为长途区号）和 raw/qujson（[{"city","name","code"}]，city 为地市区号），
	 * 填充 LIST_CITY_OF_PROVINCE 和 LIST_REGION_OF_CITY。地市按拼音排序，每个首字母的第一个地市带上字母。
	 */
	public static void loadAddrs(Context context) {
		try {
			JSONArray citys = new JSONArray(readRaw(context, R.raw.cityjson));
			List<Addr> cityList = new ArrayList<Addr>();
			final Map<Addr, String> letters = new HashMap<Addr, String>();
			Map<String, String> cityNameByCode = new HashMap<String, String>();
			for (int i = 0; i < citys.length(); i++) {
				JSONObject j = citys.getJSONObject(i);
				Addr addr = new Addr();
				addr.setName(j.getString("name"));
				addr.setAreatel(j.getString("code"));
				letters.put(addr, firstLetter(addr.getName()));
				cityList.add(addr);
				cityNameByCode.put(addr.getAreatel(), addr.getName());
				LIST_REGION_OF_CITY.put(addr.getName(), new ArrayList<Addr>());
			}
			Collections.sort(cityList, new Comparator<Addr>() {
				@Override
				public int compare(Addr a, Addr b) {
					return letters.get(a).compareTo(letters.get(b));
				}
			});
			String lastLetter = null;
			for (Addr addr : cityList) {
				String letter = letters.get(addr);
				addr.setFirstLetter(letter.equals(lastLetter) ? "" : letter);
				lastLetter = letter;
			}
			LIST_CITY_OF_PROVINCE.put(PROVINCE, cityList);

			JSONArray qus = new JSONArray(readRaw(context, R.raw.qujson));
			for (int i = 0; i < qus.length(); i++) {
				JSONObject j = qus.getJSONObject(i);
				String cityName = cityNameByCode.get(j.getString("city"));
				if (cityName != null) {
					Addr addr = new Addr();
					addr.setName(j.getString("name"));
					addr.setAreatel(j.getString("city"));
					LIST_REGION_OF_CITY.get(cityName).add(addr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("loadAddrs", e);
		}
	}

	private static String readRaw(Context context, int resId) throws Exception {
		InputStream in = context.getResources().openRawResource(resId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** 名称第一个字的拼音首字母（大写） */
	private static String firstLetter(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
		String first = pinyin != null && pinyin.length > 0 ? pinyin[0] : name;
		return first.substring(0, 1).toUpperCase(Locale.US);
	}

	/** 按地市区号查地市名称 */
	public static String getCityNameByProvinceNameAndCode(String province, String code) {
		List<Addr> list = LIST_CITY_OF_PROVINCE.get(province);
		if (list != null && code != null) {
			for (Addr addr : list) {
				if (code.equals(addr.getAreatel())) {
					return addr.getName();
				}
			}
		}
		return null;
	}

	public static List<String> getStringTitleFromAddrs(List<Addr> addrs) {
		List<String> titles = new ArrayList<String>();
		if (addrs != null) {
			for (Addr addr : addrs) {
				titles.add(addr.getName());
			}
		}
		return titles;
	}
}
