package com.fenraren.util;

import com.fenraren.common.LogEx;

/**
 * 推送接收的日志。
 */
public class AppLogger {

	private static final String TAG = "AppLogger";

	private AppLogger() {
	}

	public static void log(String msg) {
		LogEx.d(TAG, msg);
	}
}
