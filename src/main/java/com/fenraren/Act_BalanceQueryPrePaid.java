/*
 * Shows prepaid balances for six months, one MonthBalanceFragment per page in a ViewPager tied to
 * a month tab bar. onCreate finds the views, fills the tab labels, then builds the pages. Page 0
 * is the current month and loads at once; any other page loads when its tab is tapped.
 */
package com.fenraren;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenraren.adapter.ListFragmentAdapter;
import com.fenraren.app.BaseLeftTitleFragmentActivity;
import com.fenraren.fragment.MonthBalanceFragment;
import com.fenraren.util.CommonUtil;
import com.fenraren.view.PersonInfoLayout;
import com.fenraren.view.TabTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Act_BalanceQueryPrePaid extends BaseLeftTitleFragmentActivity implements TabTitleBar.onTabClickListener{
    public static final String PageName = "余额查询";
    /**
     * Sets the number of tab labels, the number of fragment pages, and the pager's offscreen
     * limit.
     */
    public static final int BeforeMonth = 6;

    private TabTitleBar ttb_month;
    private ViewPager vp_month;
    private FragmentPagerAdapter adapter;
    private List<MonthBalanceFragment> fragments;

    private void initView(){
        ttb_month = (TabTitleBar) findViewById(R.id.ttb_month);
        ttb_month.setTabClickListener(this);
        ttb_month.setOnTabSwitchByViewPagerListener(this);

        vp_month = (ViewPager) findViewById(R.id.vp_month);
        ttb_month.setViewPager(vp_month);
    }

    private void initData(){
        Date d = new Date();
        String df = "M月";
        String[] months = new String[BeforeMonth];
        // Labels come from CommonUtil.getBeforeMoths with offsets -1 through -6, one per tab, in
        // the "M月" format.
        for(int i=0; i<BeforeMonth; i++){
            months[i] = CommonUtil.getBeforeMoths(d, -1-i, df);
        }
        ttb_month.setData(months);
    }

    private void initFragment(){
    	SimpleDateFormat mm_df = new SimpleDateFormat("yyyyMM");
    	Date nowDate = new Date();
    	Calendar calendar = Calendar.getInstance();
    	
    	fragments = new ArrayList<MonthBalanceFragment>();
        for(int i=0; i<BeforeMonth; i++){
        	// The calendar is reset to now on each pass because add() is cumulative. Without the
        	// reset, page i would shift back 0+1+…+i months instead of i.
        	calendar.setTime(nowDate);
        	calendar.add(Calendar.MONTH, -i);   	
            // For example, i = 2 asks for the month two before the current one, formatted as
            // yyyyMM. Only i == 0 is flagged as the current month, and every page is marked
            // prepaid.
            fragments.add(new MonthBalanceFragment().setQryMonth(mm_df.format(calendar.getTime())).setIsAfterPaid(false).setIsCurrentMonth(i==0));
        }
        adapter = new ListFragmentAdapter<MonthBalanceFragment>(getSupportFragmentManager(), fragments);
        vp_month.setAdapter(adapter);
        // With the limit equal to the page count, all six pages stay alive once created.
        vp_month.setOffscreenPageLimit(fragments.size());	//设置预加载页数
        vp_month.setCurrentItem(0);
        //请求个人信息
        PersonInfoLayout.requestPersionInfo(this);
        // Page 0 is shown without a tab click, so it must start loading here.
        fragments.get(0).initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatistPageName("预付费余额查询");

        // Both later steps need the views found here: initData fills ttb_month and initFragment
        // uses vp_month.
        initView();
        initData();
        initFragment();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_history_balance;
    }

    @Override
    protected String getLeftTitle() {
        return "余额查询";
    }

	@Override
	public void onTabClick(int index) {
		// The index comes from the tab bar and must stay within 0 to 5, the range of fragments.
		fragments.get(index).initData();
	}
}
