package com.fenraren;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenraren.bean.PreferentialOffer;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页产品轮播的推荐：查询优惠活动（执行参数 0–4 同 PreferentialTask），有网址的活动作为网页入口（type "1"），
 * 其余按办理编码（oper_po_id）对应本地的产品（type "3"）；保存为 productList 后与本地产品合并成轮播页。
 */
class ProductTask extends AsyncTask<String, Void, List> {

	private final MainNewActvity activity;

	ProductTask(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	protected List doInBackground(String... params) {
		List<PreferentialOffer> offers = new ArrayList<PreferentialOffer>();
		try {
			String result = new SaveGdctApi(activity).QryActive(params[0], params[1], params[2], params[3],
					params[4], "", "1");
			JSONObject json = new JSONObject(result);
			if ("00".equals(json.getString("errorcode"))) {
				JSONArray array = json.getJSONObject("response").getJSONArray("item");
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					PreferentialOffer offer = new PreferentialOffer();
					String url = o.optString("act_url");
					offer.setType(TextUtils.isEmpty(url) ? "3" : "1");
					offer.setCode(o.optString("oper_po_id"));
					offer.setTitle(o.optString("act_title"));
					offer.setLink(url);
					offer.setIcon(o.optString("act_photos"));
					offer.setTag(o.optString("act_type"));
					offer.setSummary(o.optString("act_desc"));
					offer.setBeginDate(o.optString("start_date"));
					offer.setEndDate(o.optString("end_date"));
					offers.add(offer);
				}
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("ProductTask", e);
		}
		activity.productList = offers;
		return activity.mergeProductList(offers);
	}

	@Override
	protected void onPostExecute(List pages) {
		if (!activity.isFinishing()) {
			activity.showProductPages(pages);
		}
	}
}
