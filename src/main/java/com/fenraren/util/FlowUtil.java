package com.fenraren.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 各应用流量统计（FlowDao）的月份和定时刷新。
 */
public class FlowUtil {

	/** BootReceiver 收到后刷新各应用的流量 */
	public static final String ACTION_REFRESH = "com.yy.refresh";

	private FlowUtil() {
	}

	/** 当前统计月份，yyyyMM，与 flowdate.addtime 比较 */
	public static String getTime() {
		return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
	}

	/** 写入 flowdate.addtime 的月份，yyyyMM */
	public static String SetDate() {
		return getTime();
	}

	/** 每小时发一次刷新广播 */
	public static void setAlarm(Context context) {
		Intent intent = new Intent(ACTION_REFRESH);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, pi);
	}
}
