package com.fenraren;

import com.fenraren.net.SaveGdctApi;

/**
 * 后付费用户登录后，在后台让服务器载入用户的套餐产品。
 */
class ProductUpdateRunnable implements Runnable {

	private final MainNewActvity activity;

	ProductUpdateRunnable(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new SaveGdctApi(activity).initTaocan();
	}
}
