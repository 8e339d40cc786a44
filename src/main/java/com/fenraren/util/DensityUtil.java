package com.fenraren.util;

import android.content.Context;

import com.fenraren.app.GdctApplication;

/**
 * dp 转 px。不带 Context 的方法使用应用的屏幕密度。
 */
public class DensityUtil {

	private DensityUtil() {
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dip2px(float dpValue) {
		return dip2px(GdctApplication.getInstance(), dpValue);
	}
}
