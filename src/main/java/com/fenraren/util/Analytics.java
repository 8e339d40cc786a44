package com.fenraren.util;

import android.app.Application;

import com.stats.StatTracker;

/**
 * 旧版页面的访问统计：页面访问记为 "p" 事件（名称为页面名），点击由调用方记为 "o" 事件。
 */
public class Analytics {

	private static StatTracker tracker;

	private Analytics() {
	}

	private static synchronized StatTracker tracker() {
		if (tracker == null) {
			tracker = new StatTracker();
		}
		return tracker;
	}

	/** 记录页面访问 */
	public static StatTracker trackPage(Application application, String category, String page) {
		StatTracker t = tracker();
		t.onEvent(application, "p", page);
		return t;
	}

	/** 记录页面访问并返回统计对象，供页面记录点击 */
	public static StatTracker getTracker(Application application, String category, String page) {
		return trackPage(application, category, page);
	}

	public static void onEvent(Application application, String type, String name) {
		tracker().onEvent(application, type, name);
	}
}
