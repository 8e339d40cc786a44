/*
 * Shows bills for six past months in three kinds (product, charge, points) as one ViewPager, where
 * a page index is kind times MonthCount plus month offset and two TabTitleBar rows mirror that
 * index. Fragments are built only after the first layout of the top view. Each page selection then
 * looks up the page's query month in monthData and either hands the cached JSON to the fragment or
 * starts a QueryNewBillAsyn on the thread pool. That task calls the bill API, caches a success
 * under the month and reports success or failure back to the fragment, while onRefreshAction
 * re-queries the current page's month on demand.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.fenraren.app.BaseLeftTitleFragmentActivity;
import com.fenraren.common.LogEx;
import com.fenraren.fragment.ChargeBillQuery.BaseLoadDataFragment;
import com.fenraren.fragment.ChargeBillQuery.ChargeFrament;
import com.fenraren.fragment.ChargeBillQuery.PointFragment;
import com.fenraren.fragment.ChargeBillQuery.ProductDetailFragment;
import com.fenraren.listener.OnRequestFinishListener;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.thread.BaseThreadTask;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHelperUtil;
import com.fenraren.view.TabTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 *  账单查询
 */
public class ChargeBillListActivity extends BaseLeftTitleFragmentActivity implements ViewPager.OnPageChangeListener  {
    public static final String PageName = "账单查询";
    public static final String TAG = "ChargeBillListActivity";

    /**
     * Gives the yyyyMM string used both as the query parameter and as the key of monthData.
     */
    public static final SimpleDateFormat QRYMONTH = new SimpleDateFormat("yyyyMM");//请求传递使用的月份格式
    /**
     * Also sizes the pager: MonthCount pages per kind and three kinds make 18 pages in all.
     */
    public static final int MonthCount = 6;//显示月份个数
    
    private TabTitleBar ttb_category;//产品、资金、积分 3个title
    private TabTitleBar ttb_month;//6个月title
    private ViewPager vp_main;
    /**
     * Last fragment returned by getFragmentByIndex; onRefreshAction and onPageScrolled act on it,
     * so it must be set before either runs.
     */
    private BaseLoadDataFragment currentFragment;

    private ExecutorService pool;
    private ProgressDialog dialog;
    /**
     * Current month in QRYMONTH form, set in initFragment and sent with every bill query.
     */
    public String nowYearMonth;

    private View ll_top;
    private ViewGroup fl_top_content;

