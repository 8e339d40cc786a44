/*
 * Shows gift search results for the "key" intent extra in a paged GridView. init resets to page 1,
 * runs a first search task, and then installs a scroll listener. When the last item is visible and
 * scrolling stops, the listener increments page and runs another task for that page. Each task
 * appends its results to the shared convertGridBeans list, sets a new adapter over the whole list,
 * and for later pages moves the selection near the end.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.fenraren.adapter.ConvertRecommendGridAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public class ConvertSearchResult extends BaseActivity {
	private String key = "";
	private Context thiscontext;
	private GridView rmd_GridView;

	/**
	 * Accumulates every page loaded so far. Each task appends to it on the main thread, and each
	 * new adapter wraps the whole list.
	 */
	private List<ConvertGridBean> convertGridBeans = new ArrayList<ConvertGridBean>();
	private ConvertRecommendGridAdapter gridAdapter;
	/**
	 * Current page number. init sets it to 1, and afterwards only the scroll listener raises it.
	 */
	private int page;
	private SaveGdctApi saveGdctApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("搜索结果");
		SetBodyConten(this.getLayoutInflater().inflate(
				R.layout.convert_rmd_gridview, null));
		thiscontext = this;
		saveGdctApi = new SaveGdctApi(this);
		// key is the only variable search term; the other JfSearch arguments are fixed empty
		// strings or "0".
		key = getIntent().getStringExtra("key");
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "搜索结果");
	}
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	private void init() {
		page = 1;
		convertGridBeans.clear();
		rmd_GridView = (GridView) findViewById(R.id.rmd_grid);
		new AsyncTask<String, String, List<ConvertGridBean>>() {
			private ProgressDialog dialog = null;

			@Override
			protected List<ConvertGridBean> doInBackground(String... params) {

				// page is read here on the worker thread, so the value used is the one current
				// when the task runs.
				return saveGdctApi.JfSearch("", "", key, "", "0", "", page + "");

			}

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(thiscontext);
				dialog.setMessage("正在查找数据，请稍候.....");
				// The dialog is shown only for the first page, so later pages load without a
				// blocking dialog.
				if (page == 1) {
					dialog.show();
				}

			}

			@Override
			protected void onPostExecute(List<ConvertGridBean> result) {
				DialogManager.tryCloseDialog(dialog);
				if (result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						convertGridBeans.add(result.get(i));
					}

					gridAdapter = new ConvertRecommendGridAdapter(thiscontext,
							convertGridBeans, rmd_GridView);
					rmd_GridView.setAdapter(gridAdapter);
					if (page > 1) {
						// Moves the selection to ten before the end. For example, with 20 items
						// loaded the selection goes to position 10.
						rmd_GridView.setSelection(convertGridBeans.size() - 10);
					}
					rmd_GridView.setOnItemClickListener(gridAdapter);
				} else {
					Toast.makeText(thiscontext, "很抱歉，没有找到您要搜索的礼品！",
							Toast.LENGTH_SHORT).show();
				}

			}

		}.execute();
		rmd_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when the last adapter position is visible and the user has stopped
				// scrolling. Each such stop at the bottom requests one more page.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& scrollState == SCROLL_STATE_IDLE) {
					// The incremented page is copied here, so each task requests its own page.
					page++;
					final int requestPage = page;
					new AsyncTask<String, String, List<ConvertGridBean>>() {
						private ProgressDialog dialog = null;

						@Override
						protected List<ConvertGridBean> doInBackground(
								String... params) {

							return saveGdctApi.JfSearch("", "", key, "", "0",
									"", requestPage + "");
						}

						@Override
						protected void onPreExecute() {
							dialog = new ProgressDialog(thiscontext);
							dialog.setMessage("正在查找数据，请稍候.....");
							if (page == 1) {
								dialog.show();
							}

						}

						@Override
						protected void onPostExecute(
								List<ConvertGridBean> result) {
							DialogManager.tryCloseDialog(dialog);
							// An empty later page shows no toast and leaves the grid as it was.
							if (result.size() > 0) {
								for (int i = 0; i < result.size(); i++) {
									convertGridBeans.add(result.get(i));
								}

								gridAdapter = new ConvertRecommendGridAdapter(
										thiscontext, convertGridBeans,
										rmd_GridView);
								rmd_GridView.setAdapter(gridAdapter);
								if (page > 1) {
									rmd_GridView
											.setSelection(convertGridBeans
													.size() - 10);
								}
								rmd_GridView.setOnItemClickListener(gridAdapter);
							}

						}

					}.execute();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Four columns are used only when the display reports a height of at least 1280 and a
		// width of at least 800; otherwise the layout's column count stays.
		if (getWindowManager().getDefaultDisplay().getHeight() >= 1280
				&& getWindowManager().getDefaultDisplay().getWidth() >= 800) {
			rmd_GridView.setNumColumns(4);
		}

	}

}
