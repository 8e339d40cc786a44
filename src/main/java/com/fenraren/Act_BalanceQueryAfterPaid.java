/*
 * Shows postpaid balance in two swipeable pages, real-time charges and history, inside a ViewPager
 * driven by the tab title bar.
 */
package com.fenraren;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenraren.adapter.ListFragmentAdapter;
import com.fenraren.app.BaseLeftTitleFragmentActivity;
import com.fenraren.fragment.HistoryBalanceFragment;
import com.fenraren.fragment.NowTimeBalanceFragment;
import com.fenraren.view.TabTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 后付费余额查询
 */
public class Act_BalanceQueryAfterPaid extends BaseLeftTitleFragmentActivity implements TabTitleBar.onTabClickListener {
	public static final String TAG = "Act_BalanceQueryAfterPaid";
	public static final String PageName = "后付费余额查询";
	private ViewPager vp_main;					//Pager view
	private ListFragmentAdapter adapter;		//适配器
	private List<Fragment> fragments;			//fragment列表

	private NowTimeBalanceFragment nowTimeBalanceFrag;		//实时余额fragment
	private HistoryBalanceFragment historyBalanceFrag;		//历史余额fragment
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initFragment sets the adapter on vp_main.
		initView();
		initFragment();
	}

	private void initView() {
		switchToTitleBar(); // 设置可切换的Title
		ttb_head.setData("实时话费", "历史余额");
		vp_main = (ViewPager)findViewById(R.id.vp_main);
		ttb_head.setViewPager(vp_main);
		ttb_head.setTabClickListener(this);
		ttb_head.setOnTabSwitchByViewPagerListener(this);
	}
	
	private void initFragment() {
		fragments = new ArrayList<>();
		nowTimeBalanceFrag = new NowTimeBalanceFragment();
		historyBalanceFrag = new HistoryBalanceFragment();
		// The add order fixes page indexes: 0 is real-time and 1 is history, matching the tab
		// labels set in initView.
		fragments.add(nowTimeBalanceFrag);
		fragments.add(historyBalanceFrag);
		adapter = new ListFragmentAdapter<Fragment>(getSupportFragmentManager(),fragments);
		vp_main.setAdapter(adapter);
	}
	
	@Override
	protected int getContentResId() {
		return R.layout.layout_viewpager;
	}

	@Override
	protected String getLeftTitle() {
		return "后付费余额查询";
	}

	@Override
	public void onTabClick(int index) {
		if(index == 1){
			
			historyBalanceFrag.onTabClick(0);
		}
	}
}
