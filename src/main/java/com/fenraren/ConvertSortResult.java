/*
 * Shows the gifts of one category in a paged GridView, with the header taken from the "title"
 * extra. ConvertAsyn tasks call SaveGdctApi.JfSearch with the giftSort, giftName and giftId extras
 * and with a page number fixed when the task is built. onCreate loads page 1, and the scroll
 * listener starts the next page each time scrolling stops with the last item visible. Each task
 * appends to the shared convertGridBeans list and sets a fresh adapter over all of it.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.GridView;

import com.fenraren.adapter.ConvertRecommendGridAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

//积分兑换--礼品分类展示
public class ConvertSortResult extends BaseActivity {
	private GridView result_GridView = null;
	/**
	 * Page counter owned by the activity. Each ConvertAsyn receives its own copy through the
	 * constructor.
	 */
	private int page = 1;
	List<ConvertGridBean> convertGridBeans = new ArrayList<ConvertGridBean>();
	private Context thiscontext;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		// A missing title becomes an empty string, so neither the header nor the tracking name is
		// null.
		if (title == null) {
			title = "";
		}
		SetHeadtitle(title);
		SetBodyConten(this.getLayoutInflater().inflate(
				R.layout.convert_rmd_gridview, null));
		result_GridView = (GridView) findViewById(R.id.rmd_grid);
		// Three columns are used when the display is at least 800 high and 480 wide; otherwise the
		// layout's default stays.
		if (getWindowManager().getDefaultDisplay().getHeight() >= 800
				&& getWindowManager().getDefaultDisplay().getWidth() >= 480) {
			result_GridView.setNumColumns(3);
		}
		thiscontext = this;
		ConvertAsyn asyn = new ConvertAsyn(result_GridView, getIntent()
				.getStringExtra("giftSort"), getIntent().getStringExtra(
				"giftName"), getIntent().getStringExtra("giftId"), page);
		asyn.execute();

		result_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& scrollState == SCROLL_STATE_IDLE) {
					// Incremented before the task is built, so the first scroll load requests page
					// 2.
					page++;
					ConvertAsyn asyn = new ConvertAsyn(result_GridView,
							getIntent().getStringExtra("giftSort"),
							getIntent().getStringExtra("giftName"),
							getIntent().getStringExtra("giftId"), page);
					asyn.execute();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, title);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	class ConvertAsyn extends AsyncTask<String, String, List<ConvertGridBean>> {
		private ProgressDialog dialog = null;
		private GridView rmd_GridView;
		private String giftId, giftName, giftSort;
		/**
		 * Snapshot of the page taken at construction, so later increments of the outer counter do
		 * not change what this task requests or whether it shows a dialog.
		 */
		int page;

		public ConvertAsyn(GridView rmd_GridView, String giftSort,
				String giftName, String giftId, int page) {
			super();
			this.rmd_GridView = rmd_GridView;
			this.giftId = giftId;
			this.giftName = giftName;
			this.giftSort = giftSort;
			this.page = page;
		}

		@Override
		protected List<ConvertGridBean> doInBackground(String... params) {
			Log.d("task", "异步任务启动");
			// Each task builds its own SaveGdctApi on the worker thread.
			SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
			return sagegdapi.JfSearch(giftId, "", giftName, giftSort, "0", "",
					page + "");

		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(thiscontext);
			dialog.setMessage("正在加载数据，请稍候.....");
			if (page == 1) {
				dialog.show();
			}

		}

		@Override
		protected void onPostExecute(List<ConvertGridBean> result) {
			DialogManager.tryCloseDialog(dialog);
			
			// An empty page leaves both the list and the grid unchanged.
			if (result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					convertGridBeans.add(result.get(i));
				}

				ConvertRecommendGridAdapter gridAdapter = new ConvertRecommendGridAdapter(
						thiscontext, convertGridBeans, rmd_GridView);
				rmd_GridView.setAdapter(gridAdapter);
				if (page > 1) {
					// With 20 items loaded after page 2, the selection moves to position 10, ten
					// items before the end.
					rmd_GridView.setSelection(convertGridBeans.size() - 10);
				}
				rmd_GridView.setOnItemClickListener(gridAdapter);
			}

		}
	}

}
