package com.fenraren.common;

import android.util.Log;

/**
 * 日志输出，统一走 android.util.Log。
 */
public class LogEx {

	private LogEx() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/** 调试信息（与 d 相同的级别） */
	public static void cd(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
