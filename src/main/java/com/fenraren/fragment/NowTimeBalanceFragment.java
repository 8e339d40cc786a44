/*
 * Shows the current phone-fee balance screen: balances read from the "user_info" preferences, a
 * collapsible list of positive fee items, two detail tables filled by MonthBalanceUpdateAsyn, a
 * six-month histogram filled by QueryNewBillAsyn, and an arrears section with a popup listing
 * other accounts' arrears. onAttach must store the activity in mContext before onCreateView runs,
 * because initView builds the popup with it and initData starts both background tasks with it.
 * onCreateView inflates the root view, then runs initView and initData and registers a receiver.
 * Pull-to-refresh re-runs initData, and that receiver re-runs updatePopupArrears. Toggling the
 * detail list works through onClick and through animators that are built once the list's height is
 * known.
 */
package com.fenraren.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenraren.Act_ChargeNew;
import com.fenraren.ChargeBillListActivity;
import com.fenraren.R;
import com.fenraren.SpendListActivity;
import com.fenraren.adapter.TwoTitleListViewAdapter;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.MonthBalanceUpdateAsyn;
import com.fenraren.bean.TitleListBean;
import com.fenraren.common.LogEx;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHelperUtil;
import com.fenraren.view.GeneralDetailTable;
import com.fenraren.view.HistogramView;
import com.fenraren.view.PersonInfoLayout;
import com.fenraren.view.VerticalListView;
import com.fenraren.widget.PopupShadowWindow;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "现时话费" fragment
 */

