package com.fenraren;

import android.os.Handler;
import android.os.Message;

import com.fenraren.data.ProductItem;
import com.fenraren.view.MenuItemView;

/**
 * 首页主线程消息：点击产品轮播中的产品（ProductPageView.MSG_OPEN_ITEM）时打开该产品。
 */
class MainHandler extends Handler {

	private final MainNewActvity activity;

	MainHandler(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ProductPageView.MSG_OPEN_ITEM && msg.obj instanceof ProductItem) {
			MenuItemView.open(activity, (ProductItem) msg.obj);
		}
	}
}
