package com.fenraren;

import android.view.MotionEvent;
import android.view.View;

import com.fenraren.util.NetworkUtil;

/**
 * 首页下拉刷新：页面在顶部时向下拉过 80dp 再松手，重新查询余额。触摸照常交给滚动视图。
 */
class ScrollTouchListener implements View.OnTouchListener {

	private final MainNewActvity activity;
	private float downY = -1;

	ScrollTouchListener(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = v.getScrollY() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pull = 80 * v.getResources().getDisplayMetrics().density;
			if (downY >= 0 && v.getScrollY() == 0 && event.getY() - downY > pull
					&& NetworkUtil.isLoggedIn(activity)) {
				new BalanceQueryTask(activity).execute();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return false;
	}
}
