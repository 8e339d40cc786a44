package com.fenraren.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序崩溃日志：未捕获的异常写到 /sdcard/gdzt/nativeerrlog/（版本更新时由 GdctApplication 清除），再交给系统原来的处理。
 */
public class GdctBug implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "GdctBug";
	private static GdctBug instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private GdctBug() {
	}

	public static synchronized GdctBug getInstance() {
		if (instance == null) {
			instance = new GdctBug();
		}
		return instance;
	}

	public void init(Context context) {
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File dir = new File(Environment.getExternalStorageDirectory() + "/gdzt/nativeerrlog/");
				dir.mkdirs();
				String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".log";
				PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, name)));
				pw.println("thread:" + thread.getName());
				ex.printStackTrace(pw);
				pw.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "write log", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
