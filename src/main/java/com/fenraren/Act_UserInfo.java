/*
 * Loads the current user's customer record in the background and shows it read-only. The user can
 * switch into an edit mode, the edited fields are checked, and the updated record is sent back.
 * getUserInofAsyn, started from onCreate through initData, fills mUserInfo only when the record's
 * card id is "01". Every edit action first checks mUserInfo and isModify. onModifyClick swaps rows
 * and either reveals editable handler fields (custSort "01") or slides the base-info block out of
 * view; onModifyFinish reverses this. On finish, checkInput copies the fields into mUserInfo and
 * UpdateUserAsyn posts it; a success response ends edit mode.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.UserInfo;
import com.fenraren.dialog.CityAreaSelectDialog;
import com.fenraren.dialog.DialogTwoLineMsg;
import com.fenraren.dialog.SexSelectDialog;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.KeyBoardUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.CallEventEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own listener for view clicks, the sex and area dialogs, date picker changes
 * and pre-IME key events from the CallEventEditText fields.
 */
public class Act_UserInfo extends BaseLeftTitleActivity implements SexSelectDialog.onSexSelectListener, CityAreaSelectDialog.onAreaSelectListener, DatePicker.OnDateChangedListener, CallEventEditText.EventCallBack {
    /**
     * 布局中的对象
     */
    private ScrollView sl_main;
    private View ll_main_content;
    private View ll_base_info;
    private TextView tv_customer_name, tv_card_id, tv_card_num, tv_card_address;
    private ImageView iv_modify;

    private View rl_post_addr;
    private TextView et_post_addr;

    private View ll_detail_info;
    private CallEventEditText et_rela_man;
    private TextView et_cust_sex;
    private CallEventEditText et_rela_mobile, et_dhnumber;
    private TextView tv_bri_time;

    private View rl_area;
    private TextView et_area;
    private View rl_deltail_location;
    private CallEventEditText et_detail_location, et_email, et_fax;

    private View v_fillbottom;
    private TextView tv_cust;
    private LinearLayout ll_tv, ll_et;
    private EditText et_customer_name, et_card_num, et_card_address;

    /**
     * Built on first use by showSelectDateDialog and then reused, so the picker keeps the last
     * date the user chose.
     */
    private AlertDialog selfdialog = null;


    /**
     * Length in milliseconds of both translate animations, on entering and on leaving edit mode.
     */
    private final static int Duration = 500;


    /**
     * The six fields that switchEditTextState enables or disables together; closeKeyBoard also
     * searches them for the focused field.
     */
    private List<CallEventEditText> StateChangeEditTexts;


    /**
     * Date in yyyyMMdd form, written by onDateChanged and copied to tv_bri_time only when the date
     * dialog is confirmed.
     */
    private String cache_bri_time;
    /**
     * The "area-detail" address built by checkInput and shown again after a successful update.
     */
    private String postAddress;
    /**
     * Stays null until a record with card id "01" arrives; while it is null, onModifyClick,
     * onModifyFinish, the selection dialogs and the dialog callbacks do nothing.
     */
    private UserInfo mUserInfo;

    private boolean isModify = false; // 是否修改编辑
    /**
     * Kept current by the global layout listener added in initData and used as the pixel offset
     * for both slide animations.
     */
    private int baseInfoHeight = 0;   // 基本信息的高度
    /**
     * Read from the "user_info" preferences with default "00"; the value "01" selects the path
     * where handler name, card number and card address are edited directly.
     */
    private String custSort;

    private Animation hideAnimation;
    private Animation showAnimation;

    /**
     * Also returned as the left title by getLeftTitle.
     */
    public final static String PageName = "客户信息查询";

