/*
 * A fragment that shows a tab bar over a ViewPager of five MonthBalanceFragment pages, one per
 * month going backwards from intmonth months ago. onCreateView inflates the root, then initView
 * links the tabs to the pager and registers this fragment for tab clicks. initData fills the tab
 * labels and initFragment builds the pages. Page data loads lazily: the first page loads at once
 * and each other page loads when its tab is clicked.
 */
package com.fenraren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenraren.R;
import com.fenraren.adapter.ListFragmentAdapter;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.TabTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * @Description:查询消费记录
 */
public class HistoryBalanceFragment extends Fragment implements TabTitleBar.onTabClickListener{
	public static final int BeforeMonth=5;
	private TabTitleBar ttb_month;
	private ViewPager vp_month;
	private FragmentPagerAdapter adapter;
	private int intmonth = 1;
	private List<MonthBalanceFragment> fragments;
private View converView;

	private void initView() {
		ttb_month = (TabTitleBar) findViewById(R.id.ttb_month);
		vp_month = (ViewPager) findViewById(R.id.vp_month);
		ttb_month.setViewPager(vp_month);
                ttb_month.setTabClickListener(this);
		

	}

	private void initData() {

		Date d = new Date();
		String df = "M月";
		String[] months = new String[BeforeMonth];
		for (int i = 0; i < BeforeMonth; i++) {
			months[i] = CommonUtil.getBeforeMoths(d, -intmonth - 1 - i, df);

		}

		ttb_month.setData(months);

	}

	/**
	 * 
	 * method name: initFragment<BR>
	 * method Description:初始化各查询月份的页面<BR>
	 *
	 */
	private void initFragment() {

		SimpleDateFormat mm_df = new SimpleDateFormat("yyyyMM");
		Date nowDate = new Date();
		Calendar calendar = Calendar.getInstance();
		fragments = new ArrayList<>();
		for (int i = 0; i < BeforeMonth; i++) {
			// Resetting to now on each pass keeps the offset absolute instead of adding up across
			// iterations.
			calendar.setTime(nowDate);
			// With intmonth 1, page 0 is last month and page 4 is five months back; Calendar rolls
			// the year, so January minus one gives the previous December.
			calendar.add(Calendar.MONTH, -intmonth - i);

			fragments.add(new MonthBalanceFragment().setQryMonth(
					mm_df.format(calendar.getTime())).setIsAfterPaid(true));

		}
		adapter = new ListFragmentAdapter<MonthBalanceFragment>(getChildFragmentManager(), fragments);
		vp_month.setAdapter(adapter);
		// A limit equal to the page count keeps all five pages alive, so data already loaded
		// survives swiping.
		vp_month.setOffscreenPageLimit(fragments.size());// 缓存界面
		vp_month.setCurrentItem(0);
		// The first page is loaded directly because no tab click fires for the initially selected
		// item.
		fragments.get(0).initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	converView=inflater.inflate(R.layout.fragment_history_balance, container, false);
	initView();
	initData();
	initFragment();
		return converView;
	}
	
	/**
	 * Lookups go through the inflated root, so this works only after onCreateView has assigned
	 * converView.
	 */
	private View findViewById(int id){
		return converView.findViewById(id);
	}

	@Override
	public void onTabClick(int index) {
		// Any failure, including an index outside the page list, is printed and reported to
		// tracking instead of being thrown to the tab bar.
		try {
			fragments.get(index).initData();
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("onTabClick", e);
		}
		
	
		
	}

}
