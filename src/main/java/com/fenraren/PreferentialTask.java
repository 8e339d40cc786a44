package com.fenraren;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenraren.bean.YouHuiItem;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页“最新优惠”列表：按活动类型、业务类型和地区（执行参数 0–4）查询优惠活动，显示各活动标题，
 * 点击由 MainNewActvity.onItemClick 打开。
 */
class PreferentialTask extends AsyncTask<String, Void, List<YouHuiItem>> {

	private final MainNewActvity activity;

	PreferentialTask(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	protected List<YouHuiItem> doInBackground(String... params) {
		List<YouHuiItem> items = new ArrayList<YouHuiItem>();
		try {
			String result = new SaveGdctApi(activity).QryActive(params[0], params[1], params[2], params[3],
					params[4], "", "1");
			JSONObject json = new JSONObject(result);
			if (!"00".equals(json.getString("errorcode"))) {
				return items;
			}
			JSONArray array = json.getJSONObject("response").getJSONArray("item");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				YouHuiItem item = new YouHuiItem();
				item.setAct_id(o.optString("act_id"));
				item.setAct_type(o.optString("act_type"));
				item.setAct_title(o.optString("act_title"));
				item.setAct_url(o.optString("act_url"));
				item.setAct_photos(o.optString("act_photos"));
				item.setAct_desc(o.optString("act_desc"));
				item.setOper_type_min(o.optString("oper_type_min"));
				item.setOper_type_max(o.optString("oper_type_max"));
				item.setOper_po_id(o.optString("oper_po_id"));
				item.setOper_po_name(o.optString("oper_po_name"));
				item.setStart_date(o.optString("start_date"));
				item.setEnd_date(o.optString("end_date"));
				item.setAwardCount(o.optString("awardCount"));
				items.add(item);
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("PreferentialTask", e);
		}
		return items;
	}

	@Override
	protected void onPostExecute(List<YouHuiItem> items) {
		if (activity.isFinishing()) {
			return;
		}
		activity.preferentialList.setAdapter(new ArrayAdapter<YouHuiItem>(activity,
				android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).getTitle());
				return row;
			}
		});
	}
}