    private void initView() {
        sl_main = (ScrollView) findViewById(R.id.sl_main);
        ll_main_content = findViewById(R.id.ll_main_content);

        ll_base_info = findViewById(R.id.ll_base_info);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_card_id = (TextView) findViewById(R.id.tv_card_id);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        tv_card_address = (TextView) findViewById(R.id.tv_card_address);
        iv_modify = (ImageView) findViewById(R.id.iv_modify);
        rl_post_addr = findViewById(R.id.rl_post_addr);
        et_post_addr = (TextView) findViewById(R.id.et_post_addr);


        ll_detail_info = findViewById(R.id.ll_detail_info);
        et_rela_man = (CallEventEditText) findViewById(R.id.et_rela_man);
        et_cust_sex = (TextView) findViewById(R.id.et_cust_sex);
        et_rela_mobile = (CallEventEditText) findViewById(R.id.et_rela_mobile);
        et_dhnumber = (CallEventEditText) findViewById(R.id.et_dhnumber);


        rl_area = findViewById(R.id.rl_area);
        et_area = (TextView) findViewById(R.id.et_area);
        rl_deltail_location = findViewById(R.id.rl_deltail_location);
        et_detail_location = (CallEventEditText) findViewById(R.id.et_detail_location);

        et_email = (CallEventEditText) findViewById(R.id.et_email);
        et_fax = (CallEventEditText) findViewById(R.id.et_fax);
        v_fillbottom = findViewById(R.id.v_fillbottom);
        tv_bri_time = (TextView) findViewById(R.id.tv_bri_time);
        rl_bri_time = findViewById(R.id.rl_bri_time);
        tv_cust = (TextView) findViewById(R.id.tv_cust);

        ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
        ll_et = (LinearLayout) findViewById(R.id.ll_et);
        et_customer_name = (EditText) findViewById(R.id.et_customer_name);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        et_card_address = (EditText) findViewById(R.id.et_card_address);
        tv = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);


        et_cust_sex.setOnClickListener(this);
        et_area.setOnClickListener(this);
        iv_modify.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_bri_time.setOnClickListener(this);

        //我们对以下这些Edittext进行编辑
        StateChangeEditTexts = new ArrayList<CallEventEditText>();
        StateChangeEditTexts.add(et_rela_man);
        StateChangeEditTexts.add(et_rela_mobile);
        StateChangeEditTexts.add(et_dhnumber);
        StateChangeEditTexts.add(et_detail_location);
        StateChangeEditTexts.add(et_email);
        StateChangeEditTexts.add(et_fax);

        //初始化时使之不可编辑
        switchEditTextState(false);

