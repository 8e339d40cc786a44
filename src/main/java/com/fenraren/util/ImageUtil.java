package com.fenraren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 图片的省内存读取与释放。
 */
public class ImageUtil {

	private ImageUtil() {
	}

	/** 以 RGB_565 读取图片资源 */
	public static Bitmap readBitMapByRGB_565(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				// 已读完
			}
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
