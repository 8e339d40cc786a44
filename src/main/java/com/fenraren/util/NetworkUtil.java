package com.fenraren.util;

import android.content.Context;

import com.fenraren.app.GdctApplication;

/**
 * 旧版页面使用的登录状态。
 */
public class NetworkUtil {

	private NetworkUtil() {
	}

	public static boolean isLoggedIn(Context context) {
		return CommonUtil.isLogin(context);
	}

	/** 清除本次登录 */
	public static void clearSession() {
		CommonUtil.Logout(GdctApplication.getInstance(), false);
	}
}
