/*
 * Shows a bill's per-product breakdown: header totals, a popup of paid amounts, a fan chart of
 * product totals and a list of product details. loadDataOnce parses the result JSON into
 * ChargeBillProductBean rows for the adapter and, for one to nine products, into fan slices
 * through setFanData. Clicking a slice rotates the chart and then syncs the centre labels and the
 * list through the adapter. Scroll and touch callbacks post MSG_HIDE_HEAD or MSG_SHOW_HEAD to a
 * Handler. handleMessage then animates topView, and the animation listeners move ll_paid between
 * its content slot and parentTopHeader.
 */
package com.fenraren.fragment.ChargeBillQuery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.Act_ChargeNew;
import com.fenraren.R;
import com.fenraren.adapter.ChargeBillGeneralAdapter;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.ChargeBillProductBean;
import com.fenraren.bean.TitleListBean;
import com.fenraren.common.LogEx;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.ViewHelperUtil;
import com.fenraren.view.FanChartView;
import com.fenraren.view.MScrollView;
import com.fenraren.view.VerticalListView;
import com.fenraren.widget.PopupShadowWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailFragment extends BaseLoadDataFragment implements MScrollView.OnScrollChangedListener,
        View.OnTouchListener, Handler.Callback {
    private MScrollView sv_product;
    private ViewGroup ll_paid_content;
    private View v_paid_shadow;
    private TextView btn_change;
    private TextView tv_to_paymoeny;
    private TextView tv_already_pay;
    private TextView tv_total;
    private View ll_paid;
    private PopupShadowWindow popWindowPaidCharge;
    private View rl_already_pay;
    private TextView tv_name;
    private FanChartView fcv_prodcut;
    private View iv_display_triangle;
    private View rl_fan;
    private TextView tv_total_count;
    private TextView tv_total_count_m;
    private View iv_warning;
    private View rl_fan_m;
    private View v_warning_line;
    /**
     * Resolved once from the application's resources when the class loads, so it does not depend
     * on any fragment's context.
     */
    public static final int blankColor = GdctApplication.getInstance().getResources().getColor(R.color.fill_white);
    /**
     * Shared by every instance and filled once in initView with nine colours. Its length caps how
     * many slices setFanData will draw.
     */
    private static int[] productColors;

    /**
     * Smallest drawn share of a slice, as a fraction of the grand total. For example, with a total
     * of 1000, any product below 80 is drawn as 80.
     */
    public static final double blanlPercent = 0.08;

    /**
     * Handles slice clicks. It turns the chart so the clicked slice's middle points straight down,
     * then updates the labels and the list once the turn ends.
     */
    final FanChartView.OnFanItemClickListener fanItemClickListener = new FanChartView.OnFanItemClickListener() {

        @Override
        public void onFanClick(final FanChartView.FanItem fanItem) {

            // Clicks are dropped while a rotation is running. The flag is set in onAnimationStart
            // and cleared in onAnimationEnd.
            if (fanRoateAniamtionStart || fanRoateAniamtionStart) {
                return;
            }
            // rotate the clicked item's centre to the bottom (90 degrees)
            float roateAngle = (fanItem.startAngle * 2 + fanItem.angle) / 2;
            // Turns by the offset that brings the middle angle to 90. Middle 60 gives 30, and
            // middle 180 gives -90. Middle 290 gives (360-290)+90 = 160, and 290+160 = 450, which
            // is the same as 90.
            float to = (roateAngle >= 270) ? (360 - roateAngle) + 90 : (90 - roateAngle);
            RotateAnimation a = new RotateAnimation(0.0f, to,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            a.setDuration(500);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    fanRoateAniamtionStart = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the turn ends, the chart's own data is reordered around the item. The
                    // fill-after pose is then cleared and the chart redrawn, so the view does not
                    // end up rotated twice.
                    fcv_prodcut.setToFirst(fanItem);
                    fcv_prodcut.clearAnimation();
                    fcv_prodcut.invalidate();
                    fanRoateAniamtionStart = false;
                    tv_select_money.setText(fanItem.realValue + "");
                    tv_select_percent.setText(fanItem.percent + "%");
                    // With five or fewer products the list shows only the clicked product.
                    // Otherwise it moves that product to the top.
                    if (isShowOneProduct) {
                        adapter.onlyShow(fanItem.id);
                    } else {
                        adapter.setToFirst(fanItem.id);
                    }
                }
            });
            a.setFillAfter(true);
            fcv_prodcut.startAnimation(a);

        }
    };

    /**
     * Builds one FanItem per product total, coloured by index. Nothing is drawn when there are
     * more totals than colours, or when the list is null. The caller passes at least one entry,
     * because the labels read item 0.
     */
    private void setFanData(List<Double> datas, double totalAll) {
        if (datas != null && datas.size() <= productColors.length) {
            double blankValue = totalAll * blanlPercent;
            List<FanChartView.FanItem> itemList = new ArrayList<FanChartView.FanItem>();
            for (int i = 0; i < datas.size(); i++) {
                Double value = datas.get(i);
                // Only the drawn value is raised to the minimum share. realValue and percent below
                // still use the raw total.
                value = (value < blankValue) ? blankValue : value;
                FanChartView.FanItem item = new FanChartView.FanItem(i, Float.parseFloat(value.toString()), productColors[i]);
                item.realValue = Float.parseFloat(datas.get(i).toString());
                // Truncated to an int: 150 out of 1000 gives 15, and 999 out of 10000 gives 9.
                item.percent = (int) (datas.get(i) * 100 / totalAll);
                itemList.add(item);
            }
            fcv_prodcut.setDatas(itemList);
            tv_select_percent.setText(itemList.get(0).percent + "%");
            tv_select_money.setText(itemList.get(0).realValue + "");
        }
    }

    private ChargeBillGeneralAdapter adapter;
    /**
     * True when one to five products exist. The list then shows a single product at a time.
     */
    private boolean isShowOneProduct;
    private VerticalListView lv_product;
    private TextView tv_select_money;
    private TextView tv_select_percent;
    private View topView;
    private ViewGroup parentTopHeader;

    /**
     * These two animations are loaded in initView. Their start callbacks move ll_paid between the
     * scroll content and the parent header.
     */
    private Animation hideTopAnimation;
    private Animation showTopAnimation;

    /**
     * Handler(this) routes sent messages to handleMessage on the looper of the thread that builds
     * the fragment.
     */
    public ProductDetailFragment() {
        super();
        // The log name reads "product information".
        type = BillType.product;
        setLogName("产品信息");
        handler = new Handler(this);
    }

    @Override
    protected void initView() {

        // Sets up pull-to-refresh from the base class before the views are looked up.
        initRefreshLayout();

        sv_product = (MScrollView) findViewById(R.id.sv_product);
        ll_paid_content = (ViewGroup) findViewById(R.id.ll_paid_content);
        ll_paid = findViewById(R.id.ll_paid);
        v_paid_shadow = findViewById(R.id.v_paid_shadow);
        tv_name = (TextView) findViewById(R.id.tv_name);
        btn_change = (TextView) findViewById(R.id.btn_change);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_to_paymoeny = (TextView) findViewById(R.id.tv_to_paymoeny);
        tv_already_pay = (TextView) findViewById(R.id.tv_already_pay);
        rl_already_pay = findViewById(R.id.rl_already_pay);

        fcv_prodcut = (FanChartView) findViewById(R.id.fcv_prodcut);
        iv_display_triangle = findViewById(R.id.iv_display_triangle);

        rl_fan = findViewById(R.id.rl_fan);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        iv_warning = findViewById(R.id.iv_warning);
        v_warning_line = findViewById(R.id.v_warning_line);

        rl_fan_m = findViewById(R.id.rl_fan_m);
        tv_total_count_m = (TextView) findViewById(R.id.tv_total_count_m);
        iv_warning_m = findViewById(R.id.iv_warning_m);

        tv_select_money = (TextView) findViewById(R.id.tv_select_money);
        tv_select_percent = (TextView) findViewById(R.id.tv_select_percent);

        lv_product = (VerticalListView) findViewById(R.id.lv_product);
        popWindowPaidCharge = new PopupShadowWindow(mContext, R.layout.popup_paid_charge);
        popWindowPaidCharge.setRightOffset(15);

        popWindowPaidTips = new PopupShadowWindow(mContext, R.layout.popup_bill_tips);
        popWindowPaidTips.setRightOffset(15);

        // The palette is built only on the first initView of any instance, because the array is
        // static.
        if (productColors == null) {
            productColors = new int[9];
            Resources res = mContext.getResources();
            productColors[0] = res.getColor(R.color.green_fan_1);
            productColors[1] = res.getColor(R.color.green_fan_2);
            productColors[2] = res.getColor(R.color.green_fan_3);
            productColors[3] = res.getColor(R.color.green_fan_4);
            productColors[4] = res.getColor(R.color.green_fan_5);
            productColors[5] = res.getColor(R.color.green_fan_6);
            productColors[6] = res.getColor(R.color.green_fan_7);
            productColors[7] = res.getColor(R.color.green_fan_8);
            productColors[8] = res.getColor(R.color.green_fan_9);
        }

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) fcv_prodcut.getLayoutParams();
        // The chart is 70% of the screen width. For example, 1080 px gives a width of 756, with a
        // height of 756 plus FanChartView.firstOffset for the offset first slice.
        p.width = (GdctApplication.getInstance().getWid() * 7) / 10;
        p.height = p.width + FanChartView.firstOffset;
        fcv_prodcut.setLayoutParams(p);
        fcv_prodcut.setIsFistOffSet(true);

        ViewHelperUtil.fixAutoScroll(tv_name);

        // Touch gives the swipe direction for hiding the header. Scroll changes give the position
        // for showing it again.
        sv_product.setTouchListener(this);
        sv_product.setOnScrollChangedListener(this);
        btn_change.setOnClickListener(this);
        rl_already_pay.setOnClickListener(this);
        iv_warning.setOnClickListener(this);
        iv_warning_m.setOnClickListener(this);

        fcv_prodcut.setOnFanClick(fanItemClickListener);
        SharedPreferences SharedPreferences_userInfor = GdctApplication.getInstance().getSharedPreferences("user_info",
                0);
        // Shows "customer name:" followed by userName from the user_info preferences, or nothing
        // if that key is missing.
        tv_name.setText("客户名称:" + SharedPreferences_userInfor.getString("userName", ""));

        hideTopAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
        showTopAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
        hideTopAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When the header starts to hide, ll_paid leaves the scroll content and is added
                // to the parent header. Its shadow is shown, and it becomes clickable so it can
                // scroll back to the top. Nothing moves when no parent header has been set.
                if (parentTopHeader != null) {
                    ViewHelperUtil.removeByParent(ll_paid);
                    v_paid_shadow.setVisibility(View.VISIBLE);
                    ll_paid.setOnClickListener(ProductDetailFragment.this);
                    parentTopHeader.addView(ll_paid);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        showTopAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (parentTopHeader != null) {
                    // The reverse move puts ll_paid back into ll_paid_content, hides the shadow
                    // and removes the click handler.
                    ViewHelperUtil.removeByParent(ll_paid);
                    v_paid_shadow.setVisibility(View.GONE);
                    ll_paid.setOnClickListener(null);
                    ll_paid_content.addView(ll_paid);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * [name:value]集合 例如:套餐构成明细
     *
     * @throws JSONException
     */
    private List<TitleListBean> getTitileDetailData(JSONArray data) throws JSONException {
        // A null array gives null, not an empty list. Each entry maps its "fare" field to the
        // "value" key. An entry without "items" keeps its title but has no data set.
        if (data == null) {
            return null;
        }
        List<TitleListBean> result = new ArrayList<TitleListBean>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            TitleListBean b = new TitleListBean();
            b.setTitle(item.getString("name"));
            JSONArray items = item.optJSONArray("items");
            if (items != null) {
                List<HashMap<String, String>> namevalueHashMaps = new ArrayList<HashMap<String, String>>();
                for (int k = 0; k < items.length(); k++) {
                    JSONObject namevalue = items.getJSONObject(k);
                    HashMap<String, String> nv = new HashMap<String, String>();
                    nv.put("name", namevalue.getString("name"));
                    nv.put("value", namevalue.getString("fare"));
                    namevalueHashMaps.add(nv);
                }
                b.setData(namevalueHashMaps);
            }
            result.add(b);
        }
        return result;
    }

    /**
     * 计费周期内使用明细
     *
     * @throws JSONException
     */
    private List<TitleListBean> getDetailData(JSONArray data) throws JSONException {
        // Flattens nested use-state entries. Each inner item becomes its own titled bean with
        // three rows: amount carried over from last month, amount included in the package, and
        // actual use. Entries without itemUseState_items are skipped.
        if (data == null) {
            return null;
        }
        List<TitleListBean> result = new ArrayList<TitleListBean>();
        for (int i = 0; i < data.length(); i++) {
            JSONArray items = data.getJSONObject(i).optJSONArray("itemUseState_items");
            if (items == null) {
                continue;
            }
            for (int k = 0; k < items.length(); k++) {
                JSONObject namevalue = items.getJSONObject(k);
                TitleListBean b = new TitleListBean();
                b.setTitle(namevalue.getString("name"));
                List<HashMap<String, String>> namevalueHashMaps = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> nv = new HashMap<String, String>();
                nv.put("name", "上月结转使用量");
                nv.put("value", namevalue.getString("carryValueState"));
                namevalueHashMaps.add(nv);
                HashMap<String, String> nv1 = new HashMap<String, String>();
                nv1.put("name", "套餐包含使用量");
                nv1.put("value", namevalue.getString("discUseState"));
                namevalueHashMaps.add(nv1);
                HashMap<String, String> nv2 = new HashMap<String, String>();
                nv2.put("name", "实际使用量");
                nv2.put("value", namevalue.getString("reallyUseState"));
                namevalueHashMaps.add(nv2);
                b.setData(namevalueHashMaps);
                result.add(b);
            }
        }

        return result;
    }

    /**
     * 详细账单
     *
     * @throws JSONException
     */
    private void getDataByItems(JSONArray data, ChargeBillProductBean productItem) throws JSONException {
        // Groups named as in-package or out-of-package fees keep only their "套餐费用" (package fee)
        // row. Every other group keeps all of its rows. All groups go into one shared list.
        if (data == null) {
            return;
        }
        List<TitleListBean> result = new ArrayList<TitleListBean>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject dataItem = data.optJSONObject(i);
            String name = dataItem.getString("name");
            if ("套餐外费用".equals(name) || "套餐内费用".equals(name)) {
                TitleListBean titleList = new TitleListBean();
                titleList.setTitle(name);

                List<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();
                JSONArray dataItem_Array = dataItem.getJSONArray("items");
                for (int k = 0; k < dataItem_Array.length(); k++) {
                    JSONObject dataItem_Array_item = dataItem_Array.getJSONObject(k);
                    if ("套餐费用".equals(dataItem_Array_item.getString("name"))) {
                        HashMap<String, String> nv2 = new HashMap<String, String>();
                        nv2.put("name", "套餐费用");
                        nv2.put("value", dataItem_Array_item.getString("fare"));
                        hashMaps.add(nv2);
                    }
                }
                titleList.setData(hashMaps);
                result.add(titleList);

            } else {
                TitleListBean titleList = new TitleListBean();
                titleList.setTitle(name);

                JSONArray dataItem_Array = dataItem.getJSONArray("items");
                List<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();
                for (int m = 0; m < dataItem_Array.length(); m++) {
                    JSONObject dataItem_Array_item = dataItem_Array.getJSONObject(m);
                    HashMap<String, String> nv = new HashMap<String, String>();
                    nv.put("name", dataItem_Array_item.getString("name"));
                    nv.put("value", dataItem_Array_item.getString("fare"));
                    hashMaps.add(nv);
                }
                titleList.setData(hashMaps);
                result.add(titleList);
                // Each non-fee group points outdiscData at the same growing list, so it ends up
                // holding every group built so far.
                productItem.setOutdiscData(result);
            }

        }
        // The same list becomes indiscData. The caller then replaces indiscData with the
        // indisc_items result.
        productItem.setIndiscData(result);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_product_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                startActivity(new Intent(mContext, Act_ChargeNew.class));
                break;
            case R.id.ll_paid:
                // Scrolls to 1, which is below titleHeight. ScrollChanged then posts
                // MSG_SHOW_HEAD, and the header comes back.
                sv_product.smoothScrollTo(0, 1);
                break;
            case R.id.rl_already_pay:
                if (popWindowPaidCharge.isShowing()) {
                    popWindowPaidCharge.dismiss();
                } else {
                    // An x offset of the anchor's width minus the popup's width lines the popup's
                    // right edge up with ll_paid's right edge. The -4 pulls it up slightly over
                    // the anchor.
                    popWindowPaidCharge.showAsDropDown(ll_paid, ll_paid.getWidth() - popWindowPaidCharge.getWidth(),
                            -4);

                }
                break;
            case R.id.iv_warning:
                if (popWindowPaidTips.isShowing()) {
                    popWindowPaidTips.dismiss();
                } else {
                    // The shadow is refreshed before each show, so it matches the popup's current
                    // size.
                    popWindowPaidTips.postUpdateShadow();
                    popWindowPaidTips.showAsDropDown(v_warning_line, ll_paid.getWidth() - popWindowPaidTips.getWidth(),
                            -4);
                }
                break;
            case R.id.iv_warning_m:
                if (popWindowPaidTips.isShowing()) {
                    popWindowPaidTips.dismiss();
                } else {
                    popWindowPaidTips.postUpdateShadow();
                    popWindowPaidTips.showAsDropDown(rl_fan_m, ll_paid.getWidth() - popWindowPaidTips.getWidth(), -4);
                }
                break;
            default:
                break;
        }
    }

    private View iv_warning_m;
    private static final int MSG_HIDE_HEAD = 1;
    private static final int MSG_SHOW_HEAD = 2;
    /**
     * Zero means no start point has been recorded. A MOVE that arrives without a recorded DOWN
     * uses its own Y as the start.
     */
    private float downY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.sv_product:
                LogEx.d("MScrollView", "onTouch :" + event.toString());

                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    downY = event.getY();
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    downY = 0;
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (downY == 0) {
                        downY = event.getY();
                    }
                    LogEx.d("MScrollView", "onTouch scrollY>titleHeight :" + event.toString());
                    float distance = event.getY() - downY;
                    LogEx.d("MScrollView", "onTouch distance: " + distance);
                    // Hides the header only on a drag of more than 10 px upward, and only once the
                    // content has scrolled past the title height.
                    if (distance < -10 && sv_product.getScrollY() > titleHeight) {// 手指向上滑隐藏状态栏
                        LogEx.d("MScrollView", "onTouch 隐藏");
                        handler.sendEmptyMessage(MSG_HIDE_HEAD);
                    }
                }

                break;

            default:
                break;
        }
        // Returning false lets the scroll view handle the touch as usual.
        return false;
    }

    @Override
    protected void loadDataOnce(JSONObject result) throws Exception {
        // 填充前面的头部标题
        tv_total.setText(result.getString("fareTotal"));
        tv_to_paymoeny.setText(result.getString("curPayFare"));
        tv_already_pay.setText(result.getString("payedFare"));

        View paidView = popWindowPaidCharge.getContentView();

        final View ll_paid_fares = paidView.findViewById(R.id.ll_paid_fares);
        String rmb = ChargeBillGeneralAdapter.RMB_Symbol;
        ((TextView) paidView.findViewById(R.id.tv_lastBalance)).setText(rmb + result.getString("lastBalance"));
        ((TextView) paidView.findViewById(R.id.tv_returnFare)).setText(rmb + result.getString("returnFare"));
        ((TextView) paidView.findViewById(R.id.tv_grpPayFare)).setText(rmb + result.getString("grpPayFare"));
        final TextView tv_alInvPreFare = ((TextView) paidView.findViewById(R.id.tv_alInvPreFare));
        tv_alInvPreFare.setText("(已出发票预付金: " + result.getString("alInvPreFare") + ";未出发票预付金:"
                + result.optString("noInvPreFare") + ")");
        // 设置弹框大小等于显示内容的大小
        ll_paid_fares.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewHelperUtil.removeOnGlobalLayoutListener(ll_paid_fares, this);
                LinearLayout.LayoutParams p;
                try {
                    p = (LinearLayout.LayoutParams) tv_alInvPreFare.getLayoutParams();
                    p.width = ll_paid_fares.getWidth();
                    p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    tv_alInvPreFare.setLayoutParams(p);
                    tv_alInvPreFare.setText("(已出发票预付金: " + result.getString("alInvPreFare") + ";未出发票预付金:"
                            + result.optString("noInvPreFare") + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        popWindowPaidCharge.postUpdateShadow();
        // Fixes ll_paid_content's measured height, so the slot keeps its height while ll_paid is
        // moved out into the header.
        ViewHelperUtil.runAfterOnLayout(ll_paid_content, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ll_paid_content.getLayoutParams();
                p.height = ll_paid_content.getHeight();
                ll_paid_content.setLayoutParams(p);
            }
        });

        // 填充产品详细list

        JSONArray productDetailData = result.getJSONArray("items");
        List<ChargeBillProductBean> ChargeBillList = new ArrayList<ChargeBillProductBean>();
        List<Double> productTotalList = new ArrayList<Double>();
        double totalAll = 0;
        for (int i = 0; i < productDetailData.length(); i++) {
            JSONObject itemData = productDetailData.getJSONObject(i);
            JSONArray prodNbrs_items = itemData.getJSONArray("prodNbrs_items");
            // Uses the last product number of each product. An empty prodNbrs_items array makes
            // getJSONObject(-1) throw, which stops the load.
            JSONObject lastProd = prodNbrs_items.getJSONObject(prodNbrs_items.length() - 1);
            itemData.put("ChargeBillProductBean_product_number", lastProd.getString("prodNbr"));

            ChargeBillProductBean b = new ChargeBillProductBean();
            b.setId(i);
            b.setIsClicked(false);
            b.setIsExpaned(false);
            b.setIsSelect(true);
            b.setIsShow(true);
            b.setData(itemData);
            // outdiscData is set here first, but getDataByItems can replace it on the next call.
            b.setOutdiscData(getTitileDetailData(itemData.optJSONArray("outdisc_items")));

            getDataByItems(itemData.optJSONArray("items"), b);

            b.setIndiscData(getTitileDetailData(itemData.optJSONArray("indisc_items")));

            b.setDetailData(getDetailData(itemData.optJSONArray("prodUseState_items")));

            ChargeBillList.add(b);
            // Each product's "total" is summed for the percentages, and is also kept in order for
            // the slices.
            double total = itemData.getDouble("total");
            totalAll += total;
            productTotalList.add(total);

        }
        // The adapter is created on the first load. Later loads swap in the new list and refresh
        // it.
        if (adapter == null) {
            adapter = new ChargeBillGeneralAdapter(mContext, ChargeBillList);
            lv_product.setAdapter(adapter);
        } else {
            adapter.setData(ChargeBillList);
            adapter.notifyDataSetChanged();
        }

        int count = (ChargeBillList == null) ? 0 : ChargeBillList.size();
        isShowOneProduct = false;
        if (count == 0) {
            iv_display_triangle.setVisibility(View.GONE);
            rl_fan.setVisibility(View.GONE);
            rl_fan_m.setVisibility(View.GONE);
            return;
        } else if (count > 0 && count <= 9) {
            isShowOneProduct = ((count <= 5) ? true : false);
            if (isShowOneProduct) {
                adapter.onlyShow(0);
            }
            // 初始化数据显示
            tv_total_count.setText("总数: " + count + "个");
            iv_display_triangle.setVisibility(View.VISIBLE);
            rl_fan.setVisibility(View.VISIBLE);
            rl_fan_m.setVisibility(View.GONE);
            setFanData(productTotalList, totalAll);
        } else if (count > 9) {
            tv_total_count_m.setText("总数: " + count + "个");
            iv_display_triangle.setVisibility(View.GONE);
            rl_fan.setVisibility(View.GONE);
            rl_fan_m.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fluent setters. Without a parent header, the hide and show animations never move ll_paid.
     * topView must be set before any header message arrives, because handleMessage reads it.
     */
    public ProductDetailFragment setParentTopHeader(ViewGroup topHeader) {
        this.parentTopHeader = topHeader;
        return this;
    }

    public ProductDetailFragment setTopView(View v) {
        this.topView = v;
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Any pager movement brings the header back.
        handler.sendEmptyMessage(MSG_SHOW_HEAD);
    }

    /**
     * Equal to 102 dp, converted to pixels once for the whole class.
     */
    private static final int titleHeight = DensityUtil.dip2px(102);

    @Override
    public void ScrollChanged(int l, int t, int oldl, int oldt) {
        // Below this scroll offset, the header is shown again.
        if (sv_product.getScrollY() < titleHeight) {// 滚动到顶部时显示状态栏
            handler.sendEmptyMessage(MSG_SHOW_HEAD);
        }
    }

    private PopupShadowWindow popWindowPaidTips;
    private boolean fanRoateAniamtionStart;

    /**
     * Static, so one throttle is shared by all instances of this fragment.
     */
    private static long lastInvokeTime = 0;
    private Handler handler;

    @Override
    public boolean handleMessage(Message msg) {

        // Messages that arrive within 100 ms of the last header change are dropped. This stops
        // quick bursts of touch and scroll messages from toggling the header back and forth.
        if (System.currentTimeMillis() - lastInvokeTime < 100) {
            return false;
        }
        switch (msg.what) {
            case MSG_HIDE_HEAD:
	 		// Each branch acts only when topView is not already in the target state. The throttle
	 		// time is refreshed only when the header actually changes.
	 		if(topView.getVisibility() == View.VISIBLE){
		 		topView.startAnimation(hideTopAnimation);
		 		topView.setVisibility(View.GONE);
		 		lastInvokeTime = System.currentTimeMillis();
			}
                break;
            case MSG_SHOW_HEAD:
                if (topView.getVisibility() == View.GONE) {
                    topView.startAnimation(showTopAnimation);
                    topView.setVisibility(View.VISIBLE);
                    lastInvokeTime = System.currentTimeMillis();
                }
                break;

            default:
                break;
        }
        return false;
    }
}
