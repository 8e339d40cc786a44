package com.fenraren;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击登录号码输入框右侧的清除图标时清空号码；其他触摸照常交给输入框。
 */
class LoginTouchListener implements View.OnTouchListener {

	private final LoginActivity activity;

	LoginTouchListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The icon is shown only while the number is not empty (UsernameWatcher).
		if (event.getAction() == MotionEvent.ACTION_UP && activity.clearDrawable != null
				&& activity.et01.getCompoundDrawables()[2] != null) {
			activity.clearBounds = activity.clearDrawable.getBounds();
			int iconLeft = v.getWidth() - v.getPaddingRight() - activity.clearBounds.width();
			if (event.getX() >= iconLeft) {
				activity.et01.setText("");
			}
		}
		return false;
	}
}
