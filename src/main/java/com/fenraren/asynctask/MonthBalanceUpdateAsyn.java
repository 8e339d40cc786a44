/*
 * Fetches balance data in the background for params[0] and fills two detail tables from the JSON
 * response. The first table holds available balance, with three columns per row. The second holds
 * pending refunds, with four columns per row. The task first calls the base class's post-execute,
 * then parses the response. If a listener is set, it gets onSuccess with the raw response only
 * when both tables were filled without an exception. Otherwise it gets onFaild with the server
 * message, or null when no bean arrived.
 */
package com.fenraren.asynctask;

import android.content.Context;

import com.fenraren.bean.JsonBean;
import com.fenraren.bean.TableRowBean;
import com.fenraren.common.LogEx;
import com.fenraren.listener.OnFinishListener;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.GeneralDetailTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthBalanceUpdateAsyn extends BaseAsyncTaskDialog<JsonBean> {

	public static final String TAG = "MonthBalanceUpdateAsyn";
	/**
	 * Optional. Without it the tables are still filled, but no callback fires.
	 */
	private OnFinishListener onFinishListener;
	private GeneralDetailTable gdt_month_can_use;
	private GeneralDetailTable gdt_month_to_back;

	public MonthBalanceUpdateAsyn(Context mContext,
			GeneralDetailTable gdt_month_can_use,
			GeneralDetailTable gdt_month_to_back) {
		super(mContext);
		this.gdt_month_can_use = gdt_month_can_use;
		this.gdt_month_to_back = gdt_month_to_back;
	}

	@Override
	public void Execute(String... Params) {
		super.Execute(Params);
	}

	/**
	 * Returns this so the listener can be chained before Execute.
	 */
	public MonthBalanceUpdateAsyn setOnFinishListener(
			OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
		return this;
	}

	@Override
	protected JsonBean doInBackground(String... params) {
		return new SaveGdctApi(mContext).YecxJson(params[0]);
	}

	@Override
	protected void onPostExecute(JsonBean jsonBean) {
		super.onPostExecute(jsonBean);
		// Starts true and is cleared only on the success path. A null bean, a non-"00" code or any
		// JSON exception therefore all end in onFaild.
		boolean isFaild = true;
		if (jsonBean != null) {
			if ("00".equals(jsonBean.getErrorcode())) {
				try {
					// Tables are updated in order. If the refund part throws, the
					// available-balance table keeps its new data even though the call reports
					// failure.
					JSONObject jsonObject = new JSONObject(
							jsonBean.getResponse());

					/* 本月可以余额 */
					gdt_month_can_use.setTableDes(
							jsonObject.getString("yuekeyong_total"),
							jsonObject.getString("keyong_other"));
					List<TableRowBean> datas = new ArrayList<TableRowBean>();
					// optJSONArray gives null for a missing list, which leaves the table with an
					// empty list. The getString calls for the totals and row fields still throw if
					// a key is absent.
					JSONArray keyongArray = jsonObject
							.optJSONArray("benyuekeyong_list");
					if (keyongArray != null) {
						for (int i = 0; i < keyongArray.length(); i++) {
							TableRowBean row = new TableRowBean();
							JSONObject j = keyongArray.getJSONObject(i);
							row.setColumn_1(j.getString("yelx"));
							row.setColumn_2(j.getString("balance"));
							row.setColumn_3(j.getString("syfw"));
							datas.add(row);
						}
					}
					gdt_month_can_use.setData(datas);

					/* 待返还余额 */
					gdt_month_to_back.setTableDes(
							jsonObject.getString("daifan_total"),
							jsonObject.getString("daifan_other"));

					List<TableRowBean> datasback = new ArrayList<TableRowBean>();
					JSONArray daifanhuan_Array = jsonObject
							.optJSONArray("daifanhuan_list");
					if (daifanhuan_Array != null) {
						for (int i = 0; i < daifanhuan_Array.length(); i++) {
							JSONObject j = daifanhuan_Array.getJSONObject(i);
							TableRowBean row = new TableRowBean();
							row.setColumn_1(j.getString("lxStr"));
							row.setColumn_2(j.getString("yeStr"));
							row.setColumn_3(j.getString("gxsxStr"));
							row.setColumn_4(j.getString("yxqStr"));
							datasback.add(row);
						}
					}
					gdt_month_to_back.setData(datasback);
					// isFaild is cleared only inside this check. Because onFaild also needs a
					// listener, the outcome is the same.
					if (onFinishListener != null) {
						isFaild = false;
						onFinishListener.onSuccess(jsonBean.getResponse());
					}
				} catch (Exception e) {
					LogEx.d(TAG, e == null ? "null Exception" : e.toString());
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
			}

		}
		// The message is passed when the server answered but failed, or when parsing threw. It is
		// null when no bean came back at all.
		if (isFaild && onFinishListener != null)
			onFinishListener.onFaild(jsonBean == null ? null : jsonBean.getMsg());

	}

}
