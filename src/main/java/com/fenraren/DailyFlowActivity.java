/*
 * Shows the user's daily data usage as a chart followed by a paged list of usage records. onCreate
 * starts AsynFlowList with the saved pay type and current month; a non-empty result goes to the
 * chart, and refreshData then loads list page 1 through ThqdAsyn. Further pages load when the list
 * is scrolled to its end, gated by isExe and numbered by count. The progress dialog opened by
 * AsynFlowList stays up until the first ThqdAsyn finishes, or until the chart query returns
 * nothing.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.adapter.DailyFlowListAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.FlowList;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.DailyFlowView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyFlowActivity extends BaseActivity implements AbsListView.OnScrollListener {
	
	private ListView mList;
	private DailyFlowListAdapter myadpter;
	private DailyFlowView view;
	private View loadMoreView;
	private List<BuessBean> buesslist;
	// 定义页数
	private int count = 1;
	/**
	 * Set by ThqdAsyn only when the reported total exceeds the rows loaded, and cleared by
	 * onScroll, so each loaded page allows at most one further request.
	 */
	private boolean isExe = false;
	private Context context;
	/**
	 * Shared by both tasks: created in AsynFlowList and closed by ThqdAsyn, or by AsynFlowList
	 * itself when its result is empty.
	 */
	private ProgressDialog dialog = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.SetHeadtitle("日均已用流量");
		this.SetBodyConten(getLayoutInflater().inflate(R.layout.daily_flow, null));
		
		view = (DailyFlowView) findViewById(R.id.dailyflow);
		
		mList = (ListView) findViewById(R.id.lv_flow);
		mList.setOnScrollListener(this);
		loadMoreView = getLayoutInflater().inflate(R.layout.listviewload, null);
		// Pay type saved under user_info, "0" when absent; the last two query arguments are passed
		// empty.
		SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		context = DailyFlowActivity.this;
		
		// 流量查询
		new AsynFlowList().execute(user.getString("paytype", "0"),
				CommonUtil.getMonth(), "", "");
		
		initHead();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "日均已用流量");
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	// 初始化表头
	private void initHead() {
		TextView tv_01 = (TextView) findViewById(R.id.tv_01);
		TextView tv_02 = (TextView) findViewById(R.id.tv_02);
		TextView tv_03 = (TextView) findViewById(R.id.tv_03);
		TextView tv_04 = (TextView) findViewById(R.id.tv_04);
		TextView tv_05 = (TextView) findViewById(R.id.tv_05);
		
		tv_01.setText("接入类型");
		tv_02.setText("时长(秒)");
		tv_02.setVisibility(View.VISIBLE);
		tv_03.setText("上网时间");
		tv_04.setText("流量(KB)");
		tv_05.setText("费用(元)");
	}
	
	/**
	 * Restarts the list from an empty list and page 1, with the loading footer attached until no
	 * more rows are expected.
	 */
	private void refreshData() {
		buesslist = new ArrayList<BuessBean>();
		mList.addFooterView(loadMoreView);
		count = 1;
		myadpter = new DailyFlowListAdapter(this, buesslist, mList);
		mList.setAdapter(myadpter);
		new ThqdAsyn().execute(new String[] { (count + "") });
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Checked on every scroll callback while the last row is visible; clearing isExe right
		// after keeps the same position from queuing a second page.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& totalItemCount > 0) {
			if (isExe) {
				count++;
				try {
					String pageNum = String.valueOf(count);
					new ThqdAsyn().execute(new String[] { pageNum });
				} catch (Exception e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onScroll", e);
				}
			}
			isExe = false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	class ThqdAsyn extends AsyncTask<String, String, List<BuessBean>> {
		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(DailyFlowActivity.this);
			SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// Page number comes in params[0]; the month is a yyyyMM string from
			// CommonUtil.getBeforeMoths applied to today with offset -1.
			return sagegdapi.Swqdlist(user.getString("paytype", ""),
					CommonUtil.getBeforeMoths(new Date(), -1, "yyyyMM"),
					params[0]);
		}


		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			DialogManager.tryCloseDialog(dialog);
			// A null or empty page is taken as the end, so the footer is dropped and the loaded
			// rows stay.
			if (buessbeanlist == null || (buessbeanlist.size() == 0)) {
				mList.removeFooterView(loadMoreView);
			} else {
				buesslist.addAll(buessbeanlist);
				myadpter.notifyDataSetChanged();
				// The total row count is read from the first row's Bs_Sum. Example: total "25"
				// with 10 rows loaded enables another page; once all 25 are loaded the footer is
				// removed.
				if (Integer.parseInt(buesslist.get(0).getBs_Sum()) > buesslist
						.size()) {
					isExe = true;
				}

				if (Integer.parseInt(buesslist.get(0).getBs_Sum()) == buesslist
						.size()) {
					mList.removeFooterView(loadMoreView);
				}

				if (buesslist.size() != 0) {
					// Only the first page jumps to the top; later pages keep the user's scroll
					// position.
					if (count == 1)
						mList.setSelection(0);
				}
			}

			Calendar now = Calendar.getInstance();
			int intdate = now.get(Calendar.DATE);

			TextView tv = (TextView) findViewById(R.id.error_show);
			// On days 1 to 5 of the month, an empty list shows the billing-period notice instead
			// of the usual hint.
			if (intdate <= 5) {
				if (buesslist == null || buesslist.size() == 0) {
					tv.setText("*温馨提示:每月1-5号为系统出账期，期间会出现数据延迟或者无法正常显示的情况，敬请谅解");
				} else {
					tv.setText("*温馨提示:本页面数据仅供参考使用，详细情况以当月出账数据为准。");
				}
			} else {
				tv.setText("*温馨提示:本页面数据仅供参考使用，详细情况以当月出账数据为准。");
			}

		}
	}
	
	class AsynFlowList extends AsyncTask<String, Void, List<FlowList>> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setMessage("正在加载数据，请稍等...");
			dialog.show();
		}

		@Override
		protected List<FlowList> doInBackground(String... params) {
			SaveGdctApi gdctapi = new SaveGdctApi(DailyFlowActivity.this);
			return gdctapi.queryFlowList(params[0], params[1], params[2],
					params[3]);
		}

		@Override
		protected void onPostExecute(List<FlowList> result) {
			// The list is requested only after the chart query returned rows, so an empty chart
			// result also means no list.
			if (result.size() > 0) {
				view.SetData(result);
				refreshData();
			} else {
				DialogManager.tryCloseDialog(dialog);
				Toast.makeText(DailyFlowActivity.this,
						"您好，目前还没有您的数据记录！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
