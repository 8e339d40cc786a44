/*
 * Lists the user's favorite gifts page by page and lets them be opened or removed. AddressAsyn
 * fetches a page as JSON, builds ConvertGridBean objects, appends them to list and rebuilds the
 * adapter. It then installs a scroll listener that asks for the next page when the list rests at
 * its last row. Tapping an item re-fetches it by gift id and opens ConvertActivity in delete mode.
 * A long press records the position and reveals the delete icon, whose task removes that favorite
 * and then drops it from list.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.adapter.CollectAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertCollect extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView collectListView = null;

	private SaveGdctApi saveGdctApi = null;

	/**
	 * Per-page buffer, replaced on each fetch; list holds every loaded page.
	 */
	private List<ConvertGridBean> convertGridBeans = null;
	private List<ConvertGridBean> list;

	private CollectAdapter collectAdapter = null;

	/**
	 * Page counter starting at 1; the scroll listener increments it before each further request.
	 */
	private int page = 1;

	/**
	 * Blocks a second next-page request while one is pending; cleared when a page arrives.
	 */
	private boolean loading = false;

	private ImageView mIVDelete;

	/**
	 * Row chosen by the last long press; the delete task reads it when it runs.
	 */
	private int position;

	private Context context;
	private TextView tv_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("我的收藏");
		View v = getLayoutInflater().inflate(R.layout.convert_result, null);
		SetBodyConten(v);
		context = this;
		list = new ArrayList<ConvertGridBean>();
		tv_nodata = (TextView) findViewById(R.id.nodata);
		mIVDelete = (ImageView) findViewById(R.id.convert_delete);
		collectListView = (ListView) findViewById(R.id.lv_result);
		collectListView.setOnItemClickListener(this);
		collectListView.setOnItemLongClickListener(this);
		mIVDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon is hidden immediately, before the request finishes.
				mIVDelete.setVisibility(View.GONE);
				// 取消长按选中的收藏
				AsyncTask<ConvertGridBean, String, String> deleteTask = new AsyncTask<ConvertGridBean, String, String>() {

					@Override
					protected String doInBackground(ConvertGridBean... params) {
						SaveGdctApi saveGdctApi = new SaveGdctApi(context);
						// Both the favorite id and the gift id come from the row saved by the long
						// press.
						return saveGdctApi.Collect("del", "single",
								list.get(position).getFavored(), list.get(position).getGiftid());
					}

					@Override
					protected void onPreExecute() {
						Toast.makeText(context, "正在发送请求....", Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void onPostExecute(String result) {
						if (result.equals("00")) {
							Toast.makeText(context, "取消收藏成功！", Toast.LENGTH_SHORT).show();
							// After removal, a new adapter is set on the list instead of updating
							// the old one.
							list.remove(position);
							collectAdapter = new CollectAdapter(list, ConvertCollect.this, collectListView);
							collectListView.setAdapter(collectAdapter);
							collectAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(context, "取消收藏失败！，请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				};
				deleteTask.execute();
			}
		});
		saveGdctApi = new SaveGdctApi(this);
		new AddressAsyn(page).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "我的收藏");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	class AddressAsyn extends AsyncTask<String, String, List<ConvertGridBean>> {
		ProgressDialog dialog = null;
		/**
		 * This page shadows the activity field; each task keeps the page it was created with.
		 */
		private int page;

		public AddressAsyn(int page) {
			this.page = page;

		}

		@Override
		protected List<ConvertGridBean> doInBackground(String... params) {
			convertGridBeans = new ArrayList<ConvertGridBean>();
			String result = saveGdctApi.querrycollect(page);

			try {
				// If parsing fails, the beans built before the error are still returned, possibly
				// none.
				JSONObject results = new JSONObject(result);

				JSONArray jsonArray = results.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonitem = jsonArray.getJSONObject(i);
					ConvertGridBean bean = new ConvertGridBean();
					bean.setIsNeedIdConfirm(jsonitem.getString("isNeedIdConfirm"));
					bean.setGiftAddr(jsonitem.getString("giftAddr"));
					bean.setIntegralLev(jsonitem.getString("integralLev"));
					// Only these four sendType codes get a label; any other code leaves sendtype
					// unset.
					if ("000".equals(jsonitem.getString("sendType"))) {
						bean.setSendtype("送货上门");
					} else if ("005".equals(jsonitem.getString("sendType"))) {
						bean.setSendtype("自行领取");
					} else if ("006".equals(jsonitem.getString("sendType"))) {
						bean.setSendtype("在线打印");
					} else if ("008".equals(jsonitem.getString("sendType"))) {
						bean.setSendtype("系统自动处理");
					}
					bean.setPayType(jsonitem.getString("payType"));
					bean.setGiftSortName(jsonitem.getString("giftSortName"));
					bean.setFavored(jsonitem.getString("favorId"));
					bean.setIsInShopCar(jsonitem.getString("isInShopCar"));
					bean.setTitle(jsonitem.getString("giftName"));
					bean.setGiftType(jsonitem.getString("giftType"));
					bean.setGiftid(jsonitem.getString("giftId"));
					bean.setCredit(jsonitem.getString("needIntegral"));
					bean.setGiftSort(jsonitem.getString("giftSort"));
					bean.setIsCanSale(jsonitem.getString("isCanSale"));
					bean.setNeedMoney(jsonitem.getString("needMoney"));
					// picPath is relative and gets a fixed host prefix to form the image URL.
					bean.setBitmapurl("http://mall.example" + jsonitem.getString("picPath"));
					convertGridBeans.add(bean);
				}
			} catch (JSONException e) {
				TrackingHelper.trkExceptionInfo("doInBackground", e);
				e.printStackTrace();
			}

			return convertGridBeans;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ConvertCollect.this);
			dialog.setMessage("正在请求操作，请稍后.....");
			// The dialog is built for every page so that closing it is always possible, but it is
			// shown only for page 1.
			if (page == 1) {
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(List<ConvertGridBean> result) {
			DialogManager.tryCloseDialog(dialog);
			loading = false;
			if (result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}

				collectAdapter = new CollectAdapter(list, ConvertCollect.this, collectListView);
				collectListView.setAdapter(collectAdapter);
				if (page > 1) {
					// Scrolls back ten rows from the new end; for example, after a second page
					// brings the total to 20, row 10 is selected.
					collectListView.setSelection(list.size() - 10);
				}
				// 滚动到底部时加载下一页
				collectListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

						// All three conditions must hold: no load pending, last row visible, and
						// scrolling stopped.
						if (!loading && view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							loading = true;

							page++;
							new AddressAsyn(page).execute();

						}

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}
				});
			} else {
				// The empty-state text appears only when nothing at all has loaded; an empty later
				// page changes nothing visible.
				if (list.size() == 0) {
					tv_nodata.setText("您还没有收藏哦，收藏自己喜欢的精品吧！");
					tv_nodata.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

		// The gift is searched again by id so the detail page gets the full search result, not the
		// favorite-list bean.
		new AsyncTask<String, String, ConvertGridBean>() {

			@Override
			protected ConvertGridBean doInBackground(String... params) {
				List<ConvertGridBean> result = new SaveGdctApi(ConvertCollect.this).JfSearch(
						list.get(position).getGiftid(), "", "", "", "0", "5", "0");
				if(result.size()>0){
					return result.get(0);
				}else{
					return null;
				}
			}

			@Override
			protected void onPostExecute(ConvertGridBean result) {
				if(result!=null){
					// nocollect=true with the row's favorite id makes the detail page's collect
					// button delete this favorite.
					context.startActivity(new Intent(context, ConvertActivity.class).putExtra("data", result)
							.putExtra("nocollect", true).putExtra("favorId", list.get(position).getFavored()));
				}else{
					Toast.makeText(context, "没有结果，可能该商品已经下架", Toast.LENGTH_SHORT).show();
				}
			};

		}.execute();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		this.position = position;

		mIVDelete.setVisibility(View.VISIBLE);

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