    private List<BaseLoadDataFragment> productFragments;
    private List<BaseLoadDataFragment> chageFragments;
    private List<BaseLoadDataFragment> pointFragments;
    /**几个月的账单保存在这个map里 使得月份和 fra有一对一的关系*/
    private static HashMap<String, JSONObject> monthData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonJson.setActivityId(this, "0103");
        pool = Executors.newCachedThreadPool();
        // The static cache is replaced on each creation; its key is the month alone, so the
        // product, charge and points pages of one month share one query result.
        monthData = new HashMap<String, JSONObject>();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (pool != null && !pool.isShutdown()) {
            // shutdownNow interrupts running queries, and onRefreshAction checks isShutdown before
            // it submits anything.
            pool.shutdownNow();
        }
        super.onDestroy();
    }
    
    @Override
    protected int getContentResId() {
        return R.layout.act_charge_bill;
    }

    @Override
    protected String getLeftTitle() {
        return PageName;
    }
    
    private void initView(){
        setTitleVisable(false);
        v_line_down.setVisibility(View.GONE);
        ll_top = findViewById(R.id.ll_top);
        fl_top_content = (ViewGroup)findViewById(R.id.fl_top_content);
        ttb_category = (TabTitleBar)findViewById(R.id.ttb_category);
        ttb_month = (TabTitleBar)findViewById(R.id.ttb_month);
        vp_main = (ViewPager)findViewById(R.id.vp_main);
        ttb_category.setTabClickListener(categoryClickListener);
        ttb_month.setTabClickListener(monthsClickListener);
        // The dialog stays up while fragments are built; the first query's onPostExecute closes
        // it.
        showDialog();
        // Fragment creation waits for the first layout pass of ll_top, which the product fragments
        // receive; the listener removes itself so initFragment runs once.
        ll_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() 
            {   ViewHelperUtil.removeOnGlobalLayoutListener(ll_top, this);
                initFragment();
            }
        });
        findViewById(R.id.rl_back_alltitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    /**初始化所有fragment 包含3种。产品、资金、积分*/
    private void initFragment(){
        nowYearMonth = QRYMONTH.format(new Date());//当前的年月
        SimpleDateFormat DISPALYMONTH = new SimpleDateFormat("M月");
        List<String> disPlayMonths = new ArrayList<String>();//要显示的6个月份
        productFragments = new ArrayList<BaseLoadDataFragment>();//6个月
        chageFragments = new ArrayList<BaseLoadDataFragment>();//6个月
        pointFragments = new ArrayList<BaseLoadDataFragment>();//6个月

        int initMonth = CommonUtil.getBillInitMonth();

        Calendar calendar = Calendar.getInstance();
        //计算开始月份
        calendar.add(Calendar.MONTH, -initMonth+1);

        // Each pass steps back a month before formatting, so months run newest to oldest. With
        // initMonth 1 in June the start stays June and the loop yields May down to December; with
        // initMonth 2 it yields April down to November.
        for(int i =0 ; i< MonthCount; i++) {
            calendar.add(Calendar.MONTH, -1);
            disPlayMonths.add(DISPALYMONTH.format(calendar.getTime()));//对应的月份
            String qryMonth = QRYMONTH.format(calendar.getTime());//传参使用 类似201404这种
            //对产品、资金、积分,一一对应 每个月份三个fragment
            productFragments.add(new ProductDetailFragment().setTopView(ll_top).setParentTopHeader(fl_top_content)
                    .setQryMonth(qryMonth).setOnRefreshAction(onRefreshAction));
            // Position i gets the same qryMonth in all three lists, which is what lets them share
            // a monthData entry; only product fragments get the top views.
            chageFragments.add(new ChargeFrament().setQryMonth(qryMonth).setOnRefreshAction(onRefreshAction));
            pointFragments.add(new PointFragment().setQryMonth(qryMonth).setOnRefreshAction(onRefreshAction));
           }
        
        ttb_month.setData(disPlayMonths);
        vp_main.setAdapter(new ChargeBillAdapter(getSupportFragmentManager()));
        // A limit of 18 keeps every page alive, so swiping never destroys a fragment.
        vp_main.setOffscreenPageLimit(MonthCount * 3);
        vp_main.setOnPageChangeListener(this);
        vp_main.setCurrentItem(0);//开始显示产品info
        // Page 0 (product, newest month) is loaded here directly; later loads come from
        // onPageSelected.
        GetDataByFragment(0);
    }
    
    private int getListCount(List<BaseLoadDataFragment> list){
    	// Null counts as zero, so getCount gives 0 if the adapter asks before the lists exist.
    	return list == null? 0 : list.size();
    }
    
    /**
     * Maps a page back to its list: index 8 gives 8/6 = 1, the charge list, and 8%6 = 2, the third
     * month. Indexes of 18 or more fall to default and yield null. Every call also moves
     * currentFragment, including calls from ChargeBillAdapter.getItem while pages are being
     * created.
     */
    private BaseLoadDataFragment getFragmentByIndex(int index){//根据vp的index来确定是哪个3个fragment   0==产品 1==资金 2==积分fragment
    	BaseLoadDataFragment fra = null;
    	int i = index % MonthCount;
    	switch(index/MonthCount){
    	case 0:
    		fra = productFragments.get(i);
    		break;
    	case 1:
    		fra = chageFragments.get(i);
    		break;
    	case 2:
    		fra = pointFragments.get(i);
    		break;
    		default:
    			break;
    	}
    	currentFragment = fra;
    	return fra;
    }
    
    private void showDialog() {
        dialog = DialogManager.tryShowProgressDialog(this, "正在获取数据，请稍等 …", dialog);
    }
    
    //账单查询
    class QueryNewBillAsyn extends BaseThreadTask<String, Void, String> {
        private String qryMonth;
        private OnRequestFinishListener listener;
        /**
         * qryMonth is both the request month and the cache key; listener is the fragment that gets
         * the result.
         */
        public QueryNewBillAsyn(String qryMonth, OnRequestFinishListener listener){
            this.qryMonth = qryMonth;
            this.listener = listener;
        }
        @Override
        protected String doInBackground(String... arg0) {
            SaveGdctApi saveGdctApi = new SaveGdctApi(ChargeBillListActivity.this);
            String result;
            // Customer sort "01" sends "3" as the first query argument and any other value sends
            // "2"; both also pass the requested month and nowYearMonth.
            if ("01".equals(saveGdctApi.strcustSort)) {
                result = saveGdctApi.queryNewBill("3", qryMonth, nowYearMonth);
            } else {
                result = saveGdctApi.queryNewBill("2", qryMonth, nowYearMonth);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closed before parsing so it goes away on success, failure and exception alike.
            DialogManager.tryCloseDialog(ChargeBillListActivity.this, dialog);//拿到数据先关闭对话框
            String msg ="";
            try {
                JSONObject resultJsonObject = new JSONObject(result);
               
                // Only errorcode "00" counts as success; getString throws when the key is absent,
                // which lands in the catch and reports failure with an empty message.
                if (resultJsonObject !=null && "00".equals(resultJsonObject.getString("errorcode"))){
                     if(listener != null){
                         listener.onSuccess(resultJsonObject);
                     }
                     // Only a success result is cached. Otherwise nothing is cached, and the next
                     // visit to that month queries again.
                     monthData.put(qryMonth, resultJsonObject);
                     return;
                }else{
                	if(resultJsonObject == null){
                		msg = "";
                	}else{
                		// optString gives an empty string when the response has no msg field.
                		msg = resultJsonObject.optString("msg");
                	}
                }
            } catch (Exception e) {
                // A response that isn't valid JSON also ends here, with msg still empty.
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecuteWithActAlive", e);
            }
            // Reached on every path except success, so the fragment gets one callback either way.
            if(listener != null){
            	listener.onFaild(msg);
            }
        }
    }

    /**适配器*/
    class ChargeBillAdapter extends FragmentPagerAdapter {
        public ChargeBillAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // Three kinds of MonthCount each, so 18 once initFragment has run.
            return getListCount(productFragments) + getListCount(chageFragments) + getListCount(pointFragments);
        }

        @Override
        public Fragment getItem(int i) {
            return getFragmentByIndex(i);
        }
    }

    /**刷新当前面板数据的runnable*/
    private final Runnable onRefreshAction = new Runnable() {
        @Override
        public void run() {
            // Unlike GetDataByFragment this ignores monthData and always queries again, and a
            // successful reply overwrites the cached month. Nothing is submitted once the pool is
            // shut down or the activity is finishing.
            if (pool == null || pool.isShutdown() || isFinishing()){
                return;
            }
            // Uses whichever fragment getFragmentByIndex returned last.
            String qrtMonth = currentFragment.getQryMonth();
            pool.execute(new QueryNewBillAsyn(qrtMonth, currentFragment));
            showDialog();
        }
    };
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(currentFragment != null){
            // Scroll offsets go to the fragment picked on the latest selection or page creation.
            currentFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        LogEx.d("test", ""+position);
        // Splits the page back into tabs: page 13 selects category 2 (points) and month 1.
        ttb_category.setCurrentBar(position/MonthCount);
        ttb_month.setCurrentBar(position%MonthCount);
        GetDataByFragment(position);
    }
    
    /**
     * A cached month may have been stored by any of the three kinds, since only qryMonth is looked
     * up.
     */
    private void GetDataByFragment(int index){
    	 BaseLoadDataFragment fra = getFragmentByIndex(index);
         if(fra != null && monthData != null){
             //从map中取出当前面板对应月份查询结果
             String qryMonth = fra.getQryMonth();
             JSONObject data = monthData.get(qryMonth);
             if(data == null){
            	 pool.execute(new QueryNewBillAsyn(qryMonth, fra));
            	 showDialog();
             } else{
                 fra.onSuccess(data);
             }
         }
    }

    private final TabTitleBar.onTabClickListener categoryClickListener = new TabTitleBar.onTabClickListener() {
        @Override
        public void onTabClick(int index) {//0产品 1资金 2积分
            // Keeps the selected month and switches kind: with month tab 3 selected, tapping
            // charge (1) jumps to page 1*6+3 = 9 without animation, and onPageSelected then syncs
            // the tabs and loads.
            vp_main.setCurrentItem(index * MonthCount + ttb_month.getCurrentIndex(), false);
        }
    };

    private final TabTitleBar.onTabClickListener monthsClickListener = new TabTitleBar.onTabClickListener() {
        @Override
        public void onTabClick(int index) {//顶部月份点击事件
            // Keeps the kind and switches month, e.g. points (2) with month 4 goes to page 16.
            vp_main.setCurrentItem(ttb_category.getCurrentIndex() * MonthCount + index, false);
        }
    };
}
