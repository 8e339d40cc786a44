/*
 * Shared static state and helpers for network test tasks. Configuration such as account, uid,
 * flags and wait times is parsed from a JSON string, applied to static fields, and on success
 * cached for two days in the "User" preferences so restorePluginInfo can reapply it later. Traffic
 * counters come from /proc/uid_stat files when present, falling back to TrafficStats, and the
 * first counter call decides which source all later calls use. The remaining methods format rates,
 * sizes and times, sanitize sentinel values, map TaskType to report codes through a lazily built
 * table, and decide when a task is due.
 */
package com.zenvilix.Task.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.util.Log;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.cache.ExpiringCache;
import com.zenvilix.location.LocationInfo;
import com.zenvilix.report.CellSignalInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskGlobal {
	/**
	 * Minimum gap in milliseconds between signal tasks in isDue; parseConfig replaces it from the
	 * "signalwaite" key.
	 */
	private static long signalWaitMillis = 30000;
	/**
	 * Minimum gap in milliseconds between non-signal tasks in isDue; parseConfig replaces it from
	 * the "taskwaite" key.
	 */
	private static long taskWaitMillis = 5000;

	public static String account = "InetPlugins";
	public static String accountLink = "";
	public static String uid = "0";

	/**
	 * Filled on the first buildOrdinalMap call and reused afterwards.
	 */
	private static int[] ordinalToCase;
	/**
	 * -1 means no source has been chosen yet; the first call of getAppRxBytes or getAppTxBytes
	 * sets it to 0 (per-uid proc file) or 1 (device totals), and nothing here resets it.
	 */
	private static int trafficMode = -1;

	/**
	 * Both flags default to 1 and are overwritten only by parseConfig.
	 */
	public static int signalFlag = 1;
	public static int taskFlag = 1;

	public static CellSignalInfo reporter;
	public static IpProvider ipProvider;
	public static LocationInfo netChecker = new LocationInfo();
	/**
	 * Empty until getOutIp obtains a non-null address; after that the cached value is returned
	 * without asking ipProvider again.
	 */
	public static String outIp = "";
	/** 正在测试的任务名，无任务时为 null */
	public static String checkContent = null;
	/** 是否有作业正在测试 */
	public static boolean TestDoing = false;
	/** 最近一次作业异常信息 */
	public static String exceptionInfo = "";
	private static final SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Returns -1 for a null type and for any type whose table entry matches no case below; for
	 * example ePingTest maps to case 6, which is not listed, so it yields -1, while eCQT maps to
	 * 23 and yields 1.
	 */
	public static int taskCode(TaskType taskType) {
		int result = -1;
		if (taskType != null)
			switch (buildOrdinalMap()[taskType.ordinal()]) {
			case 23:
				result = 1;// CQT
				break;
			case 24:
				result = 2;// DT
				break;
			case 3:
				result = 7;// eWebTest
				break;
			case 4:
				result = 8;// eVideoTest
				break;
			case 14:
				result = 6;// eSilentTest
				break;
			case 28:
				result = 5;// eSignal
				break;
			case 26:
				result = 4;// custom
				break;
			case 25:
				result = 3;// auto test
				break;

			case 27:
				result = 0;// probe back
				break;

			default:
				break;
			}
		return result;
	}

	public static String formatScaled(double value, int scale) {
		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 1.2345 at scale 3 gives "1.235".
		return new BigDecimal(value).setScale(scale, 4).toString();
	}

	public static String formatSeconds(int millis) {
		// Integer.MAX_VALUE and negatives serve as "no value" markers and print as "- "; otherwise
		// 1234 ms becomes "1.234".
		return millis == Integer.MAX_VALUE || millis < 0 ? "- " : formatScaled(millis / 1000.0, 3);
	}

	public static double roundTo(double value, int scale) {
		try {
			// Returns 0 when BigDecimal rejects the input, which happens for NaN and infinities.
			return new BigDecimal(value).setScale(scale, 4).doubleValue();
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 格式化网速
	 * 
	 * @param bytesPerSec
	 * @return String
	 */
	public static String formatBitrate(double bytesPerSec) {
		String result;
		if (Double.isNaN(bytesPerSec) || bytesPerSec < 0)
			result = "- ";
		else {
			// The input is in bytes, so it is multiplied by 8 before picking a decimal unit;
			// 125000 bytes/s is 1,000,000 bits, not below 1e6, so it prints "1.0Mbps".
			double bitsPerSec = bytesPerSec * 8;
			if (bitsPerSec < 1e3)
				result = String.format("%1sbps", roundTo(bitsPerSec, 2));
			else if (bitsPerSec < 1e6)
				result = String.format("%1sKbps", roundTo(bitsPerSec / 1e3, 2));
			else if (bitsPerSec < 1e9)
				result = String.format("%1sMbps", roundTo(bitsPerSec / 1e3 / 1e3, 2));
			else
				result = String.format("%1sGbps", roundTo(bitsPerSec / 1e3 / 1e3 / 1e3, 2));
		}
		return result;
	}

	public static double toKbps(double kbps) {
		// NaN or negative input yields -1; otherwise the value times 8 over 1000, so 1000 gives
		// 8.0.
		return Double.isNaN(kbps) || kbps < 0 ? -1 : roundTo(kbps * 8 / 1000.0, 2);
	}

	public static double toMbps(double kbps) {
		// Same scaling as toKbps with an extra division by 1000, so 125000 gives 1.0.
		return Double.isNaN(kbps) || kbps < 0 ? -1 : roundTo(kbps * 8 / 1000.0 / 1000.0, 2);
	}

	public static String formatBytes(long bytes) {
		String result = "-";
		try {
			// Units step by 1024 rather than 1000; 1536 bytes is at least 1024 and below 1048576,
			// so it prints "1.5KB".
			if (bytes < 0)
				result = "- ";
			else if (bytes < 1024)
				result = String.format("%1sB", bytes);
			else if (bytes < 1024 * 1024)
				result = String.format("%1sKB", roundTo(bytes / 1024.0, 2));
			else if (bytes < 1024 * 1024 * 1024)
				result = String.format("%1sMB", roundTo(bytes / 1024.0 / 1024.0, 2));
			else
				result = String.format("%1sGB", roundTo(bytes / 1024.0 / 1024.0 / 1024.0, 2));
		} catch (Exception e) {

		}
		return result;
	}

	public static String formatMegabytes(long bytes) {
		String result = "-";
		try {
			if (bytes < 0)
				result = "- ";
			else
				result = String.format("%1s", roundTo(bytes / 1024.0 / 1024.0, 2));
		} catch (Exception e) {

		}
		return result;
	}

	public static String formatLatency(double d) {
		// Same marker handling and millisecond-to-seconds scaling as formatSeconds, but for a
		// double input.
		return d == Integer.MAX_VALUE || d < 0 ? "- " : formatScaled(d / 1000.0, 3);
	}

	public static String getOutIp() {
		// Keeps asking the provider on every call while the cache is empty, so a null answer is
		// retried next time instead of being stored.
		if (outIp.length() <= 0 && ipProvider != null) {
			String ip = ipProvider.getOutIP(false);
			if (ip != null)
				outIp = ip;
		}
		return outIp;
	}

	/**
	 * Sleeps the current thread for the given time.
	 * 
	 * @param ms
	 *            milliseconds
	 */
	public static void sleepQuietly(int ms) {
		try {
			// An interrupt ends the sleep early; the exception is only printed, not rethrown.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return app uid
	 * @param context
	 */
	public static int getAppUid(Context context) {
		int uid = 0;
		try {
			// Stays 0 if the package lookup fails, which the traffic methods treat as "use
			// device-wide totals".
			uid = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return uid;
	}

	/**
	 * @param uid
	 *            the application uid
	 * @return RX (download) traffic bytes of the application
	 */
	public static long getRxBytes(int uid) {
		long totalBytes;
		// A positive uid reads the per-uid proc counter first and only falls back to TrafficStats
		// when that read gives 0 or less; any other uid gets whole-device receive bytes.
		if (uid > 0) {
			totalBytes = readTcpRcv(uid);
			if (totalBytes <= 0) {
				totalBytes = TrafficStats.getUidRxBytes(uid);
			}
		} else {
			totalBytes = TrafficStats.getTotalRxBytes();
		}

		return totalBytes;

	}

	public static long getAppRxBytes(Context context) {
		long totalBytes = 0;
		int uid = getAppUid(context);
		// These local constants must match the values used in getAppTxBytes, because both methods
		// share trafficMode and whichever runs first fixes the source for both.
		final int TRAFFIC_MODE_TCP = 0;
		final int TRAFFIC_MODE_TCP2 = 1;

		// On the first call the choice depends on whether getAppUid returned a positive uid.
		if (trafficMode == -1) {
			if (uid > 0) {
				trafficMode = TRAFFIC_MODE_TCP;
				totalBytes = readTcpRcv(uid);
				if (totalBytes <= 0)
					totalBytes = TrafficStats.getUidRxBytes(uid);
			} else {
				trafficMode = TRAFFIC_MODE_TCP2;
				totalBytes = TrafficStats.getTotalRxBytes();
			}
		} else {
			switch (trafficMode) {
			case TRAFFIC_MODE_TCP:
				totalBytes = readTcpRcv(uid);
				if (totalBytes <= 0)
					totalBytes = TrafficStats.getUidRxBytes(uid);
				break;

			case TRAFFIC_MODE_TCP2:
				totalBytes = TrafficStats.getTotalRxBytes();
				break;

			}
		}
		return totalBytes;

	}

	/**
	 * @param uid
	 *            the application uid
	 * @return TX (upload) traffic bytes of the application
	 */
	public static long getTxBytes(int uid) {
		long totalBytes;
		// Mirrors getRxBytes for sent bytes: proc file first for a positive uid, then TrafficStats
		// per-uid, otherwise device totals.
		if (uid > 0) {
			totalBytes = readTcpSnd(uid);
			if (totalBytes <= 0) {
				totalBytes = TrafficStats.getUidTxBytes(uid);
			}
		} else {
			totalBytes = TrafficStats.getTotalTxBytes();
		}

		return totalBytes;

	}

	/**
	 * @param context
	 *            the application context
	 * @return TX (upload) traffic bytes of the application
	 */
	public static long getAppTxBytes(Context context) {
		long totalBytes = 0;
		int uid = getAppUid(context);
		// Same 0 and 1 values as in getAppRxBytes, so the mode set by either method is read
		// correctly by the other.
		final int USE_PROC_FS = 0;
		final int USE_TRAFFIC_TATS = 1;
		if (trafficMode == -1) {
			if (uid > 0) {
				trafficMode = USE_PROC_FS;
				totalBytes = readTcpSnd(uid);
				if (totalBytes <= 0)
					totalBytes = TrafficStats.getUidTxBytes(uid);
			} else {
				trafficMode = USE_TRAFFIC_TATS;
				totalBytes = TrafficStats.getTotalTxBytes();
			}
		} else {
			switch (trafficMode) {
			case USE_PROC_FS:
				totalBytes = readTcpSnd(uid);
				if (totalBytes <= 0)
					totalBytes = TrafficStats.getUidTxBytes(uid);
				break;

			case USE_TRAFFIC_TATS:
				totalBytes = TrafficStats.getTotalTxBytes();
				break;

			}
		}
		return totalBytes;
	}

	private static long readTcpSnd(int uid) {
		long totalBytes = 0;
		// Returns 0 when the file is absent, unreadable or not a number, which callers take as a
		// cue to fall back to TrafficStats.
		String filename = String.format("/proc/uid_stat/%s/tcp_snd", uid);
		StringBuilder stringBuilder = new StringBuilder();
		try {
			File file = new File(filename);
			if (!file.exists())
				return totalBytes;
			FileReader reader = new FileReader(filename);
			BufferedReader bufferedReader = new BufferedReader(reader, 8192);
			try {
				String line = null;
				// All lines are joined without separators before parsing, so a file holding "123"
				// and a line break parses as 123.
				while ((line = bufferedReader.readLine()) != null)
					stringBuilder.append(line);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			totalBytes = Long.parseLong(stringBuilder.toString());
		} catch (Exception e) {
		}
		return totalBytes;
	}

	private static long readTcpRcv(int uid) {
		long totalBytes = 0;
		// Same reading and failure rules as readTcpSnd, applied to the received-bytes file.
		String filename = String.format("/proc/uid_stat/%s/tcp_rcv", uid);
		StringBuilder stringBuilder = new StringBuilder();
		try {
			File file = new File(filename);
			if (!file.exists())
				return totalBytes;
			FileReader reader = new FileReader(filename);
			BufferedReader bufferedReader = new BufferedReader(reader, 8192);
			try {
				String line = null;
				while ((line = bufferedReader.readLine()) != null)
					stringBuilder.append(line);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			totalBytes = Long.parseLong(stringBuilder.toString());
		} catch (Exception e) {
		}
		return totalBytes;
	}

	/**
	 * @param context
	 *            app context
	 * @return AppType,maybe error
	 */
	public static AppType getAppType(Context context) {
		// Stays eUnknow for any package name other than the two matched below.
		AppType type = AppType.eUnknow;
		try {
			String package_ = context.getPackageName();
			Log.d("TaskGlobal", package_);
			if (package_.equals("inet.GDTEL.com"))
				type = AppType.eInet;
			else if (package_.equals("com.zenvilix.ctdetection"))
				type = AppType.eDetection;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * @param context
	 * @param appId
	 * @return the base user agent with the app id and the version name
	 *         appended inside its parentheses
	 */
	public static String buildUserAgent(Context context, String appId) {
		String inetUserAgentHead = "Mozilla/4.0 (compatible; MSIE 5.00; inet_gd_inet.GDTEL.com)";
		// The detection header is chosen from AbsTask.appType, not from the context's package
		// name.
		if (AbsTask.appType != null && AbsTask.appType == AppType.eDetection) {
			inetUserAgentHead = "Mozilla/4.0 (compatible; MSIE 5.00; detection_gd_com.zenvilix.detection)";
		}
		// Drops the closing parenthesis and appends ";appId;version)", so appId "A1" with version
		// "2.0" ends the string with "...;A1;2.0)".
		inetUserAgentHead = inetUserAgentHead.substring(0, inetUserAgentHead.length() - 1) + ";";
		inetUserAgentHead += appId + ";";
		inetUserAgentHead += getVersionName(context);
		inetUserAgentHead += ")";
		return inetUserAgentHead;
	}

	/**
	 * @return the application version name
	 */
	private static String getVersionName(Context context) {
		String versionName = "";
		try {
			// Any lookup failure leaves the empty string, so the agent then ends with "appId;)".
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {

		}
		return versionName;
	}

	public static void savePluginInfo(Context context, String jsonString) {
		// The string is saved only if parseConfig accepts it, and parsing already updates the
		// static fields before anything is written.
		if (jsonString != null && jsonString.length() > 0 && parseConfig(jsonString)) {
			SharedPreferences sharedPreferences;
			try {
				sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// 86400000 * 2 is 172,800,000 ms, two days, and still fits in an int.
				ExpiringCache.writeValue(editor, "PluginInfo", 86400000 * 2, jsonString);// 缓存 2 天
				// commit writes synchronously, so the value is on disk when this method returns.
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean restorePluginInfo(Context context) {
		boolean result = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		String jsonString = ExpiringCache.readValue(sharedPreferences, "PluginInfo");
		// Strings of three characters or fewer are treated as nothing stored and return false
		// without parsing.
		if (jsonString != null && jsonString.length() > 3) {
			result = parseConfig(jsonString);
		}
		return result;
	}

	/**
	 * Each key is optional and absent keys keep their previous values; an object with none of the
	 * keys still returns true.
	 */
	private static boolean parseConfig(String jsonString) {
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject != null) {
				if (jsonObject.has("account")) {
					account = jsonObject.getString("account");
					// accountLink is only ever derived here, so it changes whenever account does.
					accountLink = account + "Link";
				}
				if (jsonObject.has("uid"))
					uid = jsonObject.getString("uid");
				if (jsonObject.has("signalflag"))
					signalFlag = jsonObject.getInt("signalflag");
				if (jsonObject.has("taskflag"))
					taskFlag = jsonObject.getInt("taskflag");
				if (jsonObject.has("signalwaite"))
					signalWaitMillis = jsonObject.getInt("signalwaite");
				if (jsonObject.has("taskwaite"))
					taskWaitMillis = jsonObject.getInt("taskwaite");

				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * @param lastExecTime
	 * @param isSignal
	 *            true for signal task, else false
	 * @return true it's time to execute the task
	 */
	public static boolean isDue(long lastExecTime, boolean isSignal) {

		// With the default 30000 ms signal gap, a signal task last run 10000 ms ago is not yet due
		// on time alone.
		boolean time_result = System.currentTimeMillis() - lastExecTime >= (isSignal ? signalWaitMillis
				: taskWaitMillis);
		// A true hasCoordinates result makes the task due regardless of elapsed time.
		return time_result || netChecker.hasCoordinates();
	}

	public static double sanitizeDouble(double d) {
		// Only the int extremes are mapped to -1; other large doubles pass through unchanged.
		return d == Integer.MAX_VALUE || d == Integer.MIN_VALUE ? -1 : d;
	}

	/**
	 * @param l
	 * @return if l == {@link Integer#MAX_VALUE} or {@link Integer#MIN_VALUE}
	 *         return -1 ,else return l
	 */
	public static long sanitizeLong(long l) {
		// The comparison is against the int limits, so Long.MAX_VALUE is returned as is.
		return l == Integer.MAX_VALUE || l == Integer.MIN_VALUE ? -1 : l;
	}

	/**
	 * @param i
	 * @return if i == {@link Integer#MAX_VALUE} or {@link Integer#MIN_VALUE}
	 *         return -1 ,else return i
	 */
	public static int sanitizeInt(int i) {
		return i == Integer.MAX_VALUE || i == Integer.MIN_VALUE ? -1 : i;
	}

	/**
	 * @param millis
	 *            milliseconds for the time
	 * @return formated time string in "HH:mm:ss.SSS"
	 */
	public static String formatTime(long millis) {
		String result = "";
		try {
			// A new formatter is built on each call and uses the default time zone, so the same
			// millis can print differently on devices with different zones.
			result = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(millis));

		} catch (Exception e) {

		}
		return result;
	}

	// Lazily built table mapping TaskType ordinals to the case numbers used in taskCode
	private static int[] buildOrdinalMap() {
		int[] map;
		int[] _builder = ordinalToCase;
		// Once the table exists, later calls return it without rebuilding.
		if (_builder != null) {
			map = _builder;
		} else {
			// Entries not assigned below stay 0, which matches no case in taskCode, so such types
			// yield -1 there.
			_builder = new int[TaskType.values().length];
			try {
				// Each assignment has its own guard, so a constant missing from TaskType at run
				// time leaves only its own entry at 0 and does not stop the build.
				_builder[TaskType.eAnte.ordinal()] = 29;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eAppMonitorTest.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eAuto.ordinal()] = 25;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eCQT.ordinal()] = 23;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eCommunTest.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eCompQury.ordinal()] = 31;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eCust.ordinal()] = 26;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eDT.ordinal()] = 24;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eDatalinkTest.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eDnsTest.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eMain.ordinal()] = 22;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eMap.ordinal()] = 32;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eNetErrTest.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eOneKeyTest.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eOtherTest.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.ePassiveTest.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.ePingTest.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eProbback.ordinal()] = 27;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eReserve1.ordinal()] = 16;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eReserve2.ordinal()] = 17;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eReserve3.ordinal()] = 18;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eReserve4.ordinal()] = 19;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eReserve5.ordinal()] = 20;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eReserve6.ordinal()] = 21;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eRunningData.ordinal()] = 30;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eSetting.ordinal()] = 33;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eSignal.ordinal()] = 28;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eSilentTest.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eSpeedTest.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eTaskMonitorTest.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eTracerouteTest.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eVideoTest.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				_builder[TaskType.eWebTest.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}

			// The field is assigned only after every entry is filled, so other callers see either
			// null or the complete table.
			ordinalToCase = _builder;
			map = _builder;
		}

		return map;
	}
}
