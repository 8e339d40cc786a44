/*
 * Shows one month of a billing detail list, either voice, SMS, data or value-added, chosen by the
 * title string. It also provides month tabs, a day-range calendar, paged loading and top and
 * bottom bars that hide on scroll. Changing the month or the day range resets state and runs
 * InitAsyn, which asks the server for a single row only to learn the month's total count and page
 * total. InitAsyn then starts ThqdAsyn for the first page, and onScroll starts each later page
 * when the last row comes into view. For the voice and SMS titles, error code "01" opens a shared
 * password dialog whose input goes into the static pwd, which every later request sends.
 */
package com.fenraren.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.adapter.MultipleCheckCalendarAdapter;
import com.fenraren.adapter.SpendListAdapter;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.DayBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.TableRowBean;
import com.fenraren.dialog.CheckPasswordDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DateUitls;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHelperUtil;
import com.fenraren.view.EmptyDataView;
import com.fenraren.view.GridLineInput;
import com.fenraren.view.GridLineInput.OnInputFinish;
import com.fenraren.view.MultipleCheckCalendar;
import com.fenraren.view.ScrollUpDownListView;
import com.fenraren.view.TabTitleBar;
import com.fenraren.view.TabTitleBar.onTabClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own views: clicks, list scrolling, scroll direction, tab selection
 * and calendar day picks all call back into this fragment. Callers configure it through the
 * chained setters before its view is created.
 */