public class NowTimeBalanceFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "NowTimeBalanceFragment";
    /**
     * Tables whose column headers are set in initData and whose rows are filled by
     * MonthBalanceUpdateAsyn.
     */
    private GeneralDetailTable gdt_month_can_use, gdt_month_to_back;
    private HistogramView hgv_halfyear;
    /**
     * Six month labels built by initData, newest first. Index i labels the i-th value (current,
     * last1 … last5) that QueryNewBillAsyn passes to hgv_halfyear, so both lists must keep the
     * same order and length.
     */
    private List<String> halfyearmonths;
    private View tv_btn_halfyearbills;
    private Context mContext;
    /**
     * v_blank_up and v_blank are spacers sized to the detail list's height after the first layout.
     * The animators toggle v_blank, the non-animated click path toggles v_blank_up, and ll_bottom
     * is the block the animators translate.
     */
    private View v_blank_up, v_blank, ll_bottom;
    //清单明细
    private View rl_detail;
    private TextView tv_btn_charge, tv_btn_spendlist;
    private ListView lv_detail;
    private ImageView iv_detail;
    private TextView tv_detail;
    private TextView tv_totalBalance, tv_city_calls, tv_long_calls, tv_other_calls;
    /**
     * Measured height of lv_detail, stored once by the global-layout listener in initView. It
     * stays 0 until then, and while it is 0 initAnimation builds no animators.
     */
    private int lv_detail_height;
    private ValueAnimator hideAnimator;//清单明细，点击向上收起
    private ValueAnimator showAnimator;//清单明细，点击向下展开
    /**
     * Set at animation start and cleared at animation end. onClick ignores detail-toggle taps
     * while it is true.
     */
    private boolean isOnAnimation;//清单明细，正在播放动画
    private static final int AnimationDuration = 500;
    private PersonInfoLayout pil_info;
    /**
     * Shared formatter producing the six-digit year-month strings sent to both background queries.
     */
    private static final SimpleDateFormat yyyyMM_sdf = new SimpleDateFormat("yyyyMM");
    private SharedPreferences user;
    private UpdateDataReciver reciver;
    //欠费相关
    private View ll_arrears, rl_other_arrears;
    private TextView tv_my_arrear, tv_others_arrear;
    private PopupShadowWindow pop_arrears;
    private VerticalListView lv_other_arrears;
    private View sl_other_arrears;
    /**
     * True only when updatePopupArrears found non-empty arrears data; onClick opens the popup only
     * then.
     */
    private boolean isHasArrearsData;
    /**
     * Root view inflated in onCreateView. The private findViewById resolves every view through it,
     * so initView works only after inflation.
     */
    private View converView;
    private SwipeRefreshLayout srl_content;

    /**
     * Binds views through converView, wires the click and refresh listeners, and creates the
     * arrears popup from mContext. It defers sizing the spacers until the list has been laid out.
     */
    private void initView() {
        srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
        srl_content.setOnRefreshListener(this);
        pil_info = (PersonInfoLayout) findViewById(R.id.pil_info);
        tv_totalBalance = (TextView) findViewById(R.id.tv_totalBalance);
        tv_city_calls = (TextView) findViewById(R.id.tv_city_calls);
        tv_long_calls = (TextView) findViewById(R.id.tv_long_calls);
        tv_other_calls = (TextView) findViewById(R.id.tv_other_calls);
        rl_detail = findViewById(R.id.rl_detail);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        lv_detail = (ListView) findViewById(R.id.lv_detail);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_btn_charge = (TextView) findViewById(R.id.tv_btn_charge);
        tv_btn_spendlist = (TextView) findViewById(R.id.tv_btn_spendlist);
        gdt_month_can_use = (GeneralDetailTable) findViewById(R.id.gdt_month_can_use);
        gdt_month_to_back = (GeneralDetailTable) findViewById(R.id.gdt_month_to_back);
        hgv_halfyear = (HistogramView) findViewById(R.id.hgv_halfyear);
        tv_btn_halfyearbills = findViewById(R.id.tv_btn_halfyearbills);
        //欠费信息
        ll_arrears = findViewById(R.id.ll_arrears);
        tv_my_arrear = (TextView) findViewById(R.id.tv_my_arrear);
        tv_others_arrear = (TextView) findViewById(R.id.tv_others_arrear);
        rl_other_arrears = findViewById(R.id.rl_other_arrears);
        v_blank = findViewById(R.id.v_blank);
        v_blank_up = findViewById(R.id.v_blank_up);
        pop_arrears = new PopupShadowWindow(mContext, R.layout.popup_other_arrears);
        pop_arrears.setRightOffset(15);
        lv_other_arrears = (VerticalListView) pop_arrears.findViewById(R.id.lv_other_arrears);
        sl_other_arrears = pop_arrears.findViewById(R.id.sl_other_arrears);
        rl_detail.setOnClickListener(this);
        tv_btn_charge.setOnClickListener(this);
        tv_btn_spendlist.setOnClickListener(this);
        tv_btn_halfyearbills.setOnClickListener(this);
        rl_other_arrears.setOnClickListener(this);
        //在listview布局全部完成后，根据Listview的高度，设置View的高度以及初始化动画
        lv_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this body run once; otherwise every later
                // layout pass would resize the spacers and rebuild the animators.
                ViewHelperUtil.removeOnGlobalLayoutListener(lv_detail, this);
                LogEx.d(TAG, "lv_detail: " + lv_detail.getHeight());
                // Both spacers get the list's height, so each spacer spans exactly the distance
                // the animators move ll_bottom.
                lv_detail_height = lv_detail.getHeight();
                //设置Viewheight
                ViewGroup.LayoutParams p_up = v_blank_up.getLayoutParams();
                p_up.height = lv_detail_height;
                v_blank_up.setLayoutParams(p_up);
                ViewGroup.LayoutParams p = v_blank.getLayoutParams();
                p.height = lv_detail_height;
                v_blank.setLayoutParams(p);
                //初始化动画
                initAnimation();
            }
        });
    }

    /**
     * Fills every part of the screen. It is called from onCreateView and again on each
     * pull-to-refresh, so each call re-sends both queries and re-reads all cached preference
     * values.
     */
    private void initData() {
        // 设置table数据
        final List<String> titles = new ArrayList<String>();
        titles.add("类别");
        titles.add("金额");
        titles.add("使用范围");
        gdt_month_can_use.setColumnNames(titles);
        final List<String> titlesback = new ArrayList<String>();
        titlesback.add("类别");
        titlesback.add("金额");
        titlesback.add("金额类型");
        titlesback.add("失效时间");
        gdt_month_to_back.setColumnNames(titlesback);


        // formatmonth is the month number CommonUtil.getBeforeMoth returns for an offset of
        // -intmonth. The five earlier labels count down from it.
        int intmonth = CommonUtil.getBillInitMonth();//要查询几个月的账单
        final Calendar curent = Calendar.getInstance();
        Date nowDate = new Date();
        int formatmonth = Integer.parseInt(CommonUtil.getBeforeMoth(nowDate, -intmonth, "MM"));
        halfyearmonths = new ArrayList<String>();

        // getVaildMonth wraps non-positive results into the previous year: with formatmonth 2, the
        // labels are 2, 1, 12, 11, 10, 9 月.
        halfyearmonths.add(getVaildMonth(formatmonth + 0) + "月");
        halfyearmonths.add(getVaildMonth(formatmonth - 1) + "月");
        halfyearmonths.add(getVaildMonth(formatmonth - 2) + "月");
        halfyearmonths.add(getVaildMonth(formatmonth - 3) + "月");
        halfyearmonths.add(getVaildMonth(formatmonth - 4) + "月");
        halfyearmonths.add(getVaildMonth(formatmonth - 5) + "月");
        final String qryMonth = yyyyMM_sdf.format(nowDate);
        // The two tables are handed to the task, which fills them for the current year-month.
        new MonthBalanceUpdateAsyn(mContext, gdt_month_can_use, gdt_month_to_back).showDefaultDialog().Execute(qryMonth);
        // curent is moved back intmonth months, so the bill query covers the range from that month
        // to the current month, both as yyyyMM.
        curent.setTime(nowDate);
        curent.add(Calendar.MONTH, -intmonth);
        new QueryNewBillAsyn().execute(yyyyMM_sdf.format(curent.getTime()), yyyyMM_sdf.format(nowDate));//取得最近6个月的账单账期
        //个人信息
        PersonInfoLayout.requestPersionInfo(mContext);
        pil_info.initData();
        // Balances come from cached preferences, not from a request made here. Missing float keys
        // show as 0.00, and a missing SSHFCX_moneyC key shows an empty total.
        user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The "0.00" pattern keeps two decimals, e.g. 12.5 is shown as 12.50 and 0 as 0.00.
        DecimalFormat df = new DecimalFormat("0.00");
        double shBalance = user.getFloat("SSHFCX_shihua", 0);
        double chBalance = user.getFloat("SSHFCX_changhua", 0);
        double qtBalance = user.getFloat("SSHFCX_qita", 0);
        tv_totalBalance.setText(user.getString("SSHFCX_moneyC", ""));
        tv_city_calls.setText(df.format(shBalance));
        tv_long_calls.setText(df.format(chBalance));
        tv_other_calls.setText(df.format(qtBalance));
        ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
        // Only items whose value parses to more than 0 are listed. A missing or empty
        // currentArrearFee_item, or any value that is not a number, throws into the catch. In that
        // case setAdapter is skipped and the list keeps its previous adapter (none on first load).
        try {
            JSONArray detailArray = new JSONArray(user.getString("currentArrearFee_item", ""));
            for (int i = 0; i < detailArray.length(); i++) {
                JSONObject j = detailArray.getJSONObject(i);
                String value = j.getString("value");
                Double vaule_double = Double.parseDouble(value);
                if (vaule_double > 0) {
                    HashMap<String, String> detailMap = new HashMap<String, String>();
                    detailMap.put("name", j.getString("name"));
                    detailMap.put("value", value);
                    mapList.add(detailMap);
                }
            }
            // Sorted largest value first, e.g. values 3.5, 12 and 0.8 appear as 12, 3.5, 0.8.
            Collections.sort(mapList, new NamevalueComparator());
            SimpleAdapter adapter = new SimpleAdapter(mContext, mapList, R.layout.view_item_balance_detail, new String[]{"name", "value"}, new int[]{R.id.tv_name, R.id.tv_value});
            lv_detail.setAdapter(adapter);
        } catch (Exception e) {
            LogEx.d(TAG, e == null ? "null Exception" : e.toString());
        }
        // The arrears section is refreshed last, after user has been loaded, because
        // updatePopupArrears reads from it.
        updatePopupArrears();
    }

    /**
     * Builds the two animators only when the measured height is known and CommonUtil.ISHONEYCOMB
     * holds; otherwise both stay null and onClick toggles visibility directly. Both animators move
     * ll_bottom, not the list itself, over 500 ms with deceleration.
     */
    private void initAnimation() {
        if (lv_detail_height != 0 && (CommonUtil.ISHONEYCOMB)) {
            //补充删除lv_detail动画。
            PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofInt("translationY", lv_detail_height, 0);
            hideAnimator = ValueAnimator.ofPropertyValuesHolder(valuesHolder);
            hideAnimator.setDuration(AnimationDuration);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translationY = (Integer) animation.getAnimatedValue("translationY");
                    ViewHelper.setTranslationY(ll_bottom, translationY);
                }
            });
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    v_blank.setVisibility(View.GONE);
                    isOnAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lv_detail.setVisibility(View.INVISIBLE);
                    isOnAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            //补充显示lv_detail 动画。
            PropertyValuesHolder showValuesHolder = PropertyValuesHolder.ofInt("translationY", -lv_detail_height, 0);
            showAnimator = ValueAnimator.ofPropertyValuesHolder(showValuesHolder);
            showAnimator.setDuration(AnimationDuration);
            showAnimator.setInterpolator(new DecelerateInterpolator());
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translationY = (Integer) animation.getAnimatedValue("translationY");
                    ViewHelper.setTranslationY(ll_bottom, translationY);
                }
            });
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    lv_detail.setVisibility(View.VISIBLE);
                    v_blank.setVisibility(View.VISIBLE);
                    isOnAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isOnAnimation = false;
                    // Requests a redraw of ll_bottom once it rests at translation 0.
                    ll_bottom.postInvalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Rebuilds the arrears section from user and GdctApplication data; it is called at the end of
     * initData and by UpdateDataReciver. It clears isHasArrearsData first, so customer sort "01"
     * (also the default when the key is missing) or empty data leaves the popup disabled.
     */
    private void updatePopupArrears() {
        isHasArrearsData = false;
        if ("01".equals(user.getString("custSort", "01"))) {
            ll_arrears.setVisibility(View.GONE);
        } else {
            //个人用户需要欠费组件
            ll_arrears.setVisibility(View.VISIBLE);
            String my_arrears = user.getString("user.arrears", "0.00");
            // A parsed value of exactly 0 shows green and anything else shows red. The original
            // string, not the parsed number, is what gets displayed.
            float my_arrears_value = CommonUtil.getFloatFromString(my_arrears, 0);
            if (my_arrears_value == 0) {
                tv_my_arrear.setTextColor(getResources().getColor(R.color.generally_green));
            } else {
                tv_my_arrear.setTextColor(getResources().getColor(R.color.warning_red));
            }
            tv_my_arrear.setText(my_arrears);
            List<TitleListBean> data = GdctApplication.getInstance().getArrearsData();
            if (data != null && data.size() > 0) {
                isHasArrearsData = true;
                rl_other_arrears.setVisibility(View.VISIBLE);
                float others_arrear = user.getFloat("user.ohters.arrears", 0);
                // Zero or negative others' arrears show the default display string instead of a
                // number.
                tv_others_arrear.setText(others_arrear <= 0 ? getString(R.string.defalut_display_string) : others_arrear + "");
                lv_other_arrears.setAdapter(new TwoTitleListViewAdapter(mContext, data));
                ViewGroup.LayoutParams p = lv_other_arrears.getLayoutParams();
                // The popup list width is 68% of the application's stored width, e.g. 1080 gives
                // 1080 * 68 / 100 = 734 with integer division.
                p.width = GdctApplication.getInstance().getWid() * 68 / 100;
                lv_other_arrears.setLayoutParams(p);
                // Up to two rows wrap their content. With more rows, the scroll container is
                // measured first and then capped at 350 dp; this check runs after layout because
                // the height is unknown before then.
                if (data.size() <= 2) {
                    ViewGroup.LayoutParams slP = sl_other_arrears.getLayoutParams();
                    slP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    sl_other_arrears.setLayoutParams(slP);
                } else {
                    //防止高度太大，控制一下数据高度：
                    ViewHelperUtil.runAfterOnLayout(sl_other_arrears, new Runnable() {
                        @Override
                        public void run() {
                            int maxHeight = DensityUtil.dip2px(350);
                            if (sl_other_arrears.getHeight() > maxHeight) {
                                ViewGroup.LayoutParams params = sl_other_arrears.getLayoutParams();
                                params.height = maxHeight;
                                sl_other_arrears.setLayoutParams(params);
                            }
                        }
                    });
                }
            } else {
                // INVISIBLE rather than GONE keeps the row's space in the layout.
                rl_other_arrears.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fragment needs a public no-argument constructor so the framework can re-create it.
     */
    public NowTimeBalanceFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. This must come before initView, because
        // findViewById reads converView.
        converView = inflater.inflate(R.layout.fragment_nowtime_balance, container, false);
        initView();
        initData();
        reciver = new UpdateDataReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.nowtime.arrears.update");
        // The receiver registered here is unregistered in onDestroyView. Its broadcast refreshes only
        // the arrears section.
        mContext.registerReceiver(reciver, filter);
        return converView;
    }

    //手动捕获Activity
    @Override
    public void onAttach(Activity activity) {
        // mContext must be set here: initView, initData, both receivers and the async tasks all
        // depend on it being non-null.
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Clearing reciver after unregistering stops onDestroy from unregistering the same
        // receiver a second time.
        if (reciver != null && mContext != null) {
            mContext.unregisterReceiver(reciver);
            reciver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (pil_info != null) {
            // pil_info's own receiver is unregistered only here, in onDestroy, not when the view
            // is destroyed.
            pil_info.unregisterReceiver(mContext);
        }
        if (reciver != null && mContext != null) {
            mContext.unregisterReceiver(reciver);
        }
        super.onDestroy();
    }

    /**
     * Resolves ids inside converView, so it returns views only after onCreateView has inflated it.
     */
    private View findViewById(int id) {
        return converView.findViewById(id);
    }

    /**
     * Reads preferences through the application instance, so it does not depend on getActivity().
     */
    private SharedPreferences getSharedPreferences(String name, int mode) {
        return GdctApplication.getInstance().getSharedPreferences(name, mode);
    }

    /**
     * Each button logs a tracking event before acting.
     */
    @Override
    public void onClick(View v) {
        LogEx.d(TAG, "onClick: " + v.toString());
        switch (v.getId()) {
            case R.id.tv_btn_charge:
                TrackingHelper.trkButtonClickNextSend("充值缴费");
                Intent actCharge = new Intent(mContext, Act_ChargeNew.class);
                startActivity(actCharge);
                break;
            case R.id.tv_btn_spendlist:
                TrackingHelper.trkButtonClickNextSend("消费清单");
                Intent actSpend = new Intent(mContext, SpendListActivity.class);
                startActivity(actSpend);
                break;
            case R.id.rl_detail:
                TrackingHelper.trkButtonClick("查看话费明细");
                // A tap during an animation is dropped, so the label and arrow cannot get out of
                // step with the list.
                if (isOnAnimation) {
                    return;
                }
                // Without animators, hiding and showing toggle v_blank_up instead of v_blank. In
                // both paths the label and arrow icon update immediately, before any animation
                // ends.
                if (lv_detail.getVisibility() == View.VISIBLE) {
                    if (CommonUtil.ISHONEYCOMB && hideAnimator != null) {
                        hideAnimator.start();
                    } else {
                        v_blank_up.setVisibility(View.GONE);
                        lv_detail.setVisibility(View.INVISIBLE);
                    }
                    tv_detail.setText("查看话费明细");
                    iv_detail.setImageResource(R.drawable.icon_triangle_down);
                } else {
                    if (CommonUtil.ISHONEYCOMB && showAnimator != null) {
                        showAnimator.start();
                    } else {
                        v_blank_up.setVisibility(View.VISIBLE);
                        lv_detail.setVisibility(View.VISIBLE);
                    }
                    tv_detail.setText("收起");
                    iv_detail.setImageResource(R.drawable.icon_triangle_up);
                }

                break;
            case R.id.tv_btn_halfyearbills:
                TrackingHelper.trkButtonClickNextSend("查询近6个月的账单");
                Intent billList = new Intent(mContext, ChargeBillListActivity.class);
                startActivity(billList);
                break;
            case R.id.rl_other_arrears:
                TrackingHelper.trkButtonClick("账户下TA号欠费");
                // The popup opens only when updatePopupArrears found data; a second tap closes it.
                if (isHasArrearsData) {
                    if (pop_arrears.isShowing()) {
                        pop_arrears.dismiss();
                    } else {
                        pop_arrears.postUpdateShadow();
                        // The x offset is the ll_arrears width minus the popup width, which lines
                        // up their right edges, e.g. 1000 and 734 give 266. The popup is raised 4
                        // px.
                        pop_arrears.showAsDropDown(ll_arrears, ll_arrears.getWidth() - pop_arrears.getWidth(), -4);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Wraps a month number at or below 0 by adding 12 once, e.g. 0 becomes 12 and -3 becomes 9.
     */
    private int getVaildMonth(int month) {
        if (month <= 0) {
            month += 12;
        }
        return month;
    }

    @Override
    public void onRefresh() {
        // The spinner is closed before reloading; the reloaded results arrive asynchronously.
        ViewHelperUtil.setRefreshLayoutClose(srl_content, getActivity());
        initData();
    }

    /**
     * Registered only for action.nowtime.arrears.update; any other action falls through to
     * default.
     */
    class UpdateDataReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action.nowtime.arrears.update":
                    updatePopupArrears();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 按金额从大到小排序。
     */
    static class NamevalueComparator implements Comparator<HashMap<String, String>> {
        @Override
        public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
            int i = 0;
            try {
                Double l_vaule = Double.parseDouble(lhs.get("value"));
                Double r_vaule = Double.parseDouble(rhs.get("value"));
                i = r_vaule.compareTo(l_vaule);
            } catch (Exception ex) {
            }
            return i;
        }
    }

    /**
     * Fetches the six-month bill totals off the main thread, with params[0] as the start month and
     * params[1] as the end month in yyyyMM, then feeds them to the histogram.
     */
    class QueryNewBillAsyn extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            SaveGdctApi api = new SaveGdctApi(mContext);
            // The bill type is "3" when the API reports customer sort "01", otherwise "2". "01" is
            // the same sort value that hides the arrears section.
            String billType = "2";
            if (api.strcustSort.equals("01")) {
                billType = "3";
            }
            api = new SaveGdctApi(mContext);
            return api.queryNewBill(billType, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Only errorcode "00" updates the chart. A failed or malformed response, or any
                // missing current/last1…last5 field, throws into the catch, which reports it and
                // leaves the histogram unchanged.
                if ("00".equals(jsonObject.optString("errorcode"))) {
                    // The six values are ordered newest first, matching halfyearmonths built in
                    // initData.
                    double[] datas = new double[]{jsonObject.getDouble("current"), jsonObject.getDouble("last1"),
                            jsonObject.getDouble("last2"), jsonObject.getDouble("last3"), jsonObject.getDouble("last4"), jsonObject.getDouble("last5")};
                    List<Double> x_datas = new ArrayList<Double>();
                    for (double data : datas) {
                        x_datas.add(data);
                    }
                    hgv_halfyear.setData(halfyearmonths, x_datas);
                }
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
                e.printStackTrace();
            }
        }
    }
}
