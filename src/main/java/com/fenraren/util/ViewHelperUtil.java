/*
 * Static helpers for views: a delayed stop of a SwipeRefreshLayout spinner, a one-time action
 * after layout, removal from a parent, and taking focus. runAfterOnLayout relies on
 * removeOnGlobalLayoutListener to pick the listener removal call that matches the API level.
 */
package com.fenraren.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 
 * View的相关辅助类
 * 
 */
public class ViewHelperUtil {
	public static final String TAG = "ViewHelperUtil";

	/**
	 * 增加一个SwipeRefreshLayout的Progressbar在顶上展开动画，置空释放的问题处理
	 * 
	 * @param srl_content
	 * @param act
	 */
	public static void setRefreshLayoutClose(final SwipeRefreshLayout srl_content, final Activity act) {
		if (srl_content != null) {
			// Refreshing is switched off 1000 ms after this call, and skipped if the activity is
			// finishing by then.
			srl_content.postDelayed(new Runnable() {

				public void run() {
					if (act != null && !act.isFinishing() && srl_content != null)
						srl_content.setRefreshing(false);
				}
			}, 1000);
		}
	}

	/**
	 * 移除View的OnGlobalLayoutListener监听器
	 * 
	 * @param v
	 * @param globalLayoutListener
	 */
	public static void removeOnGlobalLayoutListener(View v,
			ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
		// Below API 16 only the older name removeGlobalOnLayoutListener exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// 当SDK版本小于16的时候
			v.getViewTreeObserver().removeGlobalOnLayoutListener(
					globalLayoutListener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(
					globalLayoutListener);
		}
	}

	/**
	 * 在OnLayout后执行action操作，执行一次就不会在执行
	 * 
	 * @param v
	 * @param action
	 */
	public static void runAfterOnLayout(final View v, final Runnable action) {
		if (v != null && action != null) {
			// A view whose width and height are both non-zero has been laid out, so the action
			// runs now; if either is 0, it waits for the next global layout.
			if (v.getHeight() != 0 && v.getWidth() != 0) {
				action.run();
			} else {
				v.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// The listener removes itself before running the action, so the
								// action runs once even if layout happens again.
								removeOnGlobalLayoutListener(v, this);
								action.run();
							}
						});
			}
		}
	}

	/**
	 * 将v移除父节点，成功返回true,否则返回false
	 * 
	 * @param v
	 * @return
	 */
	public static boolean removeByParent(View v) {
		boolean suc = false;
		if (v != null && v.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) v.getParent();
			parent.removeView(v);
			suc = true;
		}
		return suc;
	}

	/**
	 * 让TopView获取焦点，避免自动滚动到其他控件
	 * 
	 * @param TopView
	 */
	public static void fixAutoScroll(View TopView) {

		if (TopView != null) {
			TopView.setFocusable(true);
			// The view must be focusable in touch mode for requestFocus to succeed while the
			// device is in touch mode.
			TopView.setFocusableInTouchMode(true);
			TopView.requestFocus();
		}

	}

}