        // Registers this activity so onKeyPreIme receives back presses from these fields.
        for (CallEventEditText txt : StateChangeEditTexts) {
            txt.setmEventCallBack(this);
        }
    }


    private void initData() {
        // custSort must be read before the load task starts, because checkInput and onModifyClick
        // branch on it.
        custSort = getSharedPreferences("user_info", MODE_PRIVATE).getString("custSort", "00");
        new getUserInofAsyn().showDefaultDialog().Execute();
        // The listener stays registered and runs on every layout pass, so baseInfoHeight follows
        // the block's latest measured height rather than a single reading.
        ll_base_info.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                baseInfoHeight = ll_base_info.getHeight();
            }
        });
    }

    /**
     * 更新界面数据
     */
    private void updateUserInfo(UserInfo info) {
        // 基本信息
        tv_customer_name.setText(info.getCustomer_name());
        // Only card id "01" sets this label; any other value leaves tv_card_id with its existing
        // text.
        if ("01".equals(info.getCard_id())) {
            tv_card_id.setText("身份证");
        }
        // The birth-date row is shown only when the record has no birth date. checkInput then uses
        // the row's visibility to decide whether a birth date is required and saved.
        if (TextUtils.isEmpty(info.getBri_time())) {
            rl_bri_time.setVisibility(View.VISIBLE);
        } else {
            rl_bri_time.setVisibility(View.GONE);
        }

        tv_card_num.setText(info.getCard_num());
        tv_card_address.setText(info.getCard_address());

        // 客户详细信息
        et_rela_man.setText(info.getRela_man());

        // The readable text is shown while the raw sex code is kept in the tag; checkInput and the
        // sex dialog read the tag, not the text.
        et_cust_sex.setText(info.getSexStr());
        et_cust_sex.setTag(info.getCust_sex());

        et_rela_mobile.setText(info.getRela_mobile());
        et_dhnumber.setText(info.getDhnumber());
        // Shown as one string here; onModifyClick later splits it at the first '-' into area and
        // detail.
        et_post_addr.setText(info.getPost_addr());

        et_email.setText(info.getEmail());
        et_fax.setText(info.getFax());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity id is set before the views are looked up and data loading begins.
        CommonJson.setActivityId(Act_UserInfo.this, "020808");
        initView();
        initData();
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_userinfonew;
    }

    @Override
    protected String getLeftTitle() {
        return PageName;
    }


    /**
     * 为这些控件状态切换为 可编辑/不可编辑 状态
     *
     * @param flag
     */
    private void switchEditTextState(boolean flag) {
        for (EditText txt : StateChangeEditTexts) {
            txt.setEnabled(flag);
        }
    }

    /**
     * 点击了修改之后的处理
     */
    private void onModifyClick() {
        // Blocks a second entry into edit mode and any editing before the record has loaded.
        if (isModify || mUserInfo == null) {
            return;
        }
        tv_cust.setText("经办人");
        rl_post_addr.setVisibility(View.GONE);
        rl_area.setVisibility(View.VISIBLE);
        rl_deltail_location.setVisibility(View.VISIBLE);

        String address = et_post_addr.getText().toString();
        if (!TextUtils.isEmpty(address)) {
            // Splitting uses the first hyphen, so "CityA-No.1-B" gives area "CityA" and detail
            // "No.1-B". With no hyphen, or a hyphen at index 0, the whole string goes to the
            // detail field and the area field is left as it was.
            int cityareaindex = address.indexOf('-');
            if (cityareaindex > 0) {
                String cityarea = address.substring(0, cityareaindex);
                String others = address.substring(cityareaindex + 1, address.length());
                et_area.setText(cityarea);
                et_detail_location.setText(others);
            } else {
                et_detail_location.setText(address);
            }
        }
        // With custSort "01", the read-only customer rows are swapped for editable ones and the
        // fields are enabled at once, with no animation.
        if ("01".equals(custSort)) {
            ll_tv.setVisibility(View.GONE);
            ll_et.setVisibility(View.VISIBLE);
            switchEditTextState(true);
        } else {
            //以下是动画显示
            hideAnimation = new TranslateAnimation(0f, 0f, baseInfoHeight - sl_main.getScrollY(), 0f);
            hideAnimation.setDuration(Duration);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v_fillbottom.setVisibility(View.VISIBLE);
                    switchEditTextState(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            sl_main.startAnimation(hideAnimation);
            // The block is hidden right after the animation starts, so the animation covers the
            // jump in layout caused by removing it.
            ll_base_info.setVisibility(View.GONE);
            if (sl_main.getScrollY() > 0) {
                // Scrolling back near the top keeps the detail section in view after the block
                // above it is removed.
                sl_main.scrollTo(0, 1);
            }
        }

        // isModify is set only after the views are switched; the click guards rely on it to decide
        // whether the selection dialogs may open.
        showFinfishBar(true);
        isModify = true;
    }

    /**
     * 修改完之后的处理
     */
    private void onModifyFinish() {
        if (!isModify || mUserInfo == null) {
            return;
        }
        //以下是动画显示
        showAnimation = new TranslateAnimation(0f, 0f, 0f, baseInfoHeight);
        showAnimation.setDuration(Duration);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restores every row that onModifyClick changed, covering both custSort paths in
                // one place.
                ll_base_info.setVisibility(View.VISIBLE);
                ll_tv.setVisibility(View.VISIBLE);
                ll_et.setVisibility(View.GONE);
                v_fillbottom.setVisibility(View.GONE);
                rl_post_addr.setVisibility(View.VISIBLE);
                rl_area.setVisibility(View.GONE);
                rl_deltail_location.setVisibility(View.GONE);
                if (sl_main.getScrollY() > 0) {
                    sl_main.scrollTo(0, 1);
                    // Focus moves to the content container so no edit field stays focused after
                    // edit mode ends.
                    ll_main_content.requestFocus();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The scroll is reset before the animation so the slide starts from the top of the
        // content.
        sl_main.scrollTo(0, 1);

        ll_detail_info.startAnimation(showAnimation);

        showFinfishBar(false);
        isModify = false;
        // Fields are disabled at once, while enabling in the animated path waits for the animation to end.
        switchEditTextState(false);
    }


    /**
     * 显示设置日期dialog
     */
    private void showSelectDateDialog() {
        // The dialog is built once and reused. The picker starts at today's date, and
        // confirming writes the date the picker currently shows.
        if (selfdialog == null) {
            View alertview = getLayoutInflater().inflate(R.layout.userdate, null);
            final DatePicker datePicker = (DatePicker) alertview.findViewById(R.id.datePicker);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int monthOfYear = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // Passing this activity as the listener makes each wheel change update cache_bri_time
            // without touching the visible date.
            datePicker.init(year, monthOfYear, dayOfMonth, this);

            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setView(alertview);
            ad.setTitle("请选择");
            selfdialog = ad.create();
            selfdialog.setButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Calling onDateChanged here makes cache_bri_time match the picker even when
                    // no change event has fired.
                    onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    tv_bri_time.setText(cache_bri_time);//用户点击了确定,如果放在onDateChanged方法里面修改,会导致用户还没点确定,就更改了.
                    selfdialog.cancel();
                }
            });
            // Taps outside the dialog do not dismiss it.
            selfdialog.setCanceledOnTouchOutside(false);
        }


        // Keeps repeated taps from showing the same dialog twice.
        if (!selfdialog.isShowing()) {
            selfdialog.show();
        }
    }

    /**
     * 隐藏正在编辑的输入框的软键盘
     */
    private void closeKeyBoard() {
        // Only the first focused field is needed, because at most one view holds focus.
        for (EditText txt : StateChangeEditTexts) {
            if (txt.isFocused()) {
                KeyBoardUtil.hideSystemKeyBoard(this, txt);
                break;
            }
        }
    }

    /**
     * Returns the trimmed text; calls with an EditText pick this overload over the TextView one.
     */
    private String getStr(EditText txt) {
        return txt.getText().toString().trim();
    }

    private String getStr(TextView txt) {
        return txt.getText().toString().trim();
    }

    /**
     * 检查用户的输入数据,不全则提示
     */
    private boolean checkInput() {
        // Sex comes from the tag set by updateUserInfo or onSexSelect, and is null when none has
        // been set.
        String rela_man = getStr(et_rela_man);
        String sex = et_cust_sex.getTag() == null ? null : et_cust_sex.getTag().toString();
        String bri_time = getStr(tv_bri_time);
        String rela_phone = getStr(et_rela_mobile);
        String area = getStr(et_area);
        String detail_location = getStr(et_detail_location);

        // These handler fields are checked only when custSort is "01". A failure there returns
        // before the other fields are collected.
        String customer_name = et_customer_name.getText().toString();
        String card_num = et_card_num.getText().toString();
        String card_address = et_card_address.getText().toString();

        List<String> msgs = new ArrayList<String>();
        // Only an exact empty string is rejected here, because these three values are not trimmed.
        if ("01".equals(custSort) && ("".equals(customer_name) || "".equals(card_num) || "".equals(card_address))) {
            Toast.makeText(this, "经办人信息不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(rela_man)) {
            msgs.add("联系人");
        }
        if (TextUtils.isEmpty(sex)) {
            msgs.add("性别");
        }
        if (rl_bri_time.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(bri_time)) {
                msgs.add("出生日期");
            }
        }
        if (TextUtils.isEmpty(rela_phone)) {
            msgs.add("手机号码");
        }
        if (TextUtils.isEmpty(area)) {
            msgs.add("所在地区");
        }
        if (TextUtils.isEmpty(detail_location)) {
            msgs.add("详细地址");
        }
        // Joins the missing field names with "、" and no trailing separator. For example, names A,
        // B and C become "A、B、C".
        String result = "";
        int size = msgs.size();
        for (int i = 0; i < size; i++) {
            String m = msgs.get(i);
            result += m;
            if (size > 1 && i < size - 1) {
                result += "、";
            }
        }

        if (size > 0) {
            Toast.makeText(this, "请先填写" + result, Toast.LENGTH_LONG).show();
            return false;
        } else {
            // On success the edits are written into mUserInfo before the server call, so mUserInfo
            // and et_post_addr already hold the new values even if the update later fails.
            mUserInfo.setRela_man(rela_man);
            mUserInfo.setCust_sex(sex);
            mUserInfo.setRela_mobile(rela_phone);
            // Example: area "CityA" and detail "Road 5" give "CityA-Road 5", the form
            // onModifyClick splits again.
            postAddress = area + "-" + detail_location;
            mUserInfo.setPost_addr(postAddress);
            et_post_addr.setText(postAddress);

            if (rl_bri_time.getVisibility() == View.VISIBLE) {
                mUserInfo.setBri_time(bri_time);
            }

            mUserInfo.setDhnumber(getStr(et_dhnumber));

            mUserInfo.setEmail(getStr(et_email));
            mUserInfo.setFax(getStr(et_fax));
            if ("01".equals(custSort)) {
                mUserInfo.setCustomer_name(customer_name);
                mUserInfo.setCard_num(card_num);
                mUserInfo.setCard_address(card_address);
            }

            return true;
        }

    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the ids below are then handled here.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.tv_finish: // 修改完成
                TrackingHelper.trkButtonClick("客户信息-修改完成");
                closeKeyBoard();
                // The update starts only after validation passes. Requesting focus on the detail
                // section first moves focus off the edit fields.
                if (checkInput()) {
                    ll_detail_info.requestFocusFromTouch();
                    new UpdateUserAsyn().showDefaultDialog().Execute();
                }
                break;

            case R.id.iv_modify: // 修改
                TrackingHelper.trkButtonClick("客户信息-修改");
                onModifyClick();
                break;

            case R.id.et_cust_sex: // 选择性别
                // The sex, date and area pickers open only in edit mode with a loaded record.
                if (isModify && mUserInfo != null) {
                    SexSelectDialog.show(this, et_cust_sex.getTag() == null ? null : et_cust_sex.getTag().toString(), this);
                }
                break;
            case R.id.tv_bri_time: //选择出生年月日
                if (isModify && mUserInfo != null) {
                    showSelectDateDialog();
                }
                break;

            case R.id.et_area: //选择所在地区
                if (isModify && mUserInfo != null) {
                    CityAreaSelectDialog.show(this, this);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Static, so the time of the last back press is shared by every instance of this activity.
     */
    private static long mExitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back in edit mode is consumed. Example: a first press at 10000 ms shows the hint; a
        // second at 11500 ms (within 2000 ms) discards the edit. A second press at 13000 ms shows
        // the hint again instead.
        if (isModify && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2 * 1000) {
                Toast.makeText(this, "再按一次放弃当前编辑", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                tv_cust.setText("客户名称");
                onModifyFinish();
                updateUserInfo(mUserInfo);
                // The area and detail fields are cleared so the next edit session fills them again
                // from the displayed address.
                et_area.setText("");
                et_detail_location.setText("");
            }
            return true;
        }

        // Outside edit mode, and for key-up events, keys go through normal handling.
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onSexSelect(String sex) {
        // Selections that arrive before a record has loaded are ignored.
        if (mUserInfo != null) {
            et_cust_sex.setTag(sex);
            et_cust_sex.setText(UserInfo.getSexStr(sex));
        }
    }

    @Override
    public void onAreaSelect(String area) {
        if (mUserInfo != null) {
            et_area.setText(area);
        }

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added before padding. Example: 1990, month 0, day 5
        // gives "19900105".
        String month = "" + (monthOfYear + 1);
        String day = "" + dayOfMonth;

        if (monthOfYear + 1 < 10) {
            month = "0" + (monthOfYear + 1);
        }
        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        }
        cache_bri_time = year + month + day;
    }


    // 获取个人信息
    class getUserInofAsyn extends BaseAsyncTaskDialog<UserInfo> {
        public getUserInofAsyn() {
            super(Act_UserInfo.this);
        }

        @Override
        protected UserInfo doInBackground(String... params) {
            // Runs off the UI thread; the result reaches onPostExecute on the UI thread.
            return new SaveGdctApi(mContext).getUserInof();
        }

        @Override
        protected void onPostExecute(UserInfo userInfo) {
            super.onPostExecute(userInfo);
            if (userInfo != null) {
                // Only a record with card id "01" is kept. Otherwise mUserInfo stays null, so
                // editing stays blocked, and the notice dialog is skipped if the activity is
                // closing.
                if ("01".equals(userInfo.getCard_id())) {
                    mUserInfo = userInfo;
                    updateUserInfo(mUserInfo);
                } else {
                    if (!isFinishing()) {
                        DialogTwoLineMsg.showNearOperaDialog(Act_UserInfo.this, "您号码尚未登记实名信息，请到当地营业厅办理", true);
                    }
                }
            } else {
                // A null result means the load failed, and the page keeps its empty fields.
                showResultDialog("获取失败!");
            }
        }
    }

    // 修改个人信息
    class UpdateUserAsyn extends BaseAsyncTaskDialog<JsonBean> {
        public UpdateUserAsyn() {
            super(Act_UserInfo.this);
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            // Sends mUserInfo as checkInput last filled it.
            return new SaveGdctApi(mContext).UpdateUser(mUserInfo);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            super.onPostExecute(jsonBean);

            String msg = "";
            if (jsonBean != null) {
                // Error code "00" ends edit mode and shows the saved address again. Any other code
                // keeps edit mode on and shows the server's message.
                if ("00".equals(jsonBean.getErrorcode())) {
                    msg = "您的客户信息已修改成功";
                    onModifyFinish();
                    et_post_addr.setText(postAddress);

                } else {
                    msg = jsonBean.getMsg();
                }
            }
            // A missing response or an empty server message falls back to the generic failure
            // text.
            if (TextUtils.isEmpty(msg)) {
                msg = "修改失败";
            }
            showResultDialog("提示", msg);
        }
    }

    /**
     * 编辑中按返回键时，滚动回顶部
     *
     * @param txt
     * @param keyCode
     * @param event
     */
    @Override
    public void onKeyPreIme(CallEventEditText txt, int keyCode, KeyEvent event) {
        // A back press in a focused field during editing scrolls to the top; the event itself is
        // not consumed here.
        if (isModify && txt.isFocused() && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            sl_main.scrollTo(0, 0);
        }

    }

    /**
     * Its visibility, set by updateUserInfo, decides whether checkInput requires and saves a birth
     * date.
     */
    private View rl_bri_time;
    private TextView tv, tv2, tv3;
}
