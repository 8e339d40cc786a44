package com.fenraren.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 JSON 保存在 SharedPreferences "common_json" 中的记录：
 * 访问过的页面编号（activity，最近 50 条，{"activityId","time"}）和不再弹出的广告编号（dialog）。
 */
public class CommonJson {

	private static final String PREFS = "common_json";
	private static final String KEY_ACTIVITY = "activity";
	private static final String KEY_DIALOG = "dialog";
	private static final int MAX_ACTIVITY = 50;

	private CommonJson() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static JSONArray read(Context context, String key) {
		try {
			return new JSONArray(prefs(context).getString(key, "[]"));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/** 记录进入了编号为 activityId 的页面 */
	public static void setActivityId(Context context, String activityId) {
		if (context == null || TextUtils.isEmpty(activityId)) {
			return;
		}
		try {
			JSONArray old = read(context, KEY_ACTIVITY);
			JSONArray list = new JSONArray();
			for (int i = Math.max(0, old.length() - MAX_ACTIVITY + 1); i < old.length(); i++) {
				list.put(old.get(i));
			}
			list.put(new JSONObject().put("activityId", activityId).put("time", System.currentTimeMillis()));
			prefs(context).edit().putString(KEY_ACTIVITY, list.toString()).commit();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("setActivityId", e);
		}
	}

	/** 记下不再弹出的广告 */
	public static void setDialogList(Context context, String id) {
		if (context == null || TextUtils.isEmpty(id)) {
			return;
		}
		List<String> ids = getDialogList(context);
		if (!ids.contains(id)) {
			JSONArray list = read(context, KEY_DIALOG);
			list.put(id);
			prefs(context).edit().putString(KEY_DIALOG, list.toString()).commit();
		}
	}

	/** 不再弹出的广告编号 */
	public static List<String> getDialogList(Context context) {
		List<String> ids = new ArrayList<String>();
		JSONArray list = read(context, KEY_DIALOG);
		for (int i = 0; i < list.length(); i++) {
			ids.add(list.optString(i));
		}
		return ids;
	}
}
