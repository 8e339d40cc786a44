package com.fenraren;

import android.os.AsyncTask;

import java.util.List;

/**
 * 刷新产品轮播：用上次查询到的推荐（productList）与本地产品合并成轮播页，不访问网络。
 */
class ProductCacheTask extends AsyncTask<Void, Void, List> {

	private final MainNewActvity activity;

	ProductCacheTask(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	protected List doInBackground(Void... params) {
		return activity.mergeProductList(activity.productList);
	}

	@Override
	protected void onPostExecute(List pages) {
		if (!activity.isFinishing()) {
			activity.showProductPages(pages);
		}
	}
}
