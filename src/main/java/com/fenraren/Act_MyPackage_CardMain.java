/*
 * Shows a paged list of secondary-card numbers and passes the chosen one to
 * Act_MyPackage_CardAddress. ChildCardAsyn fetches 50 numbers at a time, using areaCode and
 * paytype from the "user_info" preferences, appends them to convertGridBeans and rebuilds
 * ChlidAdapter. Another fetch starts when the list comes to rest on its last row, or when a row's
 * button is tapped. The adapter keeps single-choice radio state keyed by row position, and the
 * checked row's bean goes into tempBean, which btnOk sends as the "bean" extra. The flags
 * isloading, isend and ischild coordinate paging between the scroll listener, row buttons and
 * task.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Act_MyPackage_CardMain extends BaseActivity {
	private ListView listView = null;
	/**
	 * Becomes true once a fetch returns an empty list; after that, scrolling starts no more
	 * fetches.
	 */
	private boolean isend = false;// 判断是否已无更多数据
	private boolean ischild = false;// 判断是否添加完列表
	/**
	 * True from onPreExecute to onPostExecute, so the scroll listener and the row button do not
	 * start a second fetch while one runs.
	 */
	private boolean isloading = false;// 判断是否正在加载
	/**
	 * Row whose download indicator was last shown; onPostExecute hides the indicator on whatever
	 * row this holds.
	 */
	private LinearLayout linearLayout = null;
	private List<ConvertGridBean> convertGridBeans = null;
	/**
	 * Stays null until a radio button is checked; btnOk refuses to continue while it is null.
	 */
	private ConvertGridBean tempBean = null;// 存放临时的ConvertGridBean字段
	private SaveGdctApi saveGdctApi = null;// 网络访问数据中介
	private ProgressDialog progressdialog;
	/**
	 * Sent as beginIndex and raised by one only when a fetch returns items, so it counts the
	 * non-empty pages received: the first load sends "0", and after a page arrives the next sends
	 * "1".
	 */
	private int size = 0;
	private Context myContext;
	private ChlidAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetHeadtitle("副卡选号");
		myContext = this;
		SetBodyConten(getLayoutInflater().inflate(
				R.layout.act_mypackage_cardmain, null));
		saveGdctApi = new SaveGdctApi(myContext);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "副卡选号");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	private void initView() {
		convertGridBeans = new ArrayList<ConvertGridBean>();
		listView = (ListView) findViewById(R.id.expandableListView1);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部后自动加載，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
				// 此处显示listview底部条目的加载提示
				if (!isend && view.getLastVisiblePosition() == view.getCount() - 1) {
					linearLayout = (LinearLayout) listView.getChildAt(listView
							.getChildCount() - 1);
					linearLayout.findViewById(R.id.mypackage_download)
							.setVisibility(View.VISIBLE);
				}
				if (!isend && !isloading && view.getLastVisiblePosition() == view.getCount() - 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 当滑到底部的时候更新数据
					new ChildCardAsyn("" + size).execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The first page is requested immediately with beginIndex "0".
		new ChildCardAsyn("" + size).execute();
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (tempBean != null) {
					startActivity(new Intent(myContext,
							Act_MyPackage_CardAddress.class).putExtra("bean",
							tempBean));
				} else{//未选择号码
					Toast.makeText(myContext, "请选选择号码！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 为子列表配置适配器
	class ChlidAdapter extends BaseAdapter {
		/**
		 * This is the activity's own list instance, so appends made in onPostExecute are the
		 * adapter's data.
		 */
		private List<ConvertGridBean> convertGridBeans = null;
		// 用来控制RadioButton的选中状况
		private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		public ChlidAdapter(List<ConvertGridBean> convertGridBeans) {
			this.convertGridBeans = convertGridBeans;
		}

		@Override
		public int getCount() {
			return convertGridBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return convertGridBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so listeners are attached
			// anew on every bind.
			final LinearLayout linearLayout = (LinearLayout) LayoutInflater
					.from(myContext).inflate(R.layout.mypackage_childcard_child,
							null);
			String child_name = convertGridBeans.get(position).getBitmapurl();
			TextView tvpresave = (TextView) linearLayout
					.findViewById(R.id.child_info);
			String presave = convertGridBeans.get(position).getConvertnotif();
			tvpresave.setText("预存金:" + presave + "元");
			final RadioButton radioButton = (RadioButton) linearLayout
					.findViewById(R.id.rd_child);
			// 判断是否有数据进行判断“获取更多”是否显示
			if (ischild && position == convertGridBeans.size() - 1
					&& !isend) {
				linearLayout.findViewById(R.id.button).setVisibility(View.GONE);
			}
			radioButton.setText("\t" + child_name);
			// 监听RadioButton操作
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Unchecking never clears tempBean, so the last checked bean stays selected.
					if (isChecked) {
						tempBean = convertGridBeans.get(position);
					}
				}
			});
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					states.put(String.valueOf(position),
							radioButton.isChecked());
					notifyDataSetChanged();
				}
			});
			boolean res = false;
			// A row with no entry gets false stored, so the reset loop in the click listener sees
			// every drawn row.
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else
				res = true;
			// The check listener is attached before this call, so restoring a true state sets
			// tempBean to this row again.
			radioButton.setChecked(res);
			// 添加按钮的点击事件
			linearLayout.findViewById(R.id.button).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							linearLayout.findViewById(R.id.button)
									.setVisibility(View.GONE);
							linearLayout.findViewById(R.id.mypackage_download)
									.setVisibility(View.VISIBLE);
							// onPostExecute hides the indicator of this row.
							Act_MyPackage_CardMain.this.linearLayout = linearLayout;
							// While a load is running, tapping only shows the indicator and starts
							// nothing.
							if (!isloading) new ChildCardAsyn("" + size).execute();
							if (isend) {
								linearLayout.findViewById(R.id.button)
										.setVisibility(View.GONE);
							}
						}
					});
			return linearLayout;
		}
	}

	// 获得号码列表
	class ChildCardAsyn extends AsyncTask<String, String, List<ConvertGridBean>> {

		private String beginIndex;

		public ChildCardAsyn(String beginIndex) {
			this.beginIndex = beginIndex;
		}

		@Override
		protected List<ConvertGridBean> doInBackground(String... params) {
			SharedPreferences user = getSharedPreferences("user_info",
					Context.MODE_PRIVATE);
			return saveGdctApi.getphonenum(user.getString("areaCode", ""),
					user.getString("paytype", ""), "50", beginIndex);
		}

		@Override
		protected void onPreExecute() {
			isloading = true;
		}

		@Override
		protected void onPostExecute(List<ConvertGridBean> result) {
			isloading = false;
			// The initial loading view is hidden and the list shown after the first fetch, even
			// when it returned nothing.
			findViewById(R.id.lyindex).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The indicator is hidden only once rows exist, on the row stored by the scroll
			// listener or the row button.
			if (adapter != null && adapter.getCount() > 0) {
				// 隐藏加载提示
				linearLayout.findViewById(R.id.mypackage_download).setVisibility(View.GONE);
			}
			if (result.size() > 0) {
				size++;
				for (int i = 0; i < result.size(); i++) {
					convertGridBeans.add(result.get(i));
				}
				// The new adapter starts with an empty states map, so the radio marks are cleared,
				// while tempBean keeps the earlier choice.
				adapter = new ChlidAdapter(convertGridBeans);
				listView.setAdapter(adapter);
				// setAdapter returns the list to the top; with 100 rows this moves to row 80, 20
				// rows before the end.
				if (adapter.getCount() > 20) {
					listView.setSelection(adapter.getCount() - 20);
				}
			} else {
				isend = true;
				Toast.makeText(myContext, "没有更多了！", Toast.LENGTH_SHORT).show();
			}
			ischild = true;
			// The redraw lets the last row apply the ischild rule again now that the load has
			// finished.
			if (adapter != null && adapter.getCount() > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
