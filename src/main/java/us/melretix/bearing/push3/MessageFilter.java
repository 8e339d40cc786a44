package us.melretix.bearing.push3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 重复消息过滤：一天内已处理过的同一内容不再处理。记录保存在 SharedPreferences
 * "bearing_push_filter" 里（内容 -> 处理时间），过期的记录在记新内容时清掉。
 */
public class MessageFilter {

	private static final String SP_NAME = "bearing_push_filter";
	private static final long KEEP_TIME = 24 * 60 * 60 * 1000L;
	private final SharedPreferences sp;

	public MessageFilter(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** 已处理过时返回 true；否则记下它并返回 false */
	public boolean isFiltered(String text) {
		long now = System.currentTimeMillis();
		if (now - sp.getLong(text, 0) < KEEP_TIME) {
			return true;
		}
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			if (now - (Long) entry.getValue() >= KEEP_TIME) {
				editor.remove(entry.getKey());
			}
		}
		editor.putLong(text, now).commit();
		return false;
	}
}
