/*
 * Shows a six-month deduction bill as a tabbed pager with one fragment per month, and fetches each
 * month's bill on a background pool when its page is selected. initFragment builds the month
 * fragments newest first, wires the tab bar to the pager, and posts onPageSelected(0) so the first
 * page loads. onPageSelected checks a static cache keyed by user name plus the yyyyMM month. A
 * cache hit goes straight to the fragment; a miss starts BillPrepaymentBillThread and shows a
 * progress dialog, which the selected fragment can close through closeDialogAction. A broadcast
 * receiver asks every added fragment to refresh its points.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fenraren.adapter.ListFragmentAdapter;
import com.fenraren.app.BaseLeftTitleFragmentActivity;
import com.fenraren.fragment.PrepayFeeBillFragment;
import com.fenraren.listener.OnRequestFinishListener;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.thread.BaseThreadTask;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.TabTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Description : 扣费清单
 */
public class Act_PrepayFeeBill extends BaseLeftTitleFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Builds the month key sent to BillPrepaymentBill and appended to the user name for monthData
     * keys: a four-digit year then a two-digit month, six characters in all.
     */
    public final static SimpleDateFormat QRYMONTH = new SimpleDateFormat("yyyyMM");
    /**
     * Sets both the number of month tabs and the pager's offscreen limit, so every month page is
     * kept alive while swiping.
     */
    public final static int MonthCount = 6;
    List<PrepayFeeBillFragment> prepayFeeBillFragments;
    private ProgressDialog dialog;
    private UpdateInfoReciver reciver;
    private ExecutorService pool;
    private String CurrentUserName;
    private String firstMonth;
    /**
     * Shared by every instance of the activity, so a month fetched on an earlier visit is reused
     * without a new request as long as its entry remains.
     */
    public static HashMap<String, JSONObject> monthData;

    private void initFragment() {
        SimpleDateFormat DISPALYMONTH = new SimpleDateFormat("M月");
        List<String> disPlayMonths = new ArrayList<>();
        prepayFeeBillFragments = new ArrayList<>();
        int initMonth = 0;
        Calendar calendar = Calendar.getInstance();
        // With initMonth at 0 this moves one month forward, so the loop's first -1 lands on the
        // current month. Index 0 is the current month and index 5 is five months back.
        calendar.add(Calendar.MONTH, -initMonth + 1);
        for (int i = 0; i < MonthCount; i++) {
            calendar.add(Calendar.MONTH, -1);
            disPlayMonths.add(DISPALYMONTH.format(calendar.getTime()));
            String qryMonth = QRYMONTH.format(calendar.getTime());
            prepayFeeBillFragments.add(new PrepayFeeBillFragment().setQryMonth(qryMonth));
            if (i == 0) {
                // This is the current month's key, the one entry onDestroy removes from monthData
                // so that month is fetched fresh on the next visit.
                firstMonth = qryMonth;
            }
        }
        TabTitleBar ttb_month = (TabTitleBar) findViewById(R.id.ttb_month);
        ttb_month.setData(disPlayMonths);
        ViewPager vp_main = (ViewPager) findViewById(R.id.vp_main);
        vp_main.setAdapter(new ListFragmentAdapter(getSupportFragmentManager(), prepayFeeBillFragments));
        vp_main.addOnPageChangeListener(this);
        vp_main.setOffscreenPageLimit(MonthCount);
        ttb_month.setViewPager(vp_main);
        vp_main.setCurrentItem(0);
        // Calls onPageSelected(0) explicitly after the tab bar's pending work, so the current
        // month is requested on entry without relying on the pager listener for the initial item.
        ttb_month.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pool must exist before initFragment, because the posted onPageSelected submits month
        // fetches to it; a cached pool adds threads as tasks arrive.
        pool = Executors.newCachedThreadPool();
        pool.execute(new QueryJfcxThread());
        // Must be set before initFragment, since every cache key is built from it.
        CurrentUserName = CommonUtil.getCurrentLoginUserName();
        if (monthData == null) {
            monthData = new HashMap<>();
        }
        switchToLeftTitle();
        initFragment();
        reciver = new UpdateInfoReciver();
        // Only this action is handled by UpdateInfoReciver, and the registration is undone in
        // onDestroy.
        registerReceiver(reciver, new IntentFilter("action.userinfo.update.points"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each instance owns its pool, so it is nulled after shutdown and the next onCreate builds
        // a new one.
        if (pool != null && !pool.isShutdown()) {
            pool.shutdown();
            pool = null;
        }
        if (monthData != null) {
            // Older months stay cached in the static map after the activity closes; only the
            // current month's entry is dropped.
            monthData.remove(CurrentUserName + firstMonth);
        }
        if (reciver != null)
            unregisterReceiver(reciver);
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_prepayfeebill;
    }

    private void showDialog() {
        dialog = DialogManager.tryShowProgressDialog(this, "正在获取数据，请稍等 …", dialog);
    }

    @Override
    protected String getLeftTitle() {
        return "扣费清单";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Clears every fragment's callback first, so only the selected page can close the dialog.
        for (PrepayFeeBillFragment fragment : prepayFeeBillFragments) {
            fragment.setOnCreateViewFinish(null);
        }
        PrepayFeeBillFragment fra = prepayFeeBillFragments.get(position);
        if (fra != null && monthData != null) {
            fra.setOnCreateViewFinish(closeDialogAction);
            String qryMonth = fra.getQryMonth();
            JSONObject data = monthData.get(CurrentUserName + qryMonth);
            // On a miss, the selected fragment is the request's listener, and the dialog stays up
            // until that fragment runs closeDialogAction. A hit delivers the data immediately and
            // shows no dialog.
            if (data == null) {
                pool.execute(new BillPrepaymentBillThread(qryMonth, fra));
                showDialog();
            } else {
                fra.onSuccess(data);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Closes whichever progress dialog showDialog last stored in dialog.
     */
    private final Runnable closeDialogAction = new Runnable() {
        @Override
        public void run() {
            DialogManager.tryCloseDialog(Act_PrepayFeeBill.this, dialog);
        }
    };

    /**
     * Submitted once per onCreate; the call's result is discarded.
     */
    class QueryJfcxThread extends BaseThreadTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            new SaveGdctApi(Act_PrepayFeeBill.this).QueryJfcx();
            return null;
        }
    }

    /**
     * Description : 获取数据线程
     */
    class BillPrepaymentBillThread extends BaseThreadTask<String, Void, JSONObject> {
        private String qryMonth;
        private OnRequestFinishListener listener;

        public BillPrepaymentBillThread(String qryMonth, OnRequestFinishListener listener) {
            this.qryMonth = qryMonth;
            this.listener = listener;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return new SaveGdctApi(Act_PrepayFeeBill.this).BillPrepaymentBill(1, qryMonth);
        }

        @Override
        protected void onPostExecute(JSONObject resultJsonObject) {
            super.onPostExecute(resultJsonObject);
            String msg = "";
            boolean isSuccess = false;
            try {
                // Success requires a non-null response whose errorcode equals "00". getString
                // throws when errorcode is absent, which leads to the catch, so the listener gets
                // onFaild with an empty message.
                if (resultJsonObject != null && "00".equals(resultJsonObject.getString("errorcode"))) {
                    isSuccess = true;
                    // If the listener throws here, isSuccess is already true, so the response is
                    // not cached and onFaild is not called.
                    if (listener != null) listener.onSuccess(resultJsonObject);
                } else if (resultJsonObject == null) {
                    msg = "";
                } else {
                    msg = resultJsonObject.optString("msg");
                }
                // Only successful responses are cached, so a failed month is fetched again on the
                // next selection.
                if (isSuccess) monthData.put(CurrentUserName + qryMonth, resultJsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
            }
            // Runs outside the try, so failures from a null response, a bad errorcode or a parsing
            // exception all reach the listener.
            if (listener != null && !isSuccess) listener.onFaild(msg);
        }
    }

    class UpdateInfoReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action.userinfo.update.points":
                    for (PrepayFeeBillFragment fra : prepayFeeBillFragments) {
                        // Fragments not currently added are skipped.
                        if (fra.isAdded()) {
                            fra.updatePoint();
                        }
                    }
                    break;
            }
        }
    }

}
