/*
 * Static helpers that size dialogs and show or dismiss them, swallowing and tracking exceptions.
 * init computes the dialog width once from the screen width and stores it, so setWindowWith can
 * recover it after the static is reset. The show helpers refuse to show on a finishing Activity
 * and return the dialog they used, so callers can keep one instance and pass it back next time.
 */
package com.fenraren.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.dialog.ProgDialog;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;

/**
 * 宽度设置
 * 
 */
public class DialogManager {
	/** dialog宽度比例设置 */
	private static final float pro_dialogWidth = 0.75f;
	/** 请稍等的提示语 */
	public static String Please_Wait = GdctApplication.getInstance().getString(
			R.string.please_wait);

	public static final String DIALOG_WIDTH = "dialog_width";

	/**
	 * -1 marks a width that has not been computed yet; setWindowWith treats any value of 0 or less
	 * as missing.
	 */
	public static float dialog_width = -1f;

	/** 初始化dialog用的宽的方法 */
	public static void init() {
		// Example: a screen width of 1080 gives 1080 × 0.75 = 810. The value is also stored so it
		// survives the static being reset.
		dialog_width = GdctApplication.getInstance().getWid()
				* pro_dialogWidth;
		PreferenceManager
				.getDefaultSharedPreferences(GdctApplication.getInstance())
				.edit().putFloat(DIALOG_WIDTH, dialog_width).commit();
	}

	/** 设置dialog的宽度,设置前需要判断dialog_width的值是不是正常 */
	public static void setWindowWith(Window window) {
		if (dialog_width <= 0) {
			// Falls back to the stored width, or 0 when init has never stored one.
			dialog_width = PreferenceManager
					.getDefaultSharedPreferences(GdctApplication.getInstance())
					.getFloat(DIALOG_WIDTH, 0);
		}
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) dialog_width;
		window.setAttributes(params);
	}

	/** 设置dialog的高度 */
	public static void setDialogHeight(View convert) {
		float marginTop = GdctApplication.getInstance().getResources()
				.getDimension(R.dimen.dialog_marginTop);
		float marginBottom = GdctApplication.getInstance().getResources()
				.getDimension(R.dimen.dialog_marginBottom);
		// The view's layout params must be LinearLayout.LayoutParams, or the cast throws.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convert
				.getLayoutParams();
		params.topMargin = DensityUtil.dip2px(GdctApplication.getInstance(),
				marginTop);
		params.bottomMargin = DensityUtil.dip2px(GdctApplication.getInstance(),
				marginBottom);

		convert.setLayoutParams(params);
	}

	/**
	 * 显示Dialog，防止异常
	 * 
	 * @param mContext
	 * @param dialog
	 *            需要显示的dialog
	 */

	public static Dialog tryShowDialog(Context mContext, Dialog dialog) {
		try {
			// A Context that is not an Activity throws at this cast; the exception is caught, and
			// the dialog comes back unchanged and possibly null.
			Activity act = (Activity) mContext;
			if (act != null && !act.isFinishing()) {
				if (dialog == null)
					dialog = new AlertDialog.Builder(mContext).create();// 创建Dialog。
				if (!dialog.isShowing()) {
					dialog.show();// 显示Dialog
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("tryShowDialog", e);
		}

		return dialog;
	}

	/**
	 * 显示dialog,防止异常
	 * 
	 * @param dialog
	 * @return
	 */
	public static Dialog tryShowDialog(Dialog dialog) {
		try {
			// Any exception is caught here, including a null dialog.
			dialog.show();// 显示Dialog
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("tryShowDialog", e);
		}
		return dialog;
	}

	/**
	 * 关闭Dialog
	 * 
	 * @param dialog
	 */
	public static void tryCloseDialog(Dialog dialog) {
		// Only a dialog that is showing is dismissed, so a null or hidden dialog is a no-op.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("tryCloseDialog", e);
			}
		}
	}

	/**
	 * 显示请稍等
	 * 
	 * @param mContext
	 * @param dialog
	 * @return
	 */
	public static ProgressDialog tryShowProgressDialog(Context mContext,
			ProgressDialog dialog) {
		// The overloads add defaults in turn: the please-wait message, then cancelable true.
		return tryShowProgressDialog(mContext, Please_Wait, dialog);
	}

	/**
	 * 带dialog文本的提示
	 * 
	 * @param mContext
	 * @param msg
	 * @param dialog
	 * @return
	 */

	public static ProgressDialog tryShowProgressDialog(Context mContext,
			String msg, ProgressDialog dialog) {
		return tryShowProgressDialog(mContext, msg, true, dialog);
	}

	/**
	 * 
	 * @param mContext
	 * @param msg
	 * @param cancelable
	 * @param dialog
	 * @return
	 */
	public static ProgressDialog tryShowProgressDialog(Context mContext,
			String msg, boolean cancelable, ProgressDialog dialog) {
		try {
			if (dialog == null) {
				Activity act = (Activity) mContext;
				if (act != null && !act.isFinishing()) {
					// A new dialog is created only for an Activity that is still running.
					dialog = ProgDialog.show(mContext, "", "", true, cancelable);
				}
			}
			// If the dialog is still null here, this throws, the exception is caught, and null is
			// returned.
			if (!dialog.isShowing()) {
				dialog.setMessage("");
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("tryShowDialog", e);
		}
		return dialog;
	}

	/**
	 * 关闭Dialog
	 * 
	 * @param activity
	 * @param dialog
	 */
	public static void tryCloseDialog(Activity activity, Dialog dialog) {
		// Closing is skipped while the Activity is null or finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		tryCloseDialog(dialog);
	}

	/** 判断activity 是不是正在运行 */
	public static boolean isActRunning(Activity act) {
		if (act != null && !act.isFinishing()) {
			return true;
		}
		return false;
	}

}
