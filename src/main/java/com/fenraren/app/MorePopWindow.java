package com.fenraren.app;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.fenraren.util.DensityUtil;

/**
 * 标题栏“更多”按钮下拉出的菜单（宽高以 dp 给出）；点击菜单外或再次点击按钮时收起。
 */
public class MorePopWindow extends PopupWindow {

	public MorePopWindow(Activity context, View contentView, int widthDp, int heightDp) {
		super(contentView, DensityUtil.dip2px(context, widthDp), DensityUtil.dip2px(context, heightDp));
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is needed for a touch outside to dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/** 未显示时在 anchor 下方显示，已显示时收起 */
	public void showPopupWindow(View anchor) {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(anchor);
		}
	}
}
