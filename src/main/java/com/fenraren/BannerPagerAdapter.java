package com.fenraren;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页产品轮播的页面适配器：每页是 MainNewActvity.pages 中的一个 ProductPageView。
 */
class BannerPagerAdapter extends PagerAdapter {

	private final MainNewActvity activity;

	BannerPagerAdapter(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) activity.pages.get(position);
		// A page rebuilt by showProductPages may still hang on the pager from the old adapter pass.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The pages are replaced as a whole, so every old page is dropped on notifyDataSetChanged.
		return POSITION_NONE;
	}
}
