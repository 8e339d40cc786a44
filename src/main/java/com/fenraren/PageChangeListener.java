package com.fenraren;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

/**
 * 产品轮播翻页时选中对应的圆点，并记下当前页。
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final MainNewActvity activity;

	PageChangeListener(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.cachedIndex = position;
		RadioButton dot = (RadioButton) activity.dotGroup.getChildAt(position);
		if (dot != null) {
			dot.setChecked(true);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
