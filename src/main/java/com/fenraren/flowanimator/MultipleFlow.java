/*
 * A four-ring home-screen widget with three small rings (style 1–3) and one big ring (style 4),
 * plus balance text and action buttons. Each ring's data travels as a PBCInfo stored in the view's
 * tag. init reads the XML attributes into those tags, create draws the rings, and setData and
 * setBillInfo replace data and text. Clicking a small ring disables all rings and plays an
 * animation that swaps it with the big ring. recover, registered as each small ring's
 * ProgressBarListener, then swaps the styles, re-inflates the layout, redraws, saves the titles
 * and re-enables clicks after 1300 ms.
 */
package com.fenraren.flowanimator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.common.LogEx;
import com.fenraren.flowanimator.listener.ProgressBarListener;
import com.fenraren.flowanimator.model.BillInfo;
import com.fenraren.flowanimator.model.PBCInfo;
import com.fenraren.flowanimator.widget.ProgressBarCircle;
import com.fenraren.listener.FlowAndChargeListener;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * Handles clicks on the small rings itself and receives their ProgressBarListener callbacks;
 * clicks on the big ring and the buttons go to the inner FlowChargeClickListener instead.
 */
public class MultipleFlow extends FrameLayout implements View.OnClickListener,
        ProgressBarListener {
    /**
     * These three are static, so every MultipleFlow instance shares them. FLEX_OFFSET is set on
     * each initView, and the two margins are set in setMargin.
     */
    private static int MARGIN_LEFT = 0;
    private static int MARGIN_TOP = 0;
    private static int FLEX_OFFSET = 0;
    /**
     * Kept so that reSet can run init again with the same XML attributes after the view has been
     * rebuilt.
     */
    private AttributeSet attrs;
    /**
     * 主页面上的四个进度条
     */
    private ProgressBarCircle pb_top, pb_middle, pb_bottom, pb_right;
    private TextView tv_returnyue, tv_available, tv_current, tv_display_current;
    private ImageView iv_display_current;
    /**
     * 大小进度条的宽度
     */
    private int widthSmall;
    /**
     * widthBig is filled in create as 306/720 of the app width. screeenWidth is read once per init
     * and scales every layout value in initView.
     */
    private int widthBig = 0, screeenWidth;
    private BillInfo billInfo = null;
    /**
     * These slots are indexed by style (1 top, 2 middle, 3 bottom, 4 big). getPBCInfo refills them
     * after a swap so that setData can put each info back on the view for its new role.
     */
    private PBCInfo topPbcInfo = null;
    private PBCInfo middlePbcInfo = null;
    private PBCInfo bottomPbcInfo = null;
    private PBCInfo righePbcInfo = null;
    /**
     * When null, the buttons and the chargeDetail shortcut in onClick do nothing.
     */
    private FlowAndChargeListener listener = null;
    private TextView tips_available;

    /**
     * Every constructor ends here. The one-argument form passes null attrs, so init reads no XML
     * values and falls back to the default titles and the -1.111111f floats.
     */
    public MultipleFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MultipleFlow(Context context) {
        this(context, null);
    }

    public MultipleFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and sets absolute margins and sizes scaled from the screen width.
     * recover also calls it to build fresh views, which start without the translations left by the
     * swap animation.
     */
    private void initView(Context context) {
        FLEX_OFFSET = getResources().getDimensionPixelSize(R.dimen.dimen_8);
        View view = inflate(context, R.layout.mul_flow, null);
        this.removeAllViews();// 先清空 再add 否则每次都会进行添加
        addView(view);
        pb_top = ((ProgressBarCircle) view.findViewById(R.id.pb_top));
        pb_middle = ((ProgressBarCircle) view.findViewById(R.id.pb_middle));
        pb_bottom = ((ProgressBarCircle) view.findViewById(R.id.pb_bottom));
        pb_right = ((ProgressBarCircle) view.findViewById(R.id.pb_right));

        tv_available = (TextView) view.findViewById(R.id.available);
        tv_display_current = (TextView) view
                .findViewById(R.id.tv_display_current);
        iv_display_current = (ImageView) view
                .findViewById(R.id.iv_display_current);
        tv_current = (TextView) view.findViewById(R.id.current);
        tv_returnyue = (TextView) view.findViewById(R.id.returnyue);
        // This searches from this view rather than from the inflated one. It still finds the view,
        // because the inflated layout was added just above.
        tips_available = (TextView) findViewById(R.id.tips_available);

        // One shared instance serves pb_right and the buttons. Small rings get this view as their
        // listener later, in decideListener.
        FlowChargeClickListener flowChargeClickListener = new FlowChargeClickListener();
        LinearLayout right_layout = (LinearLayout) view
                .findViewById(R.id.right_layout);
        right_layout.setOnClickListener(flowChargeClickListener);
        TextView tv_minus = (TextView) view.findViewById(R.id.minus);
        tv_minus.setOnClickListener(flowChargeClickListener);
        TextView tv_add = (TextView) view.findViewById(R.id.add);
        tv_add.setOnClickListener(flowChargeClickListener);
        TextView tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(flowChargeClickListener);
        pb_right.setOnClickListener(flowChargeClickListener);

        RelativeLayout pay_layout = (RelativeLayout) view
                .findViewById(R.id.pay_layout);
        LinearLayout recharge_layout = (LinearLayout) view
                .findViewById(R.id.recharge_layout);
        View line_recharge = view.findViewById(R.id.line_recharge);
        TextView tips_returnyue = (TextView) view
                .findViewById(R.id.tips_returnyue);

        // Each value is a size from a 720-unit design width, scaled as screeenWidth * n / 720 with
        // integer division. At a width of 1080, 60 gives 90, 180 gives 270 and 330 gives 495.
        // Multiplying first keeps the precision that dividing first would lose.
        int left_small_side = screeenWidth * 60 / 720;
        int left_small_inner = screeenWidth * 36 / 720;
        int left_pay = screeenWidth * 180 / 720;
        int left_big = screeenWidth * 180 / 720;

        int top_small_top = screeenWidth * 0 / 720;
        int top_small_middle = screeenWidth * 140 / 720;
        int top_small_bottom = screeenWidth * 280 / 720;
        int top_big = screeenWidth * 40 / 720;
        int top_pay = screeenWidth * 330 / 720;

        int right_add = screeenWidth * 30 / 720;
        int left_minus = screeenWidth * 30 / 720;

        int w_pay = screeenWidth * 308 / 720;
        int w_recharge_layout = screeenWidth * 208 / 720;
        int w_right_layout = screeenWidth * 208 / 720;
        int w_line_recharge = screeenWidth * 170 / 720;

        int right_tv_recharge = screeenWidth * 18 / 720;
        int top_tv_recharge = screeenWidth * 20 / 720;
        int bottom_right_layout = screeenWidth * 20 / 720;
        int top_tips_available = screeenWidth * 20 / 720;
        int top_tips_returnyue = screeenWidth * 20 / 720;

        int h_line_recharge =  screeenWidth * 2 / 720;

        // These casts assume the rings sit directly in a RelativeLayout in mul_flow. Any other
        // parent type throws ClassCastException, which init does not catch.
        Object _object = pb_top.getLayoutParams();
        RelativeLayout.LayoutParams lp_small_top = (RelativeLayout.LayoutParams) _object;
        lp_small_top.leftMargin = left_small_side;
        lp_small_top.topMargin = top_small_top;
        pb_top.setLayoutParams(lp_small_top);

        _object = pb_middle.getLayoutParams();
        RelativeLayout.LayoutParams lp_small_middle = (RelativeLayout.LayoutParams) _object;
        lp_small_middle.leftMargin = left_small_inner;
        lp_small_middle.topMargin = top_small_middle;
        pb_middle.setLayoutParams(lp_small_middle);

        _object = pb_bottom.getLayoutParams();
        RelativeLayout.LayoutParams lp_small_bottom = (RelativeLayout.LayoutParams) _object;
        lp_small_bottom.leftMargin = left_small_side;
        lp_small_bottom.topMargin = top_small_bottom;
        pb_bottom.setLayoutParams(lp_small_bottom);

        _object = pb_right.getLayoutParams();
        RelativeLayout.LayoutParams lp_right = (RelativeLayout.LayoutParams) _object;
        lp_right.leftMargin = left_big;
        lp_right.topMargin = top_big;
        pb_right.setLayoutParams(lp_right);

        // Fresh LayoutParams replace the ones from XML, so pay_layout keeps only this width and
        // these margins and loses any rules declared in the layout.
        RelativeLayout.LayoutParams lp_pay = new RelativeLayout.LayoutParams(w_pay,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_pay.topMargin = top_pay;
        lp_pay.leftMargin = left_pay;
        pay_layout.setLayoutParams(lp_pay);

        // “-”按钮的位置
        _object = tv_minus.getLayoutParams();
        RelativeLayout.LayoutParams lp_minus = (RelativeLayout.LayoutParams) _object;
        lp_minus.leftMargin = left_minus;
        tv_minus.setLayoutParams(lp_minus);

        _object = tv_add.getLayoutParams();
        RelativeLayout.LayoutParams lp_add = (RelativeLayout.LayoutParams) _object;
        lp_add.rightMargin = right_add;
        tv_add.setLayoutParams(lp_add);

        // Because the params are newly built, the right-alignment and bottom-alignment rules have
        // to be added here again. right_layout below is placed above recharge_layout in the same
        // way.
        RelativeLayout.LayoutParams lp_recharge_layout = new RelativeLayout.LayoutParams(w_recharge_layout,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_recharge_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_recharge_layout.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pay_layout);
        recharge_layout.setLayoutParams(lp_recharge_layout);

        // This is a separator 170 by 2 design units in size, using LinearLayout params because its
        // parent is a LinearLayout.
        LinearLayout.LayoutParams lp_line_recharge = new LinearLayout.LayoutParams(w_line_recharge, h_line_recharge);
        line_recharge.setLayoutParams(lp_line_recharge);

        _object = tv_recharge.getLayoutParams();
        LinearLayout.LayoutParams lp_tv_recharge = (LinearLayout.LayoutParams) _object;
        lp_tv_recharge.topMargin = top_tv_recharge;
        lp_tv_recharge.rightMargin = right_tv_recharge;
        tv_recharge.setLayoutParams(lp_tv_recharge);

        RelativeLayout.LayoutParams lp_right_layout = new RelativeLayout.LayoutParams(w_right_layout,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_right_layout.bottomMargin = bottom_right_layout;
        lp_right_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_right_layout.addRule(RelativeLayout.ABOVE, R.id.recharge_layout);
        right_layout.setLayoutParams(lp_right_layout);

        _object = tips_available.getLayoutParams();
        LinearLayout.LayoutParams lp_tips_available = (LinearLayout.LayoutParams) _object;
        lp_tips_available.topMargin = top_tips_available;
        tips_available.setLayoutParams(lp_tips_available);

        _object = tips_returnyue.getLayoutParams();
        LinearLayout.LayoutParams lp_tips_returnyue = (LinearLayout.LayoutParams) _object;
        lp_tips_returnyue.topMargin = top_tips_returnyue;
        tips_returnyue.setLayoutParams(lp_tips_returnyue);

    }

    private void init(Context context, AttributeSet attrs) {
        // widthSmall is 113/720 of the width given by the application: 113 at 720 and 169 at 1080,
        // since 169.5 is truncated. create passes it to every small ring.
        screeenWidth = GdctApplication.getInstance().getWid();
        widthSmall = screeenWidth * 113 / 720;
        // This logs the old this.attrs before it is replaced, so calls from reSet show both the
        // incoming and the stored attributes.
        LogEx.d("流量", "M init：" + context + ";attrs:" + attrs + ";curattrs:" + this.attrs + ";widthSmall:" + widthSmall);
        this.attrs = attrs;
        initView(context);
        /** -----------------------------设置进度条在XML中设置的属性-------------------------------------- */
        PBCInfo pbcInfo_top = new PBCInfo();
        PBCInfo pbcInfo_middle = new PBCInfo();
        PBCInfo pbcInfo_bottom = new PBCInfo();
        PBCInfo pbcInfo_righr = new PBCInfo();

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MultipleFlow);
        String titleTop = ta.getString(0);
        // An empty or missing title falls back to a fixed default for each position. The style
        // number fixes the role: 1 top, 2 middle, 3 bottom, 4 big.
        if (!TextUtils.isEmpty(titleTop)) {
            pbcInfo_top.setTitle(titleTop);
        } else {
            pbcInfo_top.setTitle("省内");
        }
        pbcInfo_top.setFlowOdd(ta.getFloat(1, -1.111111f));
        pbcInfo_top.setFlowTotle(ta.getFloat(2, -1.111111f));
        pbcInfo_top.setStyle(1);

        String titleMiddle = ta.getString(3);
        if (TextUtils.isEmpty(titleMiddle)) {
            pbcInfo_middle.setTitle("本地");
        } else {
            pbcInfo_middle.setTitle(titleMiddle);
        }
        pbcInfo_middle.setFlowOdd(ta.getFloat(4, -1.111111f));
        pbcInfo_middle.setFlowTotle(ta.getFloat(5, -1.111111f));
        pbcInfo_middle.setStyle(2);

        String titleBottom = ta.getString(6);
        if (TextUtils.isEmpty(titleBottom)) {
            pbcInfo_bottom.setTitle("定向");
        } else {
            pbcInfo_bottom.setTitle(titleBottom);
        }
        pbcInfo_bottom.setFlowOdd(ta.getFloat(7, -1.111111f));
        pbcInfo_bottom.setFlowTotle(ta.getFloat(8, -1.111111f));
        pbcInfo_bottom.setStyle(3);

        String titleRight = ta.getString(9);
        if (TextUtils.isEmpty(titleRight)) {
            pbcInfo_righr.setTitle("国内剩余流量");
        } else {
            pbcInfo_righr.setTitle(titleRight);
        }
        pbcInfo_righr.setFlowOdd(ta.getFloat(10, -1.111111f));
        pbcInfo_righr.setFlowTotle(ta.getFloat(11, -1.111111f));
        // The TypedArray must not be read after recycle. All twelve values are read before this
        // point, and the setStyle below uses only a constant.
        ta.recycle();
        pbcInfo_righr.setStyle(4);

        // From here on, every method reads ring state from these tags and casts them to PBCInfo.
        pb_top.setTag(pbcInfo_top);
        pb_middle.setTag(pbcInfo_middle);
        pb_bottom.setTag(pbcInfo_bottom);
        pb_right.setTag(pbcInfo_righr);

        // This must run after the tags are set, because decideListener decides small or big from
        // the tag's style.
        setListener();
    }

    /**
     * 兼容在界面返回时重新继承这个控件 恢复了默认的属性
     */
    public void reSet(Context context) {
        // Runs init again with the stored XML attributes, so the tags go back to the XML values.
        // The slot fields from setData are left untouched. create(true) then redraws and plays the
        // delayed flow animation.
        LogEx.d("reSet", "attrs:"+attrs);
        init(context, attrs);
        create(true);
    }

    /**
     * This is called after every retagging. The new style numbers decide which rings respond to
     * clicks.
     */
    private void setListener() {
        decideListener(pb_bottom);
        decideListener(pb_middle);
        decideListener(pb_right);
        decideListener(pb_top);
    }

    /**
     * Only small rings (style below 4) get this view as click listener and ProgressBarListener.
     * The big ring keeps its own listener, and pb_right keeps the FlowChargeClickListener attached
     * in initView.
     */
    private void decideListener(ProgressBarCircle pbc) {
        if (pbc != null)
            if (isSmall(pbc)) {
                pbc.setOnClickListener(this);
                pbc.setProgressBarListener(this);
            }

    }

    /**
     * Returns false for a null view, a null tag or style 4 and above, so an untagged ring is
     * treated as not small.
     */
    private boolean isSmall(ProgressBarCircle pbc) {
        if (pbc != null) {
            if (pbc.getTag() != null) {
                PBCInfo pbcInfo = (PBCInfo) pbc.getTag();
                if (pbcInfo.getStyle() < 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建进度条
     */
    public void create(final boolean create) {
        // The argument picks the big ring's entry animation. true waits 1000 ms and then plays the
        // flow animation; false starts the ring at small size, grows it and then plays the flow,
        // which is the path after a swap.
        LogEx.d("查询流量", "create");
        if (pb_top != null) {
            if (pb_top.getTag() != null) {
                PBCInfo pbcInfo = (PBCInfo) pb_top.getTag();
                LogEx.d("查询流量", "pb_top_tag:" + pbcInfo);

                // Each small ring is drawn at the computed widthSmall, with the short form of its
                // title and its tag's remaining and total values.
                pb_top.createPb(
                        ProgressBarCircle.getSimpleTitle(pbcInfo.getTitle()),
                        pbcInfo.getFlowOdd(), pbcInfo.getFlowTotle(), widthSmall);
            }
        }

        if (pb_top != null) {
            if (pb_middle.getTag() != null) {
                PBCInfo pbcInfo = (PBCInfo) pb_middle.getTag();

                pb_middle.createPb(
                        ProgressBarCircle.getSimpleTitle(pbcInfo.getTitle()),
                        pbcInfo.getFlowOdd(), pbcInfo.getFlowTotle(), widthSmall);
            }
        }

        if (pb_bottom != null) {
            if (pb_bottom.getTag() != null) {
                PBCInfo pbcInfo = (PBCInfo) pb_bottom.getTag();
                pb_bottom.createPb(
                        ProgressBarCircle.getSimpleTitle(pbcInfo.getTitle()),
                        pbcInfo.getFlowOdd(), pbcInfo.getFlowTotle(), widthSmall);
            }
        }

        if (pb_right != null) {
            if (pb_right.getTag() != null) {
                PBCInfo pbcInfo = (PBCInfo) pb_right.getTag();
                final float flowOdd = pbcInfo.getFlowOdd();
                final float flowTotle = pbcInfo.getFlowTotle();

                // This is 306/720 of the width: 306 at 720 and 459 at 1080. The flex scale
                // 0.36928105 used below equals 113/306, the small-to-big width ratio.
                widthBig = GdctApplication.getInstance().getWid() * 306 / 720;

                // 未登陆的时候显示登录提示 登陆了则显示流量
                if (pbcInfo.getFlowOdd() < 0) {
                    if (CommonUtil.isLogin(this.getContext())) {
                        pb_right.createPb(
                                ProgressBarCircle.getDetailedTitle(pbcInfo
                                        .getTitle()), flowOdd, flowTotle,
                                widthBig);
                    } else {
                        // In the logged-out case the title is empty and flowTotle fills both value
                        // slots. The login prompt text is drawn at the size_36px dimension.
                        pb_right.createPb(
                                "",
                                flowTotle,
                                flowTotle,
                                widthBig,
                                getResources().getString(R.string.clickTologin),
                                "",
                                getResources().getDimensionPixelSize(
                                        R.dimen.size_36px), false);
                    }
                } else {
                    // The ring is first built showing flowTotle in both value slots. The real
                    // remaining value, flowOdd, reaches the ring only through startFlowAnimation
                    // afterwards.
                    pb_right.createPb(ProgressBarCircle
                                    .getDetailedTitle(pbcInfo.getTitle()), flowTotle,
                            flowTotle, widthBig);
                    if (create) {
                        // The flow animation starts after a 1000 ms delay and runs for 1000 ms.
                        // flowOdd and flowTotle are captured as final locals, so later changes to
                        // the tag do not affect it.
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pb_right.startFlowAnimation(flowOdd, flowTotle, 1000).start();
                            }
                        }, 1000);
                    } else {// 执行flex后再播放流量动画
                        // With a duration of 0 the ring jumps straight to the small-ring scale (1
                        // to 0.369). lastAnimator then grows it back from there.
                        pb_right.startFlexAnimationBig(0, false, 1f,
                                0.36928105f);
                        lastAnimator();
                    }
                }
            }
        }
    }

    /**
     * The bill data is also kept for recover, which calls setBillInfoNew again after rebuilding
     * the views.
     */
    public void setBillInfo(BillInfo billInfo) {
        this.billInfo = billInfo;
        setBillInfoNew();
    }

    /**
     * Stores the four infos in the slot fields and tags the views with them, then reattaches the
     * click listeners. It does not redraw; the rings change only when create runs. Any exception,
     * for example before initView has run, is caught and tracked.
     */
    public void setData(PBCInfo pbcInfo_top, PBCInfo pbcInfo_middle,
                        PBCInfo pbcInfo_bottom, PBCInfo pbcInfo_righr) {
        try {
            // Null infos are still stored and set as tags. A null tag makes isSmall false, so that
            // ring gets no click listener.
            if (pbcInfo_top != null)
                LogEx.d("查询流量", "setData:" + pbcInfo_top.getFlowTotle());
            topPbcInfo = pbcInfo_top;
            middlePbcInfo = pbcInfo_middle;
            bottomPbcInfo = pbcInfo_bottom;
            righePbcInfo = pbcInfo_righr;

            pb_top.setTag(pbcInfo_top);
            pb_middle.setTag(pbcInfo_middle);
            pb_bottom.setTag(pbcInfo_bottom);
            pb_right.setTag(pbcInfo_righr);
            setListener();
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("setData", e);
        }
    }

    /**
     * Fills the balance texts from billInfo and from the user status saved in the "user_info"
     * preferences. Each amount shows "- -" unless billInfo supplies a value other than
     * "-1.111111". The getters must return non-null strings, because equals is called on them.
     */
    public void setBillInfoNew() {
        String available = "- -";
        String current = "- -";
        String return_yu_e = "- -";
        if (billInfo != null) {
            if (!billInfo.getAvailable_yu_e().equals("-1.111111")) {
                available = billInfo.getAvailable_yu_e();
            }
            if (!billInfo.getCurrent_yu_e().equals("-1.111111")) {
                current = billInfo.getCurrent_yu_e();
            }
            if (!billInfo.getReturn_yu_e().equals("-1.111111")) {
                return_yu_e = billInfo.getReturn_yu_e();
            }
        }

        SharedPreferences user = getContext().getSharedPreferences(
                "user_info", Context.MODE_PRIVATE);
        // isOpen defaults to 0. Only 1 and 2 change the status-dependent texts; any other value
        // leaves them as they were.
        int isOpen = user.getInt("user.status.open", 0);
        String status = user.getString("user.status", "停机");
        String arrears = user.getString("user.arrears", "");

        String otherStr = this.getResources().getString(R.string.index_other_tips);
        // When billInfo is null, current stays "- -", so this branch runs. The other branch runs
        // only when the bill reports exactly "-1.222222".
        if (!current.equals("-1.222222")) {
            findViewById(R.id.curr_layout).setVisibility(View.VISIBLE);
            tv_display_current.setTextColor(getResources().getColor(
                    R.color._9e9e9e));
            tv_display_current.setText(R.string.current_cost_back);
            iv_display_current
                    .setBackgroundResource(R.drawable.home_flow_top_1);
            tv_current.setTextColor(getResources().getColor(R.color._7f7f7f));
            tv_current.setText(current);
            // When the status is 1, an empty arrears value shows the available balance. Any
            // non-empty arrears value replaces it, shown in red with the arrears label.
            if (1 == isOpen) {
                if (TextUtils.isEmpty(arrears)) {
                    tips_available.setTextColor(getResources().getColor(
                            R.color._9e9e9e));
                    tips_available.setText(R.string.available_money);
                    tv_available.setTextColor(getResources().getColor(
                            R.color._7f7f7f));
                    // When the amount contains otherStr, every occurrence is removed and it is
                    // appended once in double-small HTML. For example, "12.50" followed by
                    // otherStr becomes "12.50<font><small><small>" + otherStr +
                    // "</small></small></font>".
                    if (available != null && available.indexOf(otherStr) >= 0) {
                        tv_available.setText(Html.fromHtml(available.replace(otherStr, "")
                                + "<font><small><small>" + otherStr + "</small></small></font>"));
                    } else {
                        tv_available.setText(available);
                    }
                } else {
                    tips_available.setText(R.string.arrears_money);
                    tips_available.setTextColor(getResources().getColor(
                            R.color._e73330));
                    tv_available.setText(arrears);
                    tv_available.setTextColor(getResources().getColor(
                            R.color._e73330));
                }
            } else if (2 == isOpen) {
                tips_available.setText(R.string.available_status);
                tips_available.setTextColor(getResources().getColor(
                        R.color._9e9e9e));
                tv_available.setText(status);
                tv_available.setTextColor(getResources().getColor(
                        R.color._e73330));
            }
        } else {
            // With no current-cost value, the available balance always shows here. curr_layout is
            // then hidden or reused, depending on the status, to show arrears or the status text.
            tips_available.setTextColor(getResources().getColor(
                    R.color._9e9e9e));
            tips_available.setText(R.string.available_money);
            tv_available.setTextColor(getResources().getColor(
                    R.color._7f7f7f));
            if (available != null && available.indexOf(otherStr) >= 0) {
                tv_available.setText(Html.fromHtml(available.replace(otherStr, "")
                        + "<font><small><small>" + otherStr + "</small></small></font>"));
            } else {
                tv_available.setText(available);
            }
            if (1 == isOpen) {
                if (TextUtils.isEmpty(arrears)) {
                    // With status 1 and no arrears, the second row is hidden and only the
                    // available-balance label is changed.
                    findViewById(R.id.curr_layout).setVisibility(View.GONE);
                    tips_available.setTextColor(getResources().getColor(
                            R.color._9e9e9e));
                    tips_available.setText(R.string.available_money_back);
                } else {
                    findViewById(R.id.curr_layout).setVisibility(View.VISIBLE);
                    tv_display_current.setTextColor(getResources().getColor(
                            R.color._e73330));
                    tv_display_current.setText(R.string.arrears_money_back);
                    iv_display_current
                            .setBackgroundResource(R.drawable.home_flow_top_2);
                    tv_current.setTextColor(getResources().getColor(
                            R.color._e73330));
                    tv_current.setText(arrears);
                }
            } else if (2 == isOpen) {
                findViewById(R.id.curr_layout).setVisibility(View.VISIBLE);
                tv_display_current.setTextColor(getResources().getColor(
                        R.color._9e9e9e));
                tv_display_current.setText(R.string.available_status_back);
                tv_current.setTextColor(getResources().getColor(
                        R.color._e73330));
                tv_current.setText(status);
            }
        }
        // The returned amount uses the same small-suffix formatting as the available balance and
        // is always updated, whichever branch ran above.
        if (return_yu_e != null && return_yu_e.indexOf(otherStr) >= 0) {
            tv_returnyue.setText(Html.fromHtml(return_yu_e.replace(otherStr, "")
                    + "<font><small><small>" + otherStr + "</small></small></font>"));
        } else {
            tv_returnyue.setText(return_yu_e);
        }
    }

    /**
     * Disabled views do not deliver clicks. Turning all four off stops a second swap from starting
     * while one is animating. recover turns them back on after 1300 ms, and onClick's catch does
     * so on failure.
     */
    private void setProgressBarEnable(boolean enable) {
        pb_bottom.setEnabled(enable);
        pb_middle.setEnabled(enable);
        pb_top.setEnabled(enable);
        pb_right.setEnabled(enable);
    }

    /**
     * 小圆弧被点击时执行动画
     */
    @Override
    public void onClick(View v) {
        // Builds one AnimatorSet that swaps the clicked small ring with the big ring. The two
        // rings resize together; then the big ring's colours and progress change while the small
        // ring's circle runs; then the small ring's colours and progress change; last, both rings
        // translate into each other's place.
        try {
            // 动画集合
            AnimatorSet animatorSet = new AnimatorSet();
            // 大小进度条同步执行
            Animator animatorFlexLeft = null;
            ProgressBarCircle pbcSmall = null;
            float maxSmall = 0,currSmall = 0;
            // This local shadows the field. It takes the clicked ring's own size from getW_h
            // instead of the computed widthSmall.
            int widthSmall = 0;
            int v_id = v.getId();
            switch (v_id)
            {
                case R.id.pb_top:
                    PBCInfo pbcInfo_top = (PBCInfo) pb_top.getTag();
                    // When both values still equal the attribute default and a listener is set,
                    // the click opens the charge detail and no animation runs. Without a listener,
                    // the animation runs with those default values.
                    if (pbcInfo_top.getFlowOdd() == -1.111111f
                            && pbcInfo_top.getFlowTotle() == -1.111111f
                            && listener != null) {
                        listener.chargeDetail();
                        return;
                    }
                    // The rings are disabled before any animator is built. On the normal path they
                    // stay disabled until recover re-enables them.
                    setProgressBarEnable(false);
                    TrackingHelper.trkButtonClick(pbcInfo_top.getTitle());
                    if (isSmall(pb_top)) {
                        if (pb_top.getTag() != null) {
                            maxSmall = pbcInfo_top.getFlowTotle();
                            currSmall = pbcInfo_top.getFlowOdd();
                            pbcSmall = pb_top;

                            widthSmall = pbcSmall.getW_h();
                            // The small ring scales over 500 ms with the factors 1.0, 0.8, 1.0,
                            // using its tag's total and remaining values.
                            animatorFlexLeft = pbcSmall.startFlexAnimationSmall(
                                    maxSmall, currSmall, 500, 1.0f, 0.8f,
                                    1.0f);
                        } else {
                            return;
                        }
                    }
                    break;
                case R.id.pb_middle:
                    PBCInfo pbcInfo_middle = (PBCInfo) pb_middle.getTag();
                    if (pbcInfo_middle.getFlowOdd() == -1.111111f
                            && pbcInfo_middle.getFlowTotle() == -1.111111f
                            && listener != null) {
                        listener.chargeDetail();
                        return;
                    }
                    setProgressBarEnable(false);
                    TrackingHelper.trkButtonClick(pbcInfo_middle.getTitle());
                    if (isSmall(pb_middle)) {
                        if (pb_middle.getTag() != null) {
                            maxSmall = pbcInfo_middle.getFlowTotle();
                            currSmall = pbcInfo_middle.getFlowOdd();
                            pbcSmall = pb_middle;

                            widthSmall = pbcSmall.getW_h();
                            animatorFlexLeft = pbcSmall.startFlexAnimationSmall(
                                    maxSmall, currSmall, 500, 1.0f, 0.8f,
                                    1.0f);
                        } else {
                            return;
                        }
                    }
                    break;
                case R.id.pb_bottom:
                    PBCInfo pbcInfo_bottom = (PBCInfo) pb_bottom.getTag();
                    if (pbcInfo_bottom.getFlowOdd() == -1.111111f
                            && pbcInfo_bottom.getFlowTotle() == -1.111111f
                            && listener != null) {
                        listener.chargeDetail();
                        return;
                    }
                    setProgressBarEnable(false);
                    TrackingHelper.trkButtonClick(pbcInfo_bottom.getTitle());
                    if (isSmall(pb_bottom)) {
                        if (pb_bottom.getTag() != null) {
                            maxSmall = pbcInfo_bottom.getFlowTotle();
                            currSmall = pbcInfo_bottom.getFlowOdd();
                            pbcSmall = pb_bottom;

                            widthSmall = pbcSmall.getW_h();
                            animatorFlexLeft = pbcSmall.startFlexAnimationSmall(
                                    maxSmall, currSmall, 500, 1.0f, 0.8f,
                                    1.0f);
                        } else {
                            return;
                        }
                    }
                    break;
                case R.id.pb_right:
                    PBCInfo pbcInfo_right = (PBCInfo) pb_right.getTag();
                    if (pbcInfo_right.getFlowOdd() == -1.111111f
                            && pbcInfo_right.getFlowTotle() == -1.111111f
                            && listener != null) {
                        listener.chargeDetail();
                        return;
                    }
                    setProgressBarEnable(false);
                    TrackingHelper.trkButtonClick(pbcInfo_right.getTitle());
                    if (isSmall(pb_right)) {
                        if (pb_right.getTag() != null) {
                            maxSmall = pbcInfo_right.getFlowTotle();
                            currSmall = pbcInfo_right.getFlowOdd();
                            pbcSmall = pb_right;

                            widthSmall = pbcSmall.getW_h();
                            animatorFlexLeft = pbcSmall.startFlexAnimationSmall(
                                    maxSmall, currSmall, 500, 1.0f, 0.8f,
                                    1.0f);
                        } else {
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
            // The partner is the ring whose tag has style 4. This is pb_right unless an earlier
            // swap moved the role.
            ProgressBarCircle pbcBig = getBigPBC();
            float endSmallThree = maxSmall;
            float maxBig = ((PBCInfo) pbcBig.getTag()).getFlowTotle();
            int widthBig = pbcBig.getMeasuredWidth();

            float currBig = ((PBCInfo) pbcBig.getTag()).getFlowOdd();
            // 大图x平移 : 大小差 + 小图x平移
            int big_plus = widthBig - widthSmall;
            int x_small = pbcSmall.getLeft();
            int y_small = pbcSmall.getTop();

            int x_big = pbcBig.getLeft();
            int y_big = pbcBig.getTop();
            // 大图(动画1)尺寸的变化
            Animator animatorFlexRight = pbcBig.startFlexAnimationBig(800,
                    false, 1f, 0.36928105F);
            // 大图(动画2)颜色的变化
            int backgroundColorBig = 0;
            int fontColorBig = 0;
            float startBigOne = 0, txtBigOne = 0;
            // A ring whose progress reports as out uses red colours and a start angle of 270.
            // Otherwise it uses orange, and its text value comes from the big ring's total or the
            // small ring's remaining value.
            if (pbcBig.getProgressIsOut()) {
                backgroundColorBig = this.getResources().getColor(
                        R.color._fad6d6);
                fontColorBig = this.getResources().getColor(R.color._e73330);
                startBigOne = 270f;
                txtBigOne = currBig;
            } else {
                backgroundColorBig = this.getResources().getColor(
                        R.color._ffe9d3);
                fontColorBig = this.getResources().getColor(R.color._fe9602);
                startBigOne = ((PBCInfo) pbcBig.getTag()).getFlowOdd();
                txtBigOne = maxBig;

            }

            // 小图（动画4）颜色的变化
            int backgroundColorSmall = 0;
            float txtSmallThree = 0;
            // The small ring's target end value is replaced by 270 in the out case. Otherwise
            // endSmallThree keeps the small ring's total, set above.
            if (pbcSmall.getProgressIsOut()) {
                endSmallThree = 270f;
                backgroundColorSmall = this.getResources().getColor(
                        R.color._e73330);
                txtSmallThree = currSmall;
            } else {
                backgroundColorSmall = this.getResources().getColor(
                        R.color._fe9602);
                txtSmallThree = maxSmall;
            }

            // 第一个参数：0为背景色，1为字体色
            Animator animatorPbBigBackgroundColor = pbcBig
                    .startColorAnimation(
                            0,
                            1000, true, pbcBig.getInnerPbBackGroundColor(),
                            backgroundColorBig);
            // Both big-ring colour animators run for 1000 ms; the font goes from white to the
            // chosen colour. The small ring's pair below passes false for the same flag and moves
            // its font to white.
            Animator animatorPbBigFontColor = pbcBig.startColorAnimation(
                    1, 1000, true,
                    this.getResources().getColor(R.color._ffffff),
                    fontColorBig);

            // 大图(动画1)当前进度的减小到流出的值
            Animator animatorPbBigOne = pbcBig.startCurrProgressBarAnimation(
                    false, 500, txtBigOne, 0f, startBigOne, 0f);
            // 大图（动画3）角度进度条的恢复
            Animator animatorPbBigTwo = pbcBig.startDefaultProgressBarAnimation(
                    true, 500, 270, 0);
            // 大图（动画2）环形进度条动画 并且把数据更新
            Animator animatorPbBigThree = pbcBig
                    .startCircleProgressBarAnimation(500, 0f, currBig, 0f,
                            -360f);
            // 大图移动
            Animator animatorTranslateBig = pbcBig
                    .startTranslateAnimation(x_small - big_plus / 2 - x_big,
                            y_small - big_plus / 2 - y_big);

            // 大小-小图(动画5)颜色变化
            Animator animatorPbSmallBackgroundColor = pbcSmall
                    .startColorAnimation(
                            0,
                            1000, false, pbcSmall.getInnerPbBackGroundColor(),
                            backgroundColorSmall);
            Animator animatorPbSmallFontColor = pbcSmall
                    .startColorAnimation(1,
                            1000, false, pbcSmall.getInnerFontColor(), this
                                    .getResources().getColor(R.color._ffffff));
            // 小图(动画1)环形进度条动画 并且把数据更新
            Animator animatorPbSmallOne = pbcSmall
                    .startCircleProgressBarAnimation(500, currSmall, 0f,
                            -360f, 0f);
            // 小图（动画3）角度进度条的恢复
            Animator animatorPbSmallTwo = pbcSmall
                    .startDefaultProgressBarAnimation(false, 500, 0, 270);

            // 小图（动画4）当前进度由0到流出的值
            Animator animatorPbSmallThree = pbcSmall
                    .startCurrProgressBarAnimation(true, 500, 0f, txtSmallThree,
                            0f, endSmallThree);
            // 小图移动
            Animator animatorTranslateSmall = pbcSmall
                    .startTranslateAnimation(big_plus / 2 + x_big - x_small,
                            big_plus / 2 + y_big - y_small);
            // 根据被点击的小进度条位置设置边距
            setMargin(pbcSmall.getTag());
            // 大小尺寸变化同时播放
            animatorSet.play(animatorFlexLeft).with(animatorFlexRight);
            // 大动画先播放
            animatorSet
                    .play(animatorPbBigBackgroundColor)
                    .with(animatorPbBigFontColor)
                    .with(animatorPbBigOne)
                    .with(animatorPbBigTwo)
                    .with(animatorPbSmallOne)
                    .after(animatorFlexRight);
            // The big ring's circle progress waits for its angle reset to finish instead of
            // running with the other big-ring animators.
            animatorSet.play(animatorPbBigThree).after(animatorPbBigTwo);
            // 小动画后播放
            animatorSet
                    .play(animatorPbSmallBackgroundColor)
                    .with(animatorPbSmallFontColor)
                    .with(animatorPbSmallTwo)
                    .with(animatorPbSmallThree)
                    .after(animatorPbSmallOne);
            // 最后大小进度条互换位置
            animatorSet.play(animatorTranslateBig)
                    .with(animatorTranslateSmall)
                    .after(animatorPbSmallThree);

            // Nothing here re-enables the rings; recover does that.
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
            setProgressBarEnable(true);
            TrackingHelper.trkExceptionInfo("onClick", e);
        }
    }

    /**
     * 最后这个动画 以flex的形式变大
     */
    private void lastAnimator() {
        // 这个动画依然依靠排列来播放，所以先留意一下播放流程
        AnimatorSet animatorSet = new AnimatorSet();
        // The ring grows from the small scale 0.36928105 back to 1 over 800 ms. The flow animation
        // then plays for 500 ms, using the remaining and total values from pb_right's tag.
        Animator animatorFlexNewRight = pb_right.startFlexAnimationBig(800,
                true, 0.36928105f, 1f);
        float flowOdd = ((PBCInfo) pb_right.getTag()).getFlowOdd();
        float flowTotle = ((PBCInfo) pb_right.getTag()).getFlowTotle();
        Animator animatorFlow = pb_right.startFlowAnimation(flowOdd, flowTotle,
                500);
        animatorSet.play(animatorFlow).after(animatorFlexNewRight);
        animatorSet.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Sets the shared static margins for the clicked position. Styles 1 and 3 use dimen_15 minus
     * FLEX_OFFSET, and style 2 uses dimen_25 minus half of it. MARGIN_TOP is always the negative
     * of dimen_22 plus FLEX_OFFSET. A null argument changes nothing.
     */
    private void setMargin(Object obj) {
        if (obj != null) {
            PBCInfo pbc = (PBCInfo) obj;

            int style = pbc.getStyle();
            switch (style) {
                case 1:
                    MARGIN_LEFT = getResources().getDimensionPixelSize(R.dimen.dimen_15)
                            - FLEX_OFFSET;
                    break;
                case 2:
                    MARGIN_LEFT = getResources().getDimensionPixelSize(R.dimen.dimen_25)
                            - FLEX_OFFSET / 2;
                    break;
                case 3:
                    MARGIN_LEFT = getResources().getDimensionPixelSize(R.dimen.dimen_15)
                            - FLEX_OFFSET;
                    break;
                default:
                    break;
            }
            MARGIN_TOP = -getResources().getDimensionPixelSize(R.dimen.dimen_22) - FLEX_OFFSET;
        }

    }

    /**
     * recover:交换大小进度条的位置并重新创建进度条 1300毫秒后才恢复进度条的点击
     */
    @Override
    public void recover(ProgressBarCircle pbc) {
        // Works only when both the given ring and the current big ring have tags; otherwise
        // nothing happens and the rings stay disabled. Exceptions are tracked and swallowed.
        try {
            if (pbc.getTag() != null) {
                if (getBigPBC().getTag() != null) {
                    PBCInfo pbcSmall = (PBCInfo) pbc.getTag();
                    int styleSmall = pbcSmall.getStyle();
                    PBCInfo pbcBig = (PBCInfo) getBigPBC().getTag();
                    int styleBig = pbcBig.getStyle();
                    // 交换位置
                    pbcSmall.setStyle(styleBig);
                    pbcBig.setStyle(styleSmall);

                    // Each info is reassigned to the slot for its new style. If the middle ring
                    // (style 2) was clicked, its info becomes style 4 and moves to righePbcInfo,
                    // and the old big info moves to middlePbcInfo. setData then puts them on
                    // pb_right and pb_middle.
                    getPBCInfo(pbcSmall);
                    getPBCInfo(pbcBig);

                    // 重新创建一次进度条
                    initView(getContext());
                    // The fresh views start out enabled, so they are disabled again until the
                    // delayed re-enable below.
                    setProgressBarEnable(false);
                    setData(topPbcInfo, middlePbcInfo, bottomPbcInfo,
                            righePbcInfo);
                    setBillInfoNew();
                    // The false argument plays the shrink-grow-flow entry for the new big ring
                    // instead of the delayed flow animation.
                    create(false);

                    // 缓存点中动画的进度条位置
                    SharedPreferences flowPreferences =
                            GdctApplication.getInstance().getSharedPreferences("flow_check", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = flowPreferences.edit();
                    // Titles are saved by position in "flow_check" under the keys one to four.
                    // Null slots are skipped and keep their previous stored values. commit writes
                    // synchronously.
                    if (topPbcInfo != null) {
                        editor.putString("one", topPbcInfo.getTitle());
                    }
                    if (middlePbcInfo != null) {
                        editor.putString("two", middlePbcInfo.getTitle());
                    }
                    if (bottomPbcInfo != null) {
                        editor.putString("three", bottomPbcInfo.getTitle());
                    }
                    if (righePbcInfo != null) {
                        editor.putString("four", righePbcInfo.getTitle());
                    }
                    editor.commit();

                    // 延时恢复进度条可点击
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setProgressBarEnable(true);
                        }
                    }, 1300);
                }
            }

        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("recover", e);
            e.printStackTrace();
        }
    }

    /**
     * Places the info in the slot matching its current style. Styles outside 1–4 leave every slot
     * unchanged.
     */
    private void getPBCInfo(PBCInfo pbcInfo) {
        switch (pbcInfo.getStyle()) {
            case 1:
                topPbcInfo = pbcInfo;
                break;
            case 2:
                middlePbcInfo = pbcInfo;
                break;
            case 3:
                bottomPbcInfo = pbcInfo;
                break;
            case 4:
                righePbcInfo = pbcInfo;
                break;
            default:
                break;

        }
    }

    /**
     * Gives the ring style 4 and passes its old style to the current big ring, then sets the same
     * objects back as the tags.
     */
    private void changeStyle(ProgressBarCircle pbc) {
        if (pbc.getTag() != null) {
            PBCInfo pbcInfo_small = (PBCInfo) pbc.getTag();
            int smallStyle = pbcInfo_small.getStyle();
            pbcInfo_small.setStyle(4);
            pbc.setTag(pbcInfo_small);

            ProgressBarCircle pbcBig = getBigPBC();
            if (pbcBig.getTag() != null) {
                PBCInfo pbcInfo_big = (PBCInfo) pbcBig.getTag();
                pbcInfo_big.setStyle(smallStyle);
                pbcBig.setTag(pbcInfo_big);
            }
        }
    }

    /**
     * The first ring with style 4 wins, checked in the order right, bottom, middle, top. When none
     * has style 4, it falls back to pb_right, so callers always get a view.
     */
    private ProgressBarCircle getBigPBC() {
        return isBigPBC(pb_right) ? pb_right
                : isBigPBC(pb_bottom) ? pb_bottom
                : isBigPBC(pb_middle) ? pb_middle
                : isBigPBC(pb_top) ? pb_top : pb_right;
    }

    /**
     * The view must not be null; only a tag whose style is exactly 4 counts as big.
     */
    private boolean isBigPBC(ProgressBarCircle pbc) {
        if (pbc.getTag() != null) {
            if (((PBCInfo) pbc.getTag()).getStyle() == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * The listener can be replaced or set to null at any time; every handler checks for null when
     * a click arrives.
     */
    public void setFlowAndChargeListener(FlowAndChargeListener listener) {
        this.listener = listener;
    }

    /**
     * Sends clicks on the big ring and the fixed buttons to the listener, tracking each one first.
     * With no listener set, it does nothing.
     */
    class FlowChargeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.pb_right:
                            TrackingHelper.trkButtonClickNextSend("流量详情");
                            listener.flowDetail();
                            break;
                        case R.id.right_layout:
                            TrackingHelper.trkButtonClickNextSend("话费详情");
                            listener.chargeDetail();
                            break;
                        case R.id.tv_recharge:
                            TrackingHelper.trkButtonClickNextSend("充值");
                            listener.recharge();
                            break;
                        case R.id.add:
                            TrackingHelper.trkButtonClickNextSend("加流量");
                            listener.addFlow();
                            break;
                        case R.id.minus:
                            TrackingHelper.trkButtonClickNextSend("赠流量");
                            // The present action runs only when the current big ring's title
                            // contains 国内; otherwise a toast is shown. A null tag or title throws,
                            // which the catch below tracks.
                            if (((PBCInfo) getBigPBC().getTag()).getTitle().contains("国内")) {
                                listener.present();
                            } else {
                                Toast.makeText(getContext(), "请切换为国内流量使用该功能",
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;

                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("onClick", e);
                e.printStackTrace();
            }
        }
    }

}
