/*
 * Keeps string values in SharedPreferences with an expiry time. write and writeValue wrap a value
 * in an instance whose expiry is the current time plus a given number of milliseconds. They store
 * it under the key as a JSON object with "value" and "expireDate" (epoch milliseconds). read and
 * readValue parse that JSON back and return the value only while the expiry has not passed;
 * otherwise they return an empty string, so callers cannot tell an expired, missing or unreadable
 * entry apart.
 */
package com.zenvilix.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructors are private, so instances are made only inside this class, by readValue and
 * writeValue, and none is handed out.
 */
public final class ExpiringCache {
	private String value;
	private Date expiry;

	@SuppressLint("SimpleDateFormat")
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * Twelve labels, the same count as keysZh_key; keys and keys_key below likewise hold five
	 * entries each.
	 */
	static final String[] keysZh = new String[] { "热点信息", "信号强度格式", "三重测试评价标准", 
			"三重任务配置", "用户权限信息", "三重自动测试配置", "天馈测量BSC列表", 
			"告警信息缓存", "登陆用户名、密码", "性能图表配置",
			"自定义基站查询历史", "华为天馈单板信息" };
	static final String[] keysZh_key = new String[] { "HotInfo", "SignalStrengthFar", "TaskRank", "TaskList",
			"LoginInfo", "AutoTestConfig", "LMT_BSC", "alarm_cache", "User", "ChartConfig", "Search",
			"BTSBrdInfoHW" };
	static final String[] keysEn = new String[] { "TimeRecord", "SignalStrengthFar", "TaskList", 
			"TASKPar", "LoginInfo", "SettingPar", "SilentTest", "taskmonitor", "PassiveTest" };
	static final String[] keys = new String[] { "热点信息", "信号强度格式", "三重任务配置", "用户权限信息", "登陆用户名、密码" };
	static final String[] keys_key = new String[] { "HotInfo", "SignalStrengthFar", "TaskList", "LoginInfo", "User" };

	/**
	 * If the JSON does not parse or lacks a field, the fields stay null. readValue's expiry check
	 * then throws, and its catch returns an empty string.
	 */
	private ExpiringCache(final String cache) {
		try {
			JSONObject jo = new JSONObject(cache);
			value = jo.getString("value");
			expiry = new Date(jo.getLong("expireDate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ExpiringCache(final String v, final long expiresInMillis) {
		value = v;
		// Expiry is absolute: a write at 1,000,000 ms with 60,000 gives 1,060,000. Zero expires
		// once the clock moves past the write time, and a negative value is already expired.
		expiry = new Date(new Date().getTime() + expiresInMillis);
	}

	/**
	 * org.json's put drops a null value, so a null written here fails at getString on reading and
	 * comes back as an empty string. On a JSON error the result is empty.
	 */
	private String serialize() {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("value", value);
			jsonObject.put("expireDate", expiry.getTime());
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
/**
 * 读取缓存
 * @param cacheBucket 缓存组名
 * @param cacheKey   缓存键名
 */
	public static String read(final Context context, final String cacheBucket, final String cacheKey) {
		SharedPreferences sp = context.getSharedPreferences(cacheBucket, Context.MODE_PRIVATE);
		return readValue(sp, cacheKey);
	}

	/**
	 * 读取缓存的值
	 */
	public static String readValue(final SharedPreferences sp, final String cacheKey) {
		// The "" default sends a missing key and a stored empty string down the same no-cache
		// branch.
		String savedCache = sp.getString(cacheKey, ""); // 从缓存中读取
		String result = ""; // 没有值的情况下默认返回空串
		if (savedCache.length() > 0) { // 如果有缓存且未过期则返回这个值
			try {
				ExpiringCache cache = new ExpiringCache(savedCache);
				// Only a strictly earlier expiry counts as expired, so an expiry equal to the
				// current millisecond still returns the value.
				boolean isExpired = cache.expiry.getTime() < new Date().getTime();
				if (isExpired) {// 已过期
					Log.d("LocalCache", String.format("%1s，已经过期", cacheKey));
				} else {
					result = cache.value; // 将保存的值返回
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d("LocalCache", String.format("%1s，没有缓存", cacheKey));
		}
		return result;
	}

	/**
	 * 写入缓存
	 * @param cacheBucket 缓存组名
	 * @param cacheKey 缓存键名
	 */
	public static void write(final Context context, final String cacheBucket, final String cacheKey, final String v,
			final long expiresInMillis) {
		// Any exception, such as one from a null context, is swallowed without a log. commit
		// writes synchronously, and its boolean result is not checked.
		try {
			SharedPreferences sp = context.getSharedPreferences(cacheBucket, Context.MODE_PRIVATE);
			SharedPreferences.Editor spe = sp.edit();
			writeValue(spe, cacheKey, expiresInMillis, v);
			spe.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 写入缓存的值
	 */
	public static void writeValue(final SharedPreferences.Editor spe, final String cacheKey, final long expiresInMillis,
			final String v) {
		// Only stages the entry; nothing persists until the caller commits or applies the editor,
		// as write does, so several entries can share one commit.
		ExpiringCache cache = new ExpiringCache(v, expiresInMillis);
		spe.putString(cacheKey, cache.serialize()); // 放入缓存
	}
}