public class SpendListDetailFragment extends Fragment implements OnClickListener,
        OnScrollListener, onTabClickListener,
        ScrollUpDownListView.OnScrollStateChangeListener,
        MultipleCheckCalendarAdapter.MultipleCheckCalendarListener {

    /**
     * Rows per server page. getPage uses it to turn item counts into page numbers, and ThqdAsyn
     * sends the same size as the literal "10".
     */
    private static final int PageSize = 10;
    private static final int MSG_UPDATE_COUNT = 1;
    private static final int MSG_UPDATE_COUNT_HIDE = 2;
    /**
     * Delay in milliseconds before the page number hides once scrolling stops.
     */
    private static final int MSG_SHOW_TIME = 2000;
    private static final int kb = 1;
    /**
     * Thresholds in KB units for kb2Diaplay: 1024 KB per MB here, and 1024*1024 KB per GB below.
     */
    private static final int mb = 1024;
    private static final int gb = 1024 * 1024;
    private static final DecimalFormat mbFORMAT = new DecimalFormat("#.#");//保留一位小数
    private static final DecimalFormat gbFORMAT = new DecimalFormat("#.##");//保留两位小数

    public static final String TAG = "SpendListDetailFragment";

    /**
     * A month whose total is at or below this count keeps the top and bottom bars fixed and pads
     * the list by the bottom bar's height instead of auto-hiding them.
     */
    private static final int minScrollItemCount = 5;

    /**
     * Set to false the first time the password dialog is shown, which lets InitAsyn tell a first
     * prompt from a repeated one.
     */
    private boolean isFirstShowPassword = true;
    /**
     * Static, so a password entered in one instance is sent by every instance until onDestroy
     * resets it to empty.
     */
    public static String pwd = "";

    private Activity thiscontext;
    private boolean isRequestDataOnCreate = false;//是否在第一次创建时，请求数据
    private String strname;
    /**
     * Pay type sent with every request. initView replaces this default with the "paytype" value
     * stored in the "user_info" preferences, or "" if none is stored.
     */
    private String strpaytype = "2";

    private TabTitleBar ttb_month;
    private View tv_cancel;
    private View tv_search;
    private TextView tv_tips;
    private TextView tv_search_date;
    private MultipleCheckCalendar mcc_month;
    private View rl_date;

    /**
     * Set true only after a page load showed that more rows remain. onScroll clears it on reaching
     * the bottom, so one bottom reach starts at most one request.
     */
    private boolean isExe = false;
    /**
     * 1-based count of pages requested in this fragment's own order; ThqdAsyn maps it to a server
     * page counted from the end.
     */
    private int currentPage = 1;
    private ScrollUpDownListView mListView;
    private SpendListAdapter myadpter;

    /**
     * Rows backing the adapter. refreshData replaces it with a new list, and ThqdAsyn compares
     * against that reference to drop results meant for an earlier tab.
     */
    private List<TableRowBean> buesslist;
    private View converView;
    private View loadMoreView;
    private View pb_loading;
    private TextView tv_loading;
    private EmptyDataView edv_spendlist;
    /**
     * Set by refreshData and cleared only when InitAsyn finds rows, so the page counter and
     * load-more stay off until the total is known.
     */
    private boolean isIngoreScroll = false;//是否忽略本次滚动事件

    /**
     * Fixed offset of 1, set in initView and added to the tab index to form intmonth.
     */
    private int _initmoth;
    /**
     * Day bounds sent with every request; refreshData and an empty search set both to "", asking
     * for the whole month.
     */
    private String endDate;
    private String startDate;
    /**
     * How many months before now the queried month is; read by getQryTime.
     */
    private int intmonth;
    private ViewGroup rl_root;
    private View ll_top;
    private View ll_mid;
    private TextView tv_page_number;
    /**
     * Page count for the month, derived from InitAsyn's total. It is the denominator of the page
     * indicator and the base for ThqdAsyn's reversed page numbers.
     */
    private int totalPage;

    private UpdatePageCountHandler updatePageCountHandler;
    /**
     * True after the first refreshData, so the no-argument onTabClick loads only once.
     */
    private boolean isRefreshData;
    private Runnable onResumeCallback;
    private int totalCountOfMonth;

    /**
     * Starts from ll_top's layout visibility and afterwards tracks the bar state set by the hide
     * and show methods.
     */
    private boolean isHideTopBottom;
    private View ll_bottom;
    /**
     * Height of ll_bottom measured after layout. It stays 0 until then, so a count arriving
     * earlier pads the list by 0.
     */
    private int bottomHeight;
    private Animation hideTopAnimation;
    private Animation showTopAnimation;
    private Animation hideBottomAnimation;
    private Animation showBottomAnimation;
    private boolean isShouldAutoHideHeadFoot;//是否应该上下滚动

    /**
     * Must run after converView is inflated, because findViewById reads from it. It also needs
     * thiscontext, which onCreateView sets first.
     */
    private void initView() {
        rl_root = (ViewGroup) findViewById(R.id.rl_root);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_top = findViewById(R.id.ll_top);
        edv_spendlist = (EmptyDataView) findViewById(R.id.edv_spendlist);

        ttb_month = (TabTitleBar) findViewById(R.id.ttb_month);
        ll_mid = findViewById(R.id.ll_mid);

        rl_date = findViewById(R.id.rl_date);

        tv_search_date = (TextView) findViewById(R.id.tv_search_date);

        mcc_month = (MultipleCheckCalendar) findViewById(R.id.mcc_month);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_search = findViewById(R.id.tv_search);

        tv_tips = (TextView) findViewById(R.id.tv_tips);

        ttb_month.setTabClickListener(this);

        rl_date.setOnClickListener(this);

        mcc_month.setMultipleCheckCalendarListener(this);

        tv_cancel.setOnClickListener(this);

        tv_search.setOnClickListener(this);

        tv_page_number = (TextView) findViewById(R.id.tv_page_number);

        _initmoth = 1;


        // Six tab labels, from _initmoth through _initmoth+5 months back, in tab index order, so
        // the intmonth computed in refreshData lines up with the tab that was clicked.
        ttb_month.setData(CommonUtil.getBeforeMoths(new Date(), -_initmoth,
                        "MM月"),
                CommonUtil.getBeforeMoths(new Date(), -_initmoth - 1,
                        "MM月"),
                CommonUtil.getBeforeMoths(new Date(), -_initmoth - 2,
                        "MM月"),
                CommonUtil.getBeforeMoths(new Date(), -_initmoth - 3,
                        "MM月"),
                CommonUtil.getBeforeMoths(new Date(), -_initmoth - 4,
                        "MM月"),
                CommonUtil.getBeforeMoths(new Date(), -_initmoth - 5,
                        "MM月"));

        // Footer row for load-more. It is inflated without a parent so it can be removed and added
        // again as pages load.
        loadMoreView = LayoutInflater.from(thiscontext).inflate(
                R.layout.listviewload, null);
        mListView = (ScrollUpDownListView) findViewById(R.id.mylistview);

        tv_loading = (TextView) loadMoreView.findViewById(R.id.tv_loading);
        pb_loading = loadMoreView.findViewById(R.id.pb_loading);

        SharedPreferences sp = thiscontext.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        strpaytype = sp.getString("paytype", "");

        mListView.setmOnScrollListener(this, this);//滑动监听器

        isHideTopBottom = ll_top.getVisibility() == View.GONE;

        // After the first layout, adds an empty header one pixel wide and as tall as ll_top, so
        // the list's first row starts below the top bar. The listener removes itself so the header
        // is added only once.
        ll_top.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewHelperUtil.removeOnGlobalLayoutListener(ll_top, this);
                try {
                    View v = new View(ll_top.getContext());
                    AbsListView.LayoutParams p = new AbsListView.LayoutParams(1, ll_top.getHeight());
                    v.setLayoutParams(p);
                    mListView.addHeaderView(v);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewHelperUtil.removeOnGlobalLayoutListener(ll_bottom, this);
                bottomHeight = ll_bottom.getHeight();
            }
        });
    }

    private void initAnimation() {
        hideTopAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_out);
        showTopAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_in);
        hideBottomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out_default);
        showBottomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in_default);
    }

    /**
     * Acts only while the bars are showing and auto-hide is enabled for this month. INVISIBLE
     * keeps their layout space. For 600 ms the plain scroll listener is detached while the
     * direction listener stays, then both are reattached.
     */
    private void hideHeaderAndFooter() {
        if (!isHideTopBottom && isShouldAutoHideHeadFoot) {
            isHideTopBottom = true;

            ll_top.startAnimation(hideTopAnimation);
            ll_top.setVisibility(View.INVISIBLE);

            ll_bottom.startAnimation(hideBottomAnimation);
            ll_bottom.setVisibility(View.INVISIBLE);

            mListView.setmOnScrollListener(null, this);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setmOnScrollListener(SpendListDetailFragment.this, SpendListDetailFragment.this);
                }
            }, 600);
        }
    }

    /**
     * Mirror of hideHeaderAndFooter with the same 600 ms listener detachment; it brings the bars
     * back only if they were hidden by auto-hide.
     */
    private void showHeaderAndFooter() {
        if (isHideTopBottom && isShouldAutoHideHeadFoot) {
            isHideTopBottom = false;

            ll_top.startAnimation(showTopAnimation);
            ll_top.setVisibility(View.VISIBLE);

            ll_bottom.startAnimation(showBottomAnimation);
            ll_bottom.setVisibility(View.VISIBLE);

            mListView.setmOnScrollListener(null, this);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.setmOnScrollListener(SpendListDetailFragment.this, SpendListDetailFragment.this);
                }
            }, 600);
        }
    }

    /**
     * Typed lookup inside converView so call sites need no cast. It is valid only after
     * onCreateView has inflated the layout.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(int id) {
        return (T) converView.findViewById(id);
    }

    /**
     * Resets the month state and installs a new list and adapter, so a ThqdAsyn still running for
     * the previous tab finds requestList != buesslist and drops its result. The footer is removed
     * before it is added so the list holds it exactly once.
     */
    private void refreshData(int i) {
        isRefreshData = true;
        isIngoreScroll = true;
        startDate = "";
        endDate = "";
        // Tab index i selects the month i back (tab 0 is this month), matching the labels set on
        // ttb_month in initView.
        intmonth = _initmoth + i;
        buesslist = new ArrayList<TableRowBean>();

        mListView.removeFooterView(loadMoreView);
        mListView.addFooterView(loadMoreView);
        currentPage = 1;

        myadpter = new SpendListAdapter(thiscontext, buesslist);
        mListView.setAdapter(myadpter);

        initCalendar(i);
        new InitAsyn(thiscontext).showDefaultDialog().Execute();
    }

    /**
     * Picks the calendar's default day range for the queried month. The current month on the 17th
     * gives "1-17"; a past February with 28 days gives "1-28". If parsing fails, the range stays
     * at 31 days.
     */
    private void initCalendar(int index) {
        String qryTime = getQryTime();
        int defaultEnd = 31;
        try {
            Date qryDate = MultipleCheckCalendar.DATE_FORMAT.parse(qryTime);
            Calendar qryCalendar = Calendar.getInstance();
            qryCalendar.setTime(qryDate);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date());
            if (nowCalendar.get(Calendar.MONTH) == qryCalendar.get(Calendar.MONTH) &&
                    nowCalendar.get(Calendar.YEAR) == qryCalendar.get(Calendar.YEAR)) {
                defaultEnd = nowCalendar.get(Calendar.DAY_OF_MONTH);
            } else {
                defaultEnd = qryCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("initCalendar", e);
        }


        // A range ending on day 1 is written as the single day "1", the same form onDayCheck uses
        // and search splits.
        String dataCheck = 1 == defaultEnd ? "1" : "1-" + defaultEnd;

        hideCalendar();
        tv_search_date.setText(dataCheck);
        mcc_month.setDateByDefaultCheckDay(1, defaultEnd, qryTime);
    }

    /**
     * Maps value-added items to rows: product name in column 5, time in column 1, fee in column 7,
     * and the total count copied into column 8 for ThqdAsyn's more-pages check. Any exception ends
     * parsing and returns the rows built so far.
     */
    private List<TableRowBean> GetListZzqd(String Response) {
        List<TableRowBean> personList = new ArrayList<TableRowBean>();
        try {
            JSONObject jsonObject = new JSONObject(Response);
            if (jsonObject.getInt("count") > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("item");// 读取数据
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonitem = jsonArray.getJSONObject(i);
                    TableRowBean person = new TableRowBean();
                    person.setColumn_5(jsonitem.getString("productName"));
                    person.setColumn_1(jsonitem.getString("callTime"));
                    person.setColumn_7(jsonitem.getString("fee"));
                    person.setColumn_8(jsonObject.getInt("count") + "");
                    personList.add(person);
                }
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("GetListZzqd", e);
            e.printStackTrace();
        }
        return personList;
    }

    /**
     * Maps data items: service name, city, duration, time, formatted flow and total fee. Only a
     * JSONException is caught, so a bad item ends the loop with the rows built so far.
     */
    private List<TableRowBean> GetListNet(String Response) {
        List<TableRowBean> personList = new ArrayList<TableRowBean>();
        try {
            JSONObject jsonObject = new JSONObject(Response);
            if (jsonObject.getInt("count") > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("item");// 读取数据
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonitem = jsonArray.getJSONObject(i);
                    TableRowBean person = new TableRowBean();
                    person.setColumn_5(jsonitem.getString("busName"));
                    person.setColumn_2(jsonitem.getString("internetCity"));
                    person.setColumn_3(jsonitem.getString("internetTime"));
                    person.setColumn_1(jsonitem.getString("callTime"));
                    // A flow that fails to parse leaves column 6 unset, and the row is still
                    // added.
                    try {
                        person.setColumn_6(kb2Diaplay(
                                Float.parseFloat(jsonitem.getString("flow"))));
                    } catch (Exception e) {
                    }
                    person.setColumn_7(jsonitem.getString("totalFee"));
                    person.setColumn_8(jsonObject.getInt("count") + "");
                    personList.add(person);
                }
            }
        } catch (JSONException e) {
            TrackingHelper.trkExceptionInfo("GetListNet", e);
            e.printStackTrace();
        }
        return personList;
    }

    /**
     * Maps voice items, with call type in column 4 and duration in column 3; an item missing a
     * field ends parsing with the rows built so far.
     */
    private List<TableRowBean> GetListVoice(String Response) {
        List<TableRowBean> personList = new ArrayList<TableRowBean>();
        try {
            JSONObject jsonObject = new JSONObject(Response);
            if (jsonObject.getInt("count") > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("item");// 读取数据
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonitem = jsonArray.getJSONObject(i);
                    TableRowBean person = new TableRowBean();
                    person.setColumn_4(jsonitem.getString("callType"));
                    person.setColumn_5(jsonitem.getString("oppPhone"));
                    person.setColumn_1(jsonitem.getString("callTime"));
                    person.setColumn_3(jsonitem.getString("callDuration"));
                    person.setColumn_7(jsonitem.getString("totalfee"));
                    person.setColumn_8(jsonObject.getInt("count") + "");
                    personList.add(person);
                }
            }
        } catch (JSONException e) {
            TrackingHelper.trkExceptionInfo("GetListVoice", e);
            e.printStackTrace();
        }
        return personList;
    }

    /**
     * Maps SMS items, with call type in column 3 and no duration column.
     */
    private List<TableRowBean> GetListSms(String Response) {
        List<TableRowBean> personList = new ArrayList<TableRowBean>();
        try {
            JSONObject jsonObject = new JSONObject(Response);
            if (jsonObject.getInt("count") > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("item");// 读取数据
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonitem = jsonArray.getJSONObject(i);
                    TableRowBean person = new TableRowBean();
                    person.setColumn_3(jsonitem.getString("callType"));
                    person.setColumn_5(jsonitem.getString("oppPhone"));
                    person.setColumn_1(jsonitem.getString("callTime"));
                    person.setColumn_7(jsonitem.getString("comfee"));
                    person.setColumn_8(jsonObject.getInt("count") + "");
                    personList.add(person);
                }
            }
        } catch (JSONException e) {
            TrackingHelper.trkExceptionInfo("GetListSms", e);
            e.printStackTrace();
        }
        return personList;
    }

    /**
     * Toasts the server message only when it is non-empty; a null bean shows nothing.
     */
    private void showErrorMsg(JsonBean jsonBean) {
        String s = jsonBean == null ? null : jsonBean.getMsg();
        if (!TextUtils.isEmpty(s))
            Toast.makeText(thiscontext, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the voice and SMS titles ask for a password. For the other titles, code "01" is treated
     * as an ordinary error message.
     */
    private boolean isNeePassword() {
        return "语音清单".equals(getmTitle())
                || "短信清单".equals(getmTitle());
    }

    /**
     * Returns the queried month as "yyyyMM", intmonth months before now; both tasks and
     * initCalendar rely on it.
     */
    private String getQryTime() {
        return CommonUtil.getBeforeMoths(new Date(), -intmonth,
                "yyyyMM");
    }

    /**
     * Reads the date label as "d" or "d1-d2": "3-20" gives start 3 and end 20, while "5" gives
     * start 5 and a null end. An empty label clears both, asking for the whole month.
     */
    private void search() {
        String qryDay = tv_search_date.getText().toString().trim();
        String beginDay = null;
        String endDay = null;
        if (TextUtils.isEmpty(qryDay)) {
            startDate = "";
            endDate = "";
        } else {
            String[] fs = qryDay.split("-");
            if (fs != null) {
                if (fs.length == 1) {
                    beginDay = fs[0];
                } else if (fs.length == 2) {
                    beginDay = fs[0];
                    endDay = fs[1];
                }
            }
            startDate = CommonUtil.addZero(beginDay);
            endDate = CommonUtil.addZero(endDay);
        }
        currentPage = 1;
        // Clears rows in place rather than replacing the list, so a ThqdAsyn started earlier still
        // passes its requestList check and may append to the new search.
        if (buesslist != null)
            buesslist.clear();
        if (myadpter != null)
            myadpter.notifyDataSetChanged();
        new InitAsyn(thiscontext).showDefaultDialog().Execute();
    }

    /**
     * Static, so one dialog is shared by all instances. It is created on first use and cleared in
     * onDestroy.
     */
    private static CheckPasswordDialog checkPwDialog;

    /**
     * Reuses the existing dialog but installs the given callback each time, so the latest failed
     * request is the one retried. The 300 ms delay lets the dialog appear before the keyboard is
     * requested, and only if it is still showing in a running activity.
     */
    private void showPasswordInputDialog(OnInputFinish inputFinish) {
        isFirstShowPassword = false;
        if (checkPwDialog == null)
            checkPwDialog = CheckPasswordDialog.show(thiscontext).setOnInputFinishAction(inputFinish);
        if (!checkPwDialog.dialog.isShowing())
            DialogManager.tryShowDialog(checkPwDialog.setOnInputFinishAction(inputFinish).dialog);
        ttb_month.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != checkPwDialog && checkPwDialog.dialog.isShowing()
                            && DialogManager.isActRunning(getActivity())) {
                        checkPwDialog.getInput().showSystemKeyBoard(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("run", e);
                }
            }
        }, 300);
    }

    /**
     * The calendar panel and the list swap visibility, so only one of them is visible at a time.
     */
    private void showCalendar() {
        if (View.GONE == ll_mid.getVisibility()) {
            ll_mid.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void hideCalendar() {
        if (ll_mid.getVisibility() == View.VISIBLE) {
            ll_mid.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据项数获取页数
     */
    private static int getPage(int count) {
        // Ceiling division by PageSize: 23 gives 2 remainder 3, so 3 pages; 20 gives 2; 0 gives 0.
        int page = count / PageSize;
        if (count % PageSize > 0) {
            page++;
        }

        return page;
    }

    /**
     * Formats a KB amount: 512 gives "512.0KB" through float concatenation, 1536 gives "1.5MB",
     * and 2097152 gives "2GB". At 1024 GB and above the fraction is dropped. Negative input is
     * formatted by its absolute value with "-" prefixed.
     */
    private static String kb2Diaplay(float kb) {
        String result;
        boolean isNavi = false;
        if (kb < 0) {
            kb = Math.abs(kb);
            isNavi = true;
        }
        if (kb < mb) {
            result = kb + "KB";
        } else if (kb / mb < mb) {
            result = mbFORMAT.format(kb / mb) + "MB";
        } else if (kb / gb < mb) {
            result = gbFORMAT.format(kb / gb) + "GB";
        } else {
            result = (new Float(kb / gb)).intValue() + "GB";
        }

        if (isNavi)
            result = "-" + result;

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflate comes first, because initView's lookups read converView and its inflater and
        // preferences need thiscontext.
        converView = inflater.inflate(R.layout.fragment_spendlist_detail,
                container, false);
        thiscontext = getActivity();
        updatePageCountHandler = new UpdatePageCountHandler();
        // Reset so that a recreated view can be loaded again through the no-argument onTabClick.
        isRefreshData = false;

        initView();
        initAnimation();

        if (isRequestDataOnCreate)
            refreshData(0);

        return converView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != onResumeCallback)
            onResumeCallback.run();
    }

    /**
     * Clears the static password and dialog, so the next instance starts without a password and
     * builds a dialog for its own activity.
     */
    @Override
    public void onDestroy() {
        pwd = "";
        checkPwDialog = null;
        super.onDestroy();
    }

    public void setOnResumeCallback(Runnable onResumeCallback) {
        this.onResumeCallback = onResumeCallback;
    }

    public String getmTitle() {
        return strname;
    }

    public SpendListDetailFragment setmTitle(String mTitle) {
        this.strname = mTitle;
        return this;
    }

    public SpendListDetailFragment setPwd(String pwd) {
        SpendListDetailFragment.pwd = pwd;
        return this;
    }

    public SpendListDetailFragment setIsRequestDataOnCreate(boolean isRequestDataOnCreate) {
        this.isRequestDataOnCreate = isRequestDataOnCreate;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                hideCalendar();
                break;
            case R.id.rl_date:
                if (ll_mid.getVisibility() == View.VISIBLE) {
                    hideCalendar();
                } else {
                    showCalendar();
                }
                break;
            // The search starts before the calendar hides, so the label being read still holds the
            // picked days.
            case R.id.tv_search:
                search();
                hideCalendar();
                break;
            // Retry from the footer after a failed page load. Clicks are disabled until the result
            // arrives, and the same currentPage is requested again with messages shown.
            case R.id.ll_loading:
                pb_loading.setVisibility(View.VISIBLE);
                tv_loading.setText(getString(R.string.loading_));
                loadMoreView.setOnClickListener(null);
                new ThqdAsyn(thiscontext).setShowResultMsg(true).execute(""
                        + currentPage);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            // Stopping schedules the page number to hide after MSG_SHOW_TIME; a touch scroll at
            // the top of the list brings the bars back.
            case OnScrollListener.SCROLL_STATE_IDLE:
                // hide the page number a while after scrolling stops
                updatePageCountHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUNT_HIDE, MSG_SHOW_TIME);
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (mListView.getFirstVisiblePosition() == 0) {
                    showHeaderAndFooter();
                }
                break;
        }
    }

    /**
     * While scrolling is enabled, posts the count of rows up to the last visible one for the page
     * indicator. For example, first 12 and visible 6 give 18, which shows page 2.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (!isIngoreScroll) {
            Message m = new Message();
            m.what = MSG_UPDATE_COUNT;
            m.arg1 = firstVisibleItem + visibleItemCount;
            updatePageCountHandler.sendMessage(m);

            // The next page loads only when the last position is visible and the previous load set
            // isExe.
            if (view.getLastVisiblePosition() == view.getCount() - 1
                    && totalItemCount > 0) {
                if (isExe) {
                    // currentPage advances before the request, so a failed load's footer retry
                    // asks for this same page again.
                    currentPage++;//加载下一页的数据
                    try {
                        String pageNum = String.valueOf(currentPage);
                        new ThqdAsyn(thiscontext).execute(pageNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onScroll", e);
                    }
                }
                // Cleared whether or not a load started, so reaching the bottom repeatedly does
                // nothing until the next successful page sets it again.
                isExe = false;
            }
        }
    }

    /**
     * Shows the page number while scrolling. Scrolling up hides the bars and scrolling down shows
     * them, subject to the auto-hide rules.
     */
    @Override
    public void onScrollDirectionChanged(ListView lv, boolean isScrollToUp) {
        if (View.INVISIBLE == tv_page_number.getVisibility()) {
            tv_page_number.setVisibility(View.VISIBLE);
        }
        if (isScrollToUp)
            hideHeaderAndFooter();
        else
            showHeaderAndFooter();
    }

    @Override
    public void onTabClick(int index) {
        refreshData(index);
    }

    /**
     * Entry point for callers: loads the first tab only if nothing has been loaded yet.
     */
    public void onTabClick() {
        if (!isRefreshData) {
            refreshData(0);
        }
    }

    /**
     * Writes one day or an ordered range into the label; picking 20 and then 3 gives "3-20". If
     * first is null and second is not, the label is left as it was.
     */
    @Override
    public void onDayCheck(DayBean first, DayBean second) {
        if (first == null && second == null) {
            tv_search_date.setText("");
        } else if (first != null && second == null) {
            tv_search_date.setText(first.getDay() + "");
        } else if (first != null && second != null) {
            int f = first.getDay();
            int s = second.getDay();
            if (f > s) {
                int cache = f;
                f = s;
                s = cache;
            }
            tv_search_date.setText(f + "-" + s);
        }
    }

    /**
     * Created in onCreateView, so it handles messages on that thread's looper and may touch
     * tv_page_number.
     */
    class UpdatePageCountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNT:
                    // The minimum is 1, so the top of the list reads "1 /N" before a full page of
                    // rows has passed. The current page is orange and the total grey.
                    int p = getPage(msg.arg1);
                    if (p == 0)
                        p = 1;
                    tv_page_number.setText(Html.fromHtml("<font color=\"#FE9024\">" + p + " " + "</font>"
                            + "<font color=\"#7F7F7F\">"
                            + "/" + totalPage + "</font>"));
                    break;
                case MSG_UPDATE_COUNT_HIDE:
                    if (tv_page_number.getVisibility() == View.VISIBLE)
                        tv_page_number.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Orders rows newest first by column 1, parsed as "yyyy-MM-dd HH:mm:ss". A pair that fails to
     * parse compares as equal.
     */
    public static class DateCompare implements Comparator<TableRowBean> {

        @Override
        public int compare(TableRowBean lhs, TableRowBean rhs) {
            int i = 0;
            try {
                Date dl = DateUitls.parse(lhs.getColumn_1(), "yyyy-MM-dd HH:mm:ss");
                Date dr = DateUitls.parse(rhs.getColumn_1(), "yyyy-MM-dd HH:mm:ss");
                i = -dl.compareTo(dr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }
    }

    /**
     * Loads one page silently, since the constructor hides the dialog. requestList captures the
     * list current at construction to detect a later refreshData.
     */
    class ThqdAsyn extends BaseAsyncTaskDialog<JsonBean> {
        private boolean showResultMsg = false;
        private final List<TableRowBean> requestList = buesslist;

        public ThqdAsyn(Context mContext) {
            super(mContext);
            super.hideDialog();
        }

        public ThqdAsyn setShowResultMsg(boolean showResultMsg) {
            this.showResultMsg = showResultMsg;
            return this;
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            // Pages are counted from the end: with totalPage 5, page 1 asks the server for page 5
            // and page 2 for page 4. Each page's rows are then sorted newest first.
            int fromBottomPage = Integer.parseInt(params[0]);
            String currentPage = String.valueOf(SpendListDetailFragment.this.totalPage - fromBottomPage + 1);
            String qryTime = getQryTime();

            SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);
            if ("语音清单".equals(strname))
                return sagegdapi.Thqdlist(strpaytype, qryTime, currentPage, "10", pwd,
                        startDate, endDate);
            else if ("短信清单".equals(strname))
                return sagegdapi.Dxqdlist(strpaytype, qryTime, currentPage, "10", pwd,
                        startDate, endDate);
            else if ("流量清单".equals(strname))
                return sagegdapi.Swqdlist(strpaytype, qryTime, currentPage, "10", pwd,
                        startDate, endDate);
            else if ("增值清单".equals(strname))
                return sagegdapi.Zzqdlist(strpaytype, qryTime, currentPage, "10", pwd,
                        startDate, endDate);

            // An unrecognised title yields null, which the post-execute step handles as a failed
            // load.
            return null;
        }

        @Override
        protected void onPostExecuteWithActAlive(JsonBean model) {
            super.onPostExecuteWithActAlive(model);
            // Drops the result if refreshData has since replaced the list.
            if (requestList != buesslist)
                return;
            if (model != null && model.getErrorcode().equals("00")) {
                List<TableRowBean> buessbeanlist = null;
                if ("语音清单".equals(strname))
                    buessbeanlist = GetListVoice(model.getResponse());
                else if ("短信清单".equals(strname))
                    buessbeanlist = GetListSms(model.getResponse());
                else if ("流量清单".equals(strname))
                    buessbeanlist = GetListNet(model.getResponse());
                else if ("增值清单".equals(strname))
                    buessbeanlist = GetListZzqd(model.getResponse());

                if (buessbeanlist != null && buessbeanlist.size() != 0) {
                    Collections.sort(buessbeanlist, new DateCompare());
                    buesslist.addAll(buessbeanlist);
                    myadpter.notifyDataSetChanged();
                    // Column 8 carries the total count. With a total of 23, after two pages 20 <
                    // 23 so another load is allowed; after the third, 23 == 23 and the footer is
                    // removed.
                    if (Integer.parseInt(buesslist.get(0).getColumn_8()) > buesslist
                            .size()) {
                        isExe = true;
                    }
                    if (Integer.parseInt(buesslist.get(0).getColumn_8()) == buesslist
                            .size()) {
                        mListView.removeFooterView(loadMoreView);
                    }
                    // Jumps to the top only for the first page, so appending later pages keeps the
                    // scroll position.
                    if (buesslist.size() != 0 && currentPage == 1)
                        mListView.setSelection(0);
                } else {
                    mListView.removeFooterView(loadMoreView);
                }
            } else {
                // On any failure the footer becomes a click-to-refresh row routed to onClick.
                tv_loading.setText(getString(R.string.clickToFresh));
                pb_loading.setVisibility(View.GONE);
                loadMoreView.setOnClickListener(SpendListDetailFragment.this);
            }

            // The password retry requests the currentPage value at the time the input finishes.
            if (model != null && "01".equals(model.getErrorcode())) {
                if (isNeePassword()) {
                    showPasswordInputDialog(new OnInputFinish() {
                        @Override
                        public void onLastInput(GridLineInput input, CharSequence s) {
                            pwd = input.getInputText();
                            new ThqdAsyn(mContext).setShowResultMsg(true).execute("" + currentPage);
                            input.hideSystemKeyBoard(thiscontext);
                            input.clearInputText();
                            checkPwDialog.cancel();
                        }
                    });
                } else if (showResultMsg) {
                    showErrorMsg(model);
                }
            } else {
                if (showResultMsg) {
                    showErrorMsg(model);
                }
            }
        }
    }

    /**
     * Callers show the default dialog before Execute. The request asks for page 1 with size 1,
     * only to read the month's total from "count".
     */
    class InitAsyn extends BaseAsyncTaskDialog<JsonBean> {
        public InitAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Makes the list visible and hides the empty view before each count request, clearing
            // an earlier empty state.
            mListView.setVisibility(View.VISIBLE);
            edv_spendlist.setVisibility(View.GONE);
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(thiscontext);

            String qryTime = getQryTime();

            if ("语音清单".equals(strname))
                return sagegdapi.Thqdlist(strpaytype, qryTime, "1", "1", pwd,
                        startDate, endDate);
            else if ("短信清单".equals(strname))
                return sagegdapi.Dxqdlist(strpaytype, qryTime, "1", "1", pwd,
                        startDate, endDate);
            else if ("流量清单".equals(strname))
                return sagegdapi.Swqdlist(strpaytype, qryTime, "1", "1", pwd,
                        startDate, endDate);
            else if ("增值清单".equals(strname))
                return sagegdapi.Zzqdlist(strpaytype, qryTime, "1", "1", pwd,
                        startDate, endDate);

            return null;
        }

        @Override
        protected void onPostExecuteWithActAlive(JsonBean jsonBean) {
            super.onPostExecuteWithActAlive(jsonBean);
            boolean isHasData = false;
            boolean isShowToast = false;
            try {
                boolean isShowPwDialog = false;
                if (jsonBean != null && "00".equals(jsonBean.getErrorcode())) {
                    try {
                        // The total decides the layout: with at most minScrollItemCount rows the
                        // bars stay fixed and the list is padded by bottomHeight; with more, the
                        // bars auto-hide and the padding is 0.
                        totalCountOfMonth = new JSONObject(jsonBean.getResponse())
                                .getInt("count");
                        //决定是否需要显示上下滚动，与即将显示的item数量相关
                        if (totalCountOfMonth <= minScrollItemCount) {
                            mListView.setPadding(mListView.getPaddingLeft(), mListView.getPaddingTop()
                                , mListView.getPaddingRight(), bottomHeight);
                            isShouldAutoHideHeadFoot = false;
                        } else {
                            mListView.setPadding(mListView.getPaddingLeft(), mListView.getPaddingTop()
                                , mListView.getPaddingRight(), 0);
                            isShouldAutoHideHeadFoot = true;
                        }

                        // With a total such as 23, totalPage becomes 3, scrolling is re-enabled
                        // and the first page load starts.
                        if (totalCountOfMonth > 0) {
                            totalPage = getPage(totalCountOfMonth);
                            isHasData = true;
                            currentPage = 1;
                            isIngoreScroll = false;
                            new ThqdAsyn(mContext).setShowResultMsg(true).execute(currentPage + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    }
                } else if (jsonBean != null && "01".equals(jsonBean.getErrorcode())) {
                    // Code "01" on a password-protected list prompts for a password, and the retry
                    // reruns this count request with the new pwd.
                    if (isNeePassword()) {
                        isShowToast = true;
                        isShowPwDialog = true;
                        if (!isFirstShowPassword) {//首次弹出密码输入对话框不显示错误信息
                            showErrorMsg(jsonBean);
                        }
                        showPasswordInputDialog(new OnInputFinish() {
                            @Override
                            public void onLastInput(GridLineInput input, CharSequence s) {
                                pwd = input.getInputText();
                                new InitAsyn(thiscontext).showDefaultDialog().Execute();
                                input.hideSystemKeyBoard(thiscontext);
                                input.clearInputText();
                                checkPwDialog.cancel();
                            }
                        });
                    } else {
                        isShowToast = true;
                        showErrorMsg(jsonBean);
                    }
                }

                // With no data the list and footer go away; the server message is shown only if no
                // branch above showed it.
                if (!isHasData) {
                    if (!isShowToast)
                        showErrorMsg(jsonBean);
                    edv_spendlist.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mListView.removeFooterView(loadMoreView);
                }

                boolean isShowdateEmpty = !isHasData;
                // The empty view is withheld while the password prompt is showing.
                if (isShowPwDialog) isShowdateEmpty = false;
                if (isShowdateEmpty) {
                    if (ttb_month.getCurrentIndex() == 0) {
                        edv_spendlist.setText("数据还未生成");
                    } else {
                        edv_spendlist.setText("未产生数据");
                    }
                    edv_spendlist.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                } else {
                    edv_spendlist.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }

                // On the first tab, an empty result shows the billing-period tip, and a non-empty
                // one shows the for-reference-only tip.
                if (ttb_month.getCurrentIndex() == 0) {
                    if (!isHasData) {
                        tv_tips.setText("2.每月1-5号为系统出账期，期间会出现数据延迟或者无法正常显示的情况，敬请谅解");
                    } else {
                        tv_tips.setText("2.本页面数据仅供参考使用，详细情况以当月出账数据为准。");
                    }
                } else {
                    tv_tips.setText("2.本页面数据仅供参考使用，详细情况以当月出账数据为准。");
                }
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
            }
        }
    }
}
