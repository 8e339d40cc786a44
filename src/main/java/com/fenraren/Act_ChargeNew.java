/*
 * Runs a three-tab top-up screen for mobile ("CDMA"), fixed-line ("DH") and broadband ("AD")
 * accounts. A complete entry in the active tab's field starts ChargeAsyn, which calls
 * SaveGdctApi.chargeOne and shows the holder name, balance and late fee. The lookup result is
 * cached per tab in the "charge" preferences, and switchTab reads that cache back on each tab
 * change. Amount tiles, a custom-amount field and payment-method radios set the shared fields
 * money, discountMoney, charge_type, bankName and strcode. Submitting runs chargeOk, then
 * ChargeOkAsyn, which opens Act_Charge_Ok; a custom amount first goes through
 * GetChongZhiDiscountInfoAsyn. The async tasks read the fields number, codecity, codetype and
 * chongzhiType when they run, not when they are created.
 */
package com.fenraren;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.adapter.ContactAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.ContactInfo;
import com.fenraren.bean.JsonBean;
import com.fenraren.common.Act_Tips;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_contact;
import com.fenraren.dialog.AreaSelectorDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.sendflow.SF_LinkManAct;
import com.fenraren.sendflow.SF_LinkManModel;
import com.fenraren.sendflow.SF_RuleIntroAct;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.KeyBoardUtil;
import com.fenraren.util.PackageUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ConverLeftRightScrollView;
import com.fenraren.view.SpacingEditText;
import com.fenraren.view.TabTitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线充值缴费
 */

public class Act_ChargeNew extends BaseActivity implements View.OnClickListener, ContactAdapter.PopItemClickListener, TabTitleBar.onTabClickListener, ConverLeftRightScrollView.onTouch {

    /**
     * Request codes that onActivityResult uses to tell an address-book pick (ADDRESS_REQUEST) from
     * an area pick (AREA_REQUEST).
     */
    public static final int ADDRESS_REQUEST = 33;
    public static final int AREA_REQUEST = 32;
    /**
     * Payment method used when nothing is cached for a tab. initData and every switchTab fallback
     * use it, and selectRechargeType handles it in its case 6 branch.
     */
    private static final int DEFAULT_CHARGE_TYPE = 6;
    /**
     * Read once, when the class loads, through the application singleton. The mobile watcher
     * compares it with the raw text length, including any spacing SpacingEditText inserts. Other
     * mobile checks instead compare getNoBlankString() with 11.
     */
    public static final int PhoneLength =
            GdctApplication.getInstance().getResources().getInteger(R.integer.phone_length_space);
    /**
     * Drops trailing zeros when cent amounts are shown in yuan: 1250 cents / 100 = 12.5 gives
     * "12.5", and 3000 / 100 = 30.0 gives "30".
     */
    public static final DecimalFormat MoneyFORMAT = new DecimalFormat("0.##");
    private static final String TAG = "Act_ChargeNew";

    /**
     * Area codes loaded from R.raw.cityjson in initView. The area picker's "pos" result indexes
     * into this array, and updateAreaDisplayTxt searches it in parallel with citys.
     */
    private String[] citycode;
    /**
     * Static, so the city-name array is loaded lazily only once and then shared by every instance
     * of the screen.
     */
    private static String[] citys;
    private String codecity;
    private String number;
    private String strcode;
    /**
     * Recharge-card password, read from et_pw by chargeOk and forwarded to Act_Charge_Ok. The
     * screen only requires it when charge_type is 0.
     */
    private String no;
    /**
     * Toggled between "5BA" and "5BC" by the cb_ll row. It is sent with every chargeOne call and
     * handed to Act_Charge_Ok.
     */
    private String chongzhiType;
    private String logintype;
    private String broadbandAccount;
    private String rechargeType;
    private String phoneAccount;
    private String telAccount;
    private String[] PHONES_PROJECTION = new String[]
            {Phone.DISPLAY_NAME, Phone.NUMBER};
    private View tel_phone, phone, broadband;
    public ArrayList<ContactInfo> searchList;
    public ArrayList<SF_LinkManModel> allContactList;

    private SharedPreferences user;
    private Button submit;
    private EditText et_pw, et_phone_phone, et_broadband_phone;
    private SpacingEditText et_tel_phone;
    private ImageView tel_delete, phone_delete, broadband_delete;

    private LinearLayout radio_ll, ll_radio0, ll_radio1, ll_radio2, ll_radio3, ll_radio6;
    private ImageView radio0, radio1, radio2, radio3, radio4, radio5, radio6;
    private EditText btn_else;
    private TextView tv_phone_name;
    /**
     * money is the amount string chosen by a tile, the custom field or a negative balance.
     * discountMoney is the sale price forwarded to Act_Charge_Ok when the card method is not used.
     */
    private String money, discountMoney = "";
    /**
     * Balance in yuan from the last successful lookup (server cents / 100). A negative value makes
     * several paths preselect a custom amount of ceil(-totalMoney).
     */
    private Double totalMoney = 0.0;
    private CheckBox cbox;
    private TextView tv_else, tv_latefee, tv_tips_latefee;
    private TextView broadband_area;
    private LinearLayout ll_radio4, ll_radio5;
    /**
     * Index of the selected payment method. Value 0 takes the card-password path in chargeOk. The
     * other values select a radio through selectRechargeType.
     */
    private int charge_type;

    // 标签栏
    private TabTitleBar titleBar;
    private Context myContext;
    private ProgressDialog dialog;
    private ContactAdapter adapter_tel, adapter_phone, adapter_broadband;

    private RelativeLayout phone_area_rl, rl_phone_broadband;

    private TextView phont_style_type, btn_search, broadband_suffix, tvphone, broadband_hint, phone_hint, phone_area;

    private CheckListener checkListener;
    /**
     * Set to true just before selectedPhone writes text into a field, so the onTextChanged that
     * this write triggers resets the flag and skips a second lookup.
     */
    private boolean hasChange;
    private ListView linkmanlv_tel, linkmanlv_phone, linkmanlv_broadband;
    /**
     * codetype names the active tab and decides which field, cache keys and popup are used.
     * charge_op is "0" when the entered mobile number is the logged-in user's own number, and "1"
     * otherwise.
     */
    private String codetype, charge_op;

    /**
     * Per-tab cache of number, name, amount, amount type, balance and payment method. It uses the
     * key prefixes tel_, phone_ and broadband_, and onCreate clears it.
     */
    private SharedPreferences charge;
    private String bankName;

    private String tips_url;
    private String tips_desc;
    private List<MoneyLayout> moneyLayouts;
    private ContactInfo contactInfo = null;
    /**
     * Lets getYue prefill the field only once per activity instance, because it clears the flag on
     * first use.
     */
    private boolean tag_op = true;
    private String Response;
    /**
     * One-based position of the clicked amount tile. charge_else also sets it to 4, and ChargeAsyn
     * stores it under the tab's *_type key.
     */
    private int moneyType;

    private ConverLeftRightScrollView csl_content;
    private PopupWindow pop_tel, pop_phone, pop_broadband;

    private String tel_title, phone_title, broadband_title;
    /**
     * Required fixed-line length: 8 for the six area codes listed in onActivityResult, and 7 for
     * all others. initData starts it at 8 to match the default "020".
     */
    private int numLength;
    private String title = "";

    //最后执行参数
    private static String[] lastExecuteParams;
    // 上次执行时间
    private static long lastExecuteTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initData must run before initView because initView builds the tab titles
        // from tel_title and the others. The "charge" preferences must exist before selectMoney
        // writes to them. The intent extras are read only after the default tab has been set up.
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_charge_new, null));
        title = "充值缴费";
        SetHeadtitle(title);
        myContext = this;
        initData();
        searchList = new ArrayList<ContactInfo>();
        allContactList = new ArrayList<SF_LinkManModel>();
        getContactDates();
        user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        charge = getSharedPreferences("charge", Context.MODE_PRIVATE);
        // Clears the per-tab cache, so switchTab never restores results from an earlier visit to
        // this screen.
        charge.edit().clear().commit();
        tag_op = true;
        checkListener = new CheckListener();
        initView();
        // Preselects the second tile while codetype is still "CDMA", so the defaults are written
        // under the tel_ keys.
        selectMoney(2);
        selectRechargeType(charge_type);
        logintype = getIntent().getStringExtra("logintype");
        broadbandAccount = getIntent().getStringExtra("broadbandAccount");
        phoneAccount = getIntent().getStringExtra("phoneAccount");
        telAccount = getIntent().getStringExtra("telAccount");
        rechargeType = getIntent().getStringExtra("rechargeType");
        // && binds tighter than ||, so the broadband tab opens when logintype is "AD", when any
        // broadbandAccount is given, or when rechargeType is "AD". Because this branch is tested
        // first, a broadband extra wins over a phone extra.
        if (!TextUtils.isEmpty(logintype) && logintype.equals("AD") || !TextUtils.isEmpty(broadbandAccount) || !TextUtils.isEmpty(rechargeType) && rechargeType.equals("AD")) {
            codetype = "AD";
            switchTab(2);
            titleBar.setCurrentBar(2);
        } else if (!TextUtils.isEmpty(phoneAccount) || !TextUtils.isEmpty(rechargeType) && rechargeType.equals("DH")) {
            codetype = "DH";
            switchTab(1);
            titleBar.setCurrentBar(1);
        } else if (!TextUtils.isEmpty(telAccount) || !TextUtils.isEmpty(rechargeType) && rechargeType.equals("CDMA")) {
        }

        // Runs after the tab is chosen, so the prefill goes into the chosen tab's field.
        getYue();
        // Loads the sale prices and face values for the five tiles in list mode. No progress
        // dialog is shown in this mode.
        new GetChongZhiDiscountInfoAsyn().execute();
    }

    private void initData() {
        // Defaults for a fresh screen: mobile tab, area "020" with 8-digit fixed lines, a face
        // value of 100, the second tile and payment method 6.
        codetype = "CDMA";
        codecity = "020";
        money = "100";
        chongzhiType = "5BA";
        bankName = "微信";
        charge_type = DEFAULT_CHARGE_TYPE;
        charge_op = "0";
        numLength = 8;
        moneyType = 2;
        logintype = "1";
        tel_title = "手机充值";
        phone_title = "固话充值";
        broadband_title = "宽带充值";
    }

    @Override
    protected void onDestroy() {
        // Drops references to the progress dialog and the popups as the activity goes away.
        dialog = null;
        pop_tel = null;
        pop_phone = null;
        pop_broadband = null;
        super.onDestroy();
    }

    /**
     * Dismisses the popup when it is showing.
     */
    private void dismiss(PopupWindow pop) {
        // Null-tolerant, so callers can pass any popup field without checking it first.
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
    }

    /**
     * Prefills the active tab's field when a user is logged in. The intent account comes first,
     * then the logged-in number if the login type matches the tab. Setting the text fires the
     * field's watcher, which may start a lookup.
     */
    private void getYue() {
        if (CommonUtil.isLogin(myContext)) {
            if (tag_op == true) {
                charge_op = "0";
                tag_op = false;
                user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                number = user.getString("userNumber", "");
                contactInfo = new ContactInfo();
                contactInfo.setNumber(number);
                contactInfo.setIsShow("1");
                // The login type is read from the default shared preferences, which is a different
                // store from "user_info". Types "1"/"2" prefill the mobile field and "AD" prefills
                // the broadband field.
                String lt = PreferenceManager.getDefaultSharedPreferences(this).getString("logintype", "1");
                if (codetype.equals("CDMA")) {
                    contactInfo.setName(user.getString("userName", ""));
                    contactInfo.setType("CDMA");
                    if (!TextUtils.isEmpty(telAccount)) {
                        et_tel_phone.setText(telAccount);
                    } else if (!TextUtils.isEmpty(lt) && (lt.equals("1") || lt.equals("2"))) {
                        et_tel_phone.setText(number);
                    } else {
                        et_tel_phone.setText("");
                    }
                } else if (codetype.equals("DH")) {
                    contactInfo.setType("DH");
                    if (!TextUtils.isEmpty(phoneAccount)) {
                        et_phone_phone.setText(phoneAccount);
                    } else {
                        et_phone_phone.setText("");
                    }

                } else if (codetype.equals("AD")) {
                    contactInfo.setType("AD");
                    if (!TextUtils.isEmpty(broadbandAccount)) {
                        et_broadband_phone.setText(broadbandAccount);
                    } else if (!TextUtils.isEmpty(lt) && lt.equals("AD")) {
                        et_broadband_phone.setText(number);
                    } else {
                        et_broadband_phone.setText("");
                    }

                }
            }
        } else {
            // Without a login, every lookup is treated as being for someone else's number.
            charge_op = "1";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "在线充值");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses all three suggestion popups whenever the screen stops, so none stays anchored
        // to a hidden field.
        dismissPop();
        TrackingHelper.stopActivity();
    }

    @SuppressLint("NewApi")
    private void initView() {
        csl_content = (ConverLeftRightScrollView) findViewById(R.id.csl_content);
        csl_content.setmOnTouch(this);
        tv_latefee = (TextView) findViewById(R.id.tv_latefee);
        tv_tips_latefee = (TextView) findViewById(R.id.tv_tips_latefee);
        radio_ll = (LinearLayout) findViewById(R.id.radio_ll);
        rl_phone_broadband = (RelativeLayout) findViewById(R.id.rl_phone_broadband);
        phone_area_rl = (RelativeLayout) findViewById(R.id.area_rl);
        // Opens the area picker. Its result sets codecity and numLength in onActivityResult.
        phone_area_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Act_ChargeNew.this, AreaSelectorDialog.class);
                startActivityForResult(intent, AREA_REQUEST);
                TrackingHelper.trkButtonClick("地区选择");
            }
        });
        titleBar = (TabTitleBar) findViewById(R.id.header);
        List<String> titles = new ArrayList<String>();
        titles.add(tel_title);
        titles.add(phone_title);
        titles.add(broadband_title);
        // Title order sets the tab indexes that switchTab handles: 0 mobile, 1 fixed line, 2
        // broadband.
        titleBar.setData(titles);
        titleBar.setTabClickListener(this);
        tel_phone = findViewById(R.id.tel_phone);
        phone = findViewById(R.id.phone);
        broadband = findViewById(R.id.broadband);
        phone_hint = (TextView) findViewById(R.id.phone_hint);
        et_phone_phone = (EditText) findViewById(R.id.et_phone_phone);
        et_phone_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change caused by selectedPhone is consumed here without a second lookup.
                if (hasChange) {
                    hasChange = false;
                } else {
                    tv_phone_name.setVisibility(View.GONE);
                    // numLength is only ever 7 or 8, so this condition means "empty or not exactly
                    // numLength long". While the number is incomplete, submit stays disabled and
                    // history matches for the typed prefix appear in pop_phone.
                    if ((TextUtils.isEmpty(et_phone_phone.getText()) || (numLength == 8 && et_phone_phone.getText().length() != 8) || (numLength == 7 && et_phone_phone.getText().length() != 7))) {
                        submitIsEnable(false);
                        if (s.length() > 0) {
                            String search = et_phone_phone.getText().toString().trim();
                            getSelectLinkMan(search, pop_phone, "DH");
                        }
                    } else {
                        if (pop_phone != null && pop_phone.isShowing()) {
                            dismiss(pop_phone);
                        }
                        String phoneNumber = "";
                        if (!TextUtils.isEmpty(et_phone_phone.getText())) {
                            // A complete number becomes the shared lookup number. A history entry
                            // with that number is reapplied under hasChange so its contact data is
                            // kept.
                            phoneNumber = number = et_phone_phone.getText().toString();
                        }
                        List<ContactInfo> contactInfos = null;
                        try {
                            contactInfos = DBhelperManager_contact.getInstance(Act_ChargeNew.this).getHistoryContacts(phoneNumber, "DH");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (contactInfos != null && contactInfos.size() > 0) {
                            hasChange = true;
                            selectedPhone(contactInfos.get(0));
                        }
                        KeyBoardUtil.hideSystemKeyBoard(Act_ChargeNew.this, et_phone_phone);
                        // Uses the throttled Execute, so a repeated trigger within a second is
                        // dropped.
                        new ChargeAsyn().Execute();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    phone_hint.setVisibility(View.VISIBLE);
                } else {
                    phone_hint.setVisibility(View.GONE);
                }
                // The clear icon shows only while the text is non-empty and differs from
                // numLength. With numLength 8, five digits show the icon and eight digits hide it.
                if (s.length() != 0 && (TextUtils.isEmpty(et_phone_phone.getText()) || (numLength != 8 || et_phone_phone.getText().length() != 8) && (numLength != 7 || et_phone_phone.getText().length() != 7))) {
                    phone_delete.setVisibility(View.VISIBLE);
                } else {
                    phone_delete.setVisibility(View.GONE);
                }
            }

        });
        et_phone_phone.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                phone_hint.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(et_phone_phone.getText()) && et_phone_phone.getText().length() > 0) {
                    phone_delete.setVisibility(View.VISIBLE);
                }
                // Returning false lets the EditText still handle the touch as usual: cursor
                // placement and focus.
                return false;
            }
        });
        et_phone_phone.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint returns only when the field is empty and has lost focus.
                if (TextUtils.isEmpty(et_phone_phone.getText())) {
                    if (!hasFocus) {
                        phone_hint.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        phone_delete = (ImageView) findViewById(R.id.phone_delete);
        phone_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phone_phone.setText("");
                TrackingHelper.trkButtonClick("固话清除");
            }
        });

        phone_area = (TextView) findViewById(R.id.phone_area);
        phone_area.setText("广州市");

        broadband_hint = (TextView) findViewById(R.id.broadband_hint);
        et_broadband_phone = (EditText) findViewById(R.id.et_broadband_phone);
        et_broadband_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int befƒore, int count) {
                // The query button becomes active from five characters on. Suggestions are offered
                // for any non-empty text, without waiting for a lookup.
                if (!TextUtils.isEmpty(et_broadband_phone.getText()) && et_broadband_phone.getText().length() > 4) {
                    btn_search.setEnabled(true);
                    btn_search.setBackgroundColor(getResources().getColor(R.color.btn_fe9024));
                } else {
                    btn_search.setEnabled(false);
                    btn_search.setBackgroundColor(getResources().getColor(R.color.btn_7ffe9024));

                }
                tv_phone_name.setVisibility(View.GONE);
                if (s.length() > 0) {
                    String search = et_broadband_phone.getText().toString().trim();
                    getSelectLinkMan(search, pop_broadband, "AD");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    broadband_hint.setVisibility(View.VISIBLE);
                    broadband_deleteShowOrHide(false);
                } else {
                    broadband_hint.setVisibility(View.GONE);
                    broadband_deleteShowOrHide(true);
                    // Broadband submit is enabled for 5 to 20 characters directly from the text,
                    // unlike the other tabs, which enable it only after a successful lookup.
                    if (s.length() > 4 && s.length() < 21) {
                        submitIsEnable(true);
                    } else {
                        submitIsEnable(false);
                    }
                }
            }
        });

        et_broadband_phone.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                broadband_hint.setVisibility(View.GONE);
                if (et_broadband_phone.getText().length() > 0) {
                    broadband_deleteShowOrHide(true);
                }
                return false;
            }
        });

        et_broadband_phone.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(et_broadband_phone.getText())) {
                    if (!hasFocus) {
                        broadband_hint.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codetype.equals("AD")) {

                    if (TextUtils.isEmpty(et_broadband_phone.getText())) {
                        number = "";
                    } else {
                        String bp = et_broadband_phone.getText().toString();
                        int i = bp.indexOf("@");
                        if (i != -1) {
                            number = bp.substring(0, i) + "@163.gd";
                        } else {
                            number = bp + "@163.gd";
                        }
                        dealAfterIneartFinish();
                    }
                }
                KeyBoardUtil.hideSystemKeyBoard(Act_ChargeNew.this, et_broadband_phone);
                // Calls the plain AsyncTask execute, so this button is not subject to the
                // one-second throttle.
                new ChargeAsyn().execute();
                TrackingHelper.trkButtonClick("宽带查余额");
            }
        });

        broadband_delete = (ImageView) findViewById(R.id.broadband_delete);
        broadband_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_broadband_phone.setText("");
                broadband_deleteShowOrHide(false);
                TrackingHelper.trkButtonClick("宽带账号清除");
            }
        });
        broadband_suffix = (TextView) findViewById(R.id.broadband_suffix);
        findViewById(R.id.tips).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The page URL takes priority over the plain description. QueryBusinessIntroAsyn
                // fills only one of the two, so both are empty until it succeeds.
                if (TextUtils.isEmpty(tips_url) && TextUtils.isEmpty(tips_desc)) {
                    Toast.makeText(myContext, "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(tips_url)) {
                        intent.setClass(Act_ChargeNew.this, Act_Wap.class);
                        intent.putExtra("url", tips_url);
                        intent.putExtra("_title", "温馨提示");
                    } else if (!TextUtils.isEmpty(tips_desc)) {
                        intent.setClass(Act_ChargeNew.this, Act_Tips.class);
                        intent.putExtra("desc", tips_desc);
                    }
                    startActivity(intent);
                }
                TrackingHelper.trkButtonClickNextSend("温馨提示");
            }
        });

        // Asks for the introduction under id "0003". Its reply sets tips_url or tips_desc for the
        // tips button.
        new QueryBusinessIntroAsyn().execute(new String[]{"0003"});

        btn_else = (EditText) findViewById(R.id.btn_else);
        tv_else = (TextView) findViewById(R.id.tv_else);
        tvphone = (TextView) findViewById(R.id.tvphone);
        // The area-code array must be loaded before onActivityResult or updateAreaDisplayTxt
        // indexes into it.
        citycode = new SaveGdctApi(this).GdCityCode(R.raw.cityjson);
        ll_radio0 = (LinearLayout) findViewById(R.id.ll_radio0);
        ll_radio1 = (LinearLayout) findViewById(R.id.ll_radio1);
        ll_radio2 = (LinearLayout) findViewById(R.id.ll_radio2);
        ll_radio3 = (LinearLayout) findViewById(R.id.ll_radio3);
        ll_radio6 = (LinearLayout) findViewById(R.id.ll_radio6);
        radio0 = (ImageView) findViewById(R.id.radio0);
        radio1 = (ImageView) findViewById(R.id.radio1);
        radio2 = (ImageView) findViewById(R.id.radio2);
        radio3 = (ImageView) findViewById(R.id.radio3);
        radio6 = (ImageView) findViewById(R.id.radio6);
        // radio_ll's tag holds the ImageView currently shown as selected. setCheck resets that
        // view before highlighting a new one.
        radio_ll.setTag(radio0);
        ll_radio0.setOnClickListener(checkListener);
        ll_radio1.setOnClickListener(checkListener);
        ll_radio2.setOnClickListener(checkListener);
        ll_radio3.setOnClickListener(checkListener);
        ll_radio6.setOnClickListener(checkListener);

        findViewById(R.id.rl_else).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                charge_else(true);
                TrackingHelper.trkButtonClick("其他金额");
            }
        });

        submit = (Button) findViewById(R.id.btnone);
        submit.setOnClickListener(this);
        // cbox is looked up further down in initView. This is fine because the listener can only
        // run after initView has finished.
        findViewById(R.id.cb_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEx.d(TAG, "check:" + cbox.isChecked());
                if (cbox.isChecked()) {
                    cbox.setChecked(false);
                    chongzhiType = "5BC";
                } else {
                    cbox.setChecked(true);
                    chongzhiType = "5BA";
                }
                {
                    // chongzhiType is part of the lookup, so a new query runs if the current field
                    // already holds a valid number: 11 digits for mobile, 7 or 8 for fixed line,
                    // or more than four characters for broadband (with the suffix added).
                    boolean isFit = false;
                    if (codetype.equals("CDMA")) {
                        if (!TextUtils.isEmpty(et_tel_phone.getNoBlankString()) && et_tel_phone.getNoBlankString().length() == 11) {
                            isFit = true;
                        }
                    } else if (codetype.equals("DH")) {
                        if (!TextUtils.isEmpty(et_phone_phone.getText()) && (et_phone_phone.getText().length() == 7 || et_phone_phone.getText().length() == 8)) {
                            isFit = true;
                        }
                    } else if (codetype.equals("AD")) {

                        if (!TextUtils.isEmpty(et_broadband_phone.getText()) && et_broadband_phone.getText().length() > 4) {
                            isFit = true;
                            if (TextUtils.isEmpty(et_broadband_phone.getText())) {
                                number = "";
                            } else {
                                String bp = et_broadband_phone.getText().toString();
                                int i = bp.indexOf("@");
                                if (i != -1) {
                                    number = bp.substring(0, i) + "@163.gd";
                                } else {
                                    number = bp + "@163.gd";
                                }
                            }
                        }
                    }
                    if (isFit) {
                        new ChargeAsyn().execute();
                    }
                }
                TrackingHelper.trkButtonClick("是否支付账号下其它号码欠费");
            }
        });

        cbox = (CheckBox) findViewById(R.id.cboxNumber);

        et_pw = (EditText) findViewById(R.id.et_card_no);

        findViewById(R.id.btn_rule).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(myContext, SF_RuleIntroAct.class).putExtra("_id", "0002"));
                TrackingHelper.trkButtonClick("欠费规则");
            }
        });

        tv_phone_name = (TextView) findViewById(R.id.tv_phone_name);
        phont_style_type = (TextView) findViewById(R.id.phont_style_type);
        // SF_LinkManAct returns its pick as the "model" extra, which onActivityResult handles
        // under ADDRESS_REQUEST.
        findViewById(R.id.tel_addressbook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Act_ChargeNew.this, SF_LinkManAct.class);
                intent.putExtra("backpage", title);
                startActivityForResult(intent, ADDRESS_REQUEST);
                TrackingHelper.trkButtonClickNextSend("查通讯录");
            }
        });
        et_tel_phone = (SpacingEditText) findViewById(R.id.et_tel_phone);
        et_tel_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogEx.d(TAG, "onTextChanged s:" + s + " start:" + start + " before:" + before + " count:" + count);
                try {
                    // After a programmatic set, a full-length text just hides the clear icon so
                    // the name label shows. The flag is reset for the next real edit.
                    if (hasChange) {
                        if (s.length() == PhoneLength) {
                            tel_deleteShowOrHide(false);
                        }
                        hasChange = false;
                    } else {

                        tv_phone_name.setVisibility(View.GONE);
                        // Any incomplete mobile number counts as someone else's and clears the
                        // label. History suggestions start only after three characters.
                        if (s.length() != PhoneLength) {
                            charge_op = "1";
                            phont_style_type.setText("");
                            submitIsEnable(false);
                            if (s.length() > 2) {
                                String search = et_tel_phone.getNoBlankString();
                                getSelectLinkMan(search, pop_tel, "CDMA");
                            }
                        } else {
                            tel_deleteShowOrHide(false);
                            if (pop_tel != null && pop_tel.isShowing()) {

                                dismiss(pop_tel);

                            }
                            String phoneNumber = "";
                            if (!TextUtils.isEmpty(et_tel_phone.getNoBlankString())) {
                                phoneNumber = number = et_tel_phone.getNoBlankString().toString();
                            }
                            // charge_op tracks whether the completed number is the logged-in
                            // user's own number. chargeOk and ChargeAsyn use it to pick the number
                            // and the label.
                            if (!user.getString("userNumber", "").equals(phoneNumber)) {
                                charge_op = "1";
                            } else {
                                charge_op = "0";
                            }
                            List<ContactInfo> contactInfos = null;
                            try {
                                contactInfos = DBhelperManager_contact.getInstance(Act_ChargeNew.this).getHistoryContacts(phoneNumber, "CDMA");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The device contact list is only a fallback for the label, used when
                            // no history entry exists. The first contact whose number matches
                            // exactly supplies the name.
                            if ((contactInfos == null || contactInfos.size() == 0) && allContactList.size() > 0) {
                                for (SF_LinkManModel model : allContactList) {
                                    if (model.telnum.equals(phoneNumber)) {
                                        phont_style_type.setText(model.name);
                                        break;
                                    }
                                }
                            }
                            if (contactInfos != null && contactInfos.size() > 0) {
                                hasChange = true;
                                selectedPhone(contactInfos.get(0));
                            }
                            KeyBoardUtil.hideSystemKeyBoard(Act_ChargeNew.this, et_tel_phone);
                            LogEx.d(TAG, "执行了欠费查询");
                            new ChargeAsyn().Execute();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the clear icon as soon as an edit begins. afterTextChanged then hides it
                // again when the text is empty or complete.
                tel_deleteShowOrHide(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0 && s.length() != PhoneLength) {

                    tel_deleteShowOrHide(true);
                } else {
                    tel_deleteShowOrHide(false);
                }
            }
        });
        et_tel_phone.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching a complete number brings the clear icon back, so the user can wipe it.
                if ((et_tel_phone.getNoBlankString()) != null && (et_tel_phone.getNoBlankString().length() == 11)) {
                    tel_deleteShowOrHide(true);
                }
                return false;
            }
        });
        // 初始化PopupWindow
        pop_tel = initPopup("CDMA");
        pop_phone = initPopup("DH");
        pop_broadband = initPopup("AD");
        tel_delete = (ImageView) findViewById(R.id.tel_delete);
        tel_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_tel_phone.setText("");
                TrackingHelper.trkButtonClick("手机号码清除");
            }
        });
        // List order sets the one-based tile index used by selectMoney and onClick. It must also
        // match the order of infoList entries from the discount service, which fills tiles by
        // position.
        moneyLayouts = new ArrayList<MoneyLayout>();
        moneyLayouts.add(new MoneyLayout(findViewById(R.id.ll_50), (TextView) findViewById(R.id.tv_charge_50), (TextView) findViewById(R.id.tv_discount_50)));
        moneyLayouts.add(new MoneyLayout(findViewById(R.id.ll_100), (TextView) findViewById(R.id.tv_charge_100), (TextView) findViewById(R.id.tv_discount_100)));
        moneyLayouts.add(new MoneyLayout(findViewById(R.id.ll_200), (TextView) findViewById(R.id.tv_charge_200), (TextView) findViewById(R.id.tv_discount_200)));
        moneyLayouts.add(new MoneyLayout(findViewById(R.id.ll_300), (TextView) findViewById(R.id.tv_charge_300), (TextView) findViewById(R.id.tv_discount_300)));
        moneyLayouts.add(new MoneyLayout(findViewById(R.id.ll_500), (TextView) findViewById(R.id.tv_charge_500), (TextView) findViewById(R.id.tv_discount_500)));
        for (MoneyLayout ml : moneyLayouts) {
            ml.layout.setOnClickListener(this);
        }

    }


    private void broadband_deleteShowOrHide(boolean isShow) {
        // The clear icon and the suffix label take the same spot, so exactly one of them is shown.
        if (isShow) {
            broadband_delete.setVisibility(View.VISIBLE);
            broadband_suffix.setVisibility(View.GONE);
        } else {
            broadband_delete.setVisibility(View.GONE);
            broadband_suffix.setVisibility(View.VISIBLE);
        }
    }

    private void tel_deleteShowOrHide(boolean isShow) {
        // The clear icon and the contact-name label share the space beside the mobile field, so
        // one is always hidden.
        if (isShow) {
            tel_delete.setVisibility(View.VISIBLE);
            phont_style_type.setVisibility(View.GONE);
        } else {
            tel_delete.setVisibility(View.GONE);
            phont_style_type.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One amount tile: its container, face-value text and sale-price text. The discount task reads
     * check, and discountStr stays null until that task supplies a price.
     */
    class MoneyLayout {
        View layout;
        boolean check = false;
        TextView money;
        TextView discount;
        String discountStr;

        public MoneyLayout(View layout, TextView money, TextView discount) {
            super();
            this.layout = layout;
            this.money = money;
            this.discount = discount;
        }

        public void setCheck(boolean isCheck) {
            this.check = isCheck;
            if (isCheck) {
                // Selected tiles use the filled orange background with white text. Unselected
                // tiles use the outlined background with orange text.
                layout.setBackgroundResource(R.drawable.btn_orange);
                money.setTextColor(getResources().getColor(R.color.white));
                discount.setTextColor(getResources().getColor(R.color.white));
            } else {
                layout.setBackgroundResource(R.drawable.btn_orange_blank);
                money.setTextColor(getResources().getColor(R.color.orange_1));
                discount.setTextColor(getResources().getColor(R.color.orange_1));
            }
        }

        public String getDiscountStr() {
            return discountStr;
        }

        /**
         * Returns the text currently shown, which the discount task overwrites with the server's
         * chargeMoney. The submitted amount is therefore whatever face value was last displayed.
         */
        public String getMoney() {
            return money.getText().toString().trim();
        }
    }

    private void getContactDates() {
        // Without READ_CONTACTS permission the fallback contact list stays empty, and only history
        // entries can label a number.
        if (!PackageUtil.checkPermission(Manifest.permission.READ_CONTACTS)) {
            LogEx.d("ll", "没有权限获取联系人!");
            return;
        } else {
            LogEx.d("ll", "权限获取成功!");
        }
        // 获取手机通讯录里的所有联系人
        ContentResolver resolver = getContentResolver();
        // 获取手机联系人
        Cursor cursor = null;
        try {
            cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            if (cursor == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("getContactDates",e);
            return;
        }

        while (cursor.moveToNext()) {
            String contactName = cursor.getString(0);
            // Names are cut to their first seven characters. Numbers have spaces removed and are
            // kept only if 11 digits long with one of eight fixed three-digit prefixes. For
            // example, "133 0000 0000" becomes "13300000000" and is kept.
            if (contactName != null && contactName.length() > 7) {
                contactName = contactName.substring(0, 7);
            }
            if (!TextUtils.isEmpty(contactName)) {
                String phoneNumber = null;
                if (cursor.getString(1) != null) {
                    phoneNumber = cursor.getString(1).replaceAll(" ", "");
                    if (phoneNumber.length() == 11) {
                        Log.v("Number", phoneNumber);
                        String str = phoneNumber.substring(0, 3);
                        Log.v("Number", str);
                        if (str.equals("180") || str.equals("189") || str.equals("133") || str.equals("153") || str.equals("177") || str.equals("181") || str.equals("170") || str.equals("173")) {
                            SF_LinkManModel m = new SF_LinkManModel(contactName, phoneNumber);
                            allContactList.add(m);
                        }
                    }
                }
            }
        }
        // The cursor is closed only after the loop finishes normally.
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null) {
                if (requestCode == AREA_REQUEST) {
                    String city = data.getStringExtra("city");
                    int pos = data.getIntExtra("pos", 0);
                    // "pos" defaults to 0, so a result without it selects the first area code.
                    codecity = citycode[pos];
                    if (!TextUtils.isEmpty(city)) {
                        phone_area.setText(city);
                    }
                    // Sets the fixed-line length for later typing: 8 digits for these six codes
                    // and 7 for all others. Text already in the field is not checked again here.
                    if (codecity.equals("020") || codecity.equals("0757") || codecity.equals("0769") || codecity.equals("0755") || codecity.equals("0760") || codecity.equals("0754")) {
                        numLength = 8;
                    } else {
                        numLength = 7;
                    }
                } else if (requestCode == ADDRESS_REQUEST) {
                    // Wraps the address-book pick in a ContactInfo for the active tab. Because
                    // hasChange is not set, the resulting text change runs the normal lookup path.
                    SF_LinkManModel model = (SF_LinkManModel) data.getSerializableExtra("model");
                    ContactInfo info = new ContactInfo();
                    info.setName(model.name);
                    info.setIsShow("1");
                    info.setNumber(model.telnum);
                    info.setType(codetype);
                    selectedPhone(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchTab(int index) {
        // Resets the amount, balance and contact, since these belong to the previous tab.
        charge_op = "1";
        money = "100";
        totalMoney = 0.0;
        contactInfo = new ContactInfo();
        String num = "";
        String mon = "";
        String name = "";
        float total_money = 0;
        int type = 2;
        int chargetype = 0;
        if (index == 0) {
            // Each branch first reads that tab's cached values, then shows its panel, sets
            // codetype and enables submit from the field's current text. The reads must come
            // before selectMoney(2) below, because that call overwrites the tab's type and money
            // keys.
            num = charge.getString("tel_number", "");
            mon = charge.getString("tel_money", "");
            name = charge.getString("tel_name", "");
            total_money = charge.getFloat("tel_total_money", 0);
            type = charge.getInt("tel_type", 2);
            chargetype = charge.getInt("tel_chargetype", DEFAULT_CHARGE_TYPE);
            rl_phone_broadband.setVisibility(View.GONE);
            tel_phone.setVisibility(View.VISIBLE);
            phone.setVisibility(View.GONE);
            broadband.setVisibility(View.GONE);
            codetype = "CDMA";
            number = (et_tel_phone.getNoBlankString()) == null ? "" : (et_tel_phone.getNoBlankString().toString());
            if (number.length() != 11) {
                submitIsEnable(false);
                if (TextUtils.isEmpty(number)) {
                    user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    String phoneNumber = user.getString("userNumber", "");
                    String lt = PreferenceManager.getDefaultSharedPreferences(this).getString("logintype", "1");
                    // An empty mobile field gets the logged-in number for login types "1"/"2". The
                    // watcher then starts the lookup.
                    if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(lt) && (lt.equals("1") || lt.equals("2"))) {
                        et_tel_phone.setText(phoneNumber);
                    }
                }
            } else {
                submitIsEnable(true);
            }
            contactInfo.setName(phont_style_type.getText().toString());
            TrackingHelper.trkButtonClickNextSend(tel_title);
        } else if (index == 1) {
            num = charge.getString("phone_number", "");
            mon = charge.getString("phone_money", "");
            name = charge.getString("phone_name", "");
            total_money = charge.getFloat("phone_total_money", 0);
            type = charge.getInt("phone_type", 2);
            chargetype = charge.getInt("phone_chargetype", DEFAULT_CHARGE_TYPE);
            rl_phone_broadband.setVisibility(View.VISIBLE);
            tel_phone.setVisibility(View.GONE);
            phone.setVisibility(View.VISIBLE);
            broadband.setVisibility(View.GONE);
            codetype = "DH";
            number = (et_phone_phone.getText()) == null ? "" : (et_phone_phone.getText().toString());
            if (number.length() == 8 || number.length() == 7) {
                submitIsEnable(true);
            } else {
                submitIsEnable(false);
            }
            TrackingHelper.trkButtonClickNextSend(phone_title);
        } else if (index == 2) {
            num = charge.getString("broadband_number", "");
            mon = charge.getString("broadband_money", "");
            name = charge.getString("broadband_name", "");
            total_money = charge.getFloat("broadband_total_money", 0);
            type = charge.getInt("broadband_type", 2);
            chargetype = charge.getInt("broadband_chargetype", DEFAULT_CHARGE_TYPE);
            rl_phone_broadband.setVisibility(View.VISIBLE);
            tel_phone.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
            broadband.setVisibility(View.VISIBLE);
            codetype = "AD";
            number = (et_broadband_phone.getText()) == null ? "" : (et_broadband_phone.getText().toString());
            // Same 5-to-20-character rule as the broadband watcher. An empty field is prefilled
            // only for login type "AD".
            if (TextUtils.isEmpty(number) || number.length() <= 4 || number.length() >= 21) {
                submitIsEnable(false);
                if (TextUtils.isEmpty(number)) {
                    user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    String ADNumber = user.getString("userNumber", "");
                    String lt = PreferenceManager.getDefaultSharedPreferences(this).getString("logintype", "1");
                    if (!TextUtils.isEmpty(ADNumber) && !TextUtils.isEmpty(lt) && lt.equals("AD")) {
                        et_broadband_phone.setText(ADNumber);
                    }
                }
            } else {
                submitIsEnable(true);
            }
            TrackingHelper.trkButtonClickNextSend(broadband_title);
        }

        // The cached payment method, or DEFAULT_CHARGE_TYPE when the cache is empty, becomes
        // current before the amount is restored.
        charge_type = chargetype; // 更新缴费类型

        selectMoney(2);
        // State is restored only when the cached number equals the field's current text and both
        // name and amount were cached. Otherwise the label is hidden and tile 2 stays selected.
        if (!TextUtils.isEmpty(num)
                && num.equals(number) && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(mon)) {
            tv_phone_name.setText(name);
            tv_phone_name.setVisibility(View.VISIBLE);
            money = mon;
            // Types 1 and 3 reselect their tile. Type 2 with the card method restores the balance
            // and, if it is negative, opens the custom field. Type 2 with any other method
            // reselects tile 2. Type 4 restores the balance and shows the cached money in the
            // custom field.
            if (type == 1) {
                selectMoney(type);
            } else if (type == 2) {
                if (charge_type == 0) {
                    totalMoney = Double.valueOf("" + total_money);
                    if (totalMoney < 0) {
                        setElsemoney(true);
                        charge_else(false);
                    }
                } else {
                    selectMoney(type);
                }
            } else if (type == 3) {
                selectMoney(type);
            } else if (type == 4) {
                totalMoney = Double.valueOf("" + total_money);
                setElsemoney(true);
                charge_else(false);
            }
        } else {
            tv_phone_name.setVisibility(View.GONE);
        }
        // Runs after the amount is restored, so a negative totalMoney can still switch a non-card
        // method to the custom amount.
        selectRechargeType(chargetype);
        contactInfo.setNumber(number);
        contactInfo.setIsShow("1");
        contactInfo.setType(codetype);
    }

    @Override
    public void onTabClick(int index) {
        switchTab(index);
        // Popups of the tab being left are closed so they don't hang over the new tab's fields.
        dismissPop();
    }

    private void setElsemoney(boolean hasMust) {
        // With money "100" and hasMust false, the placeholder stays, because 100 is the default
        // tile value. Otherwise the editable field shows the amount with the cursor at its end,
        // and the tab's cache records it as type 4.
        if (money.equals("100") && !hasMust) {
            tv_else.setVisibility(View.VISIBLE);
            btn_else.setVisibility(View.GONE);
        } else {
            tv_else.setVisibility(View.GONE);
            btn_else.setVisibility(View.VISIBLE);
            btn_else.setText(money);
            btn_else.setSelection(money.length());
            if (codetype.equals("CDMA")) {
                charge.edit().putString("tel_money", money).putInt("tel_type", 4).commit();
            } else if (codetype.equals("DH")) {
                charge.edit().putString("phone_money", money).putInt("phone_type", 4).commit();
            } else if (codetype.equals("AD")) {
                charge.edit().putString("broadband_money", money).putInt("broadband_type", 4).commit();
            }
        }
    }

    private PopupWindow initPopup(String codeType) {
        View linkView = null;
        // Each tab has its own popup layout. Its ListView is stored in the field for that type,
        // and getSelectLinkMan later binds to it.
        if (codeType.equals("CDMA")) {
            linkView = LayoutInflater.from(this).inflate(R.layout.link_popup, null);
            linkmanlv_tel = (ListView) linkView.findViewById(R.id.linkman_listview);
        } else if (codeType.equals("DH")) {
            linkView = LayoutInflater.from(this).inflate(R.layout.link_popu_phone, null);
            linkmanlv_phone = (ListView) linkView.findViewById(R.id.linkman_listview);
        } else if (codeType.equals("AD")) {
            linkView = LayoutInflater.from(this).inflate(R.layout.link_popup_broad, null);
            linkmanlv_broadband = (ListView) linkView.findViewById(R.id.linkman_listview);

        }
        PopupWindow pop = new PopupWindow(linkView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pop.setTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return pop;
    }

    private void selectedPhone(ContactInfo contactInfo) {
        // The picked contact becomes the one saved to history on submit. Writing the field text
        // then fires that field's watcher.
        this.contactInfo = contactInfo;
        if (codetype.equals("CDMA")) {
            et_tel_phone.setText(SpacingEditText.getSpacingStr(contactInfo.getNumber()));
            // Shows the contact name unless it equals the R.string.phont_style_type text. That
            // text is shown only when the user is logged in and the number is the user's own.
            if (contactInfo.getName() == null || !contactInfo.getName().equals(getString(R.string.phont_style_type))) {
                phont_style_type.setText(contactInfo.getName());
            } else if (CommonUtil.isLogin(this) && user.getString("userNumber", "").equals(contactInfo.getNumber())) {
                phont_style_type.setText(contactInfo.getName());
            }
        } else if (codetype.equals("DH")) {
            et_phone_phone.setText(contactInfo.getNumber());
            et_phone_phone.setSelection(contactInfo.getNumber().length());
        } else if (codetype.equals("AD")) {
            et_broadband_phone.setText(contactInfo.getNumber());
            et_broadband_phone.setSelection(contactInfo.getNumber().length());
        }
    }

    private void showPopupWindow(PopupWindow pop) {
        try {
            // Not focusable, so the keyboard and typing stay with the field underneath. Outside
            // touches can still dismiss it.
            pop.setFocusable(false);
            pop.setOutsideTouchable(true);
            pop.update();
            if (codetype.equals("CDMA")) {
                pop.showAsDropDown(et_tel_phone);
            } else if (codetype.equals("DH")) {
                pop.showAsDropDown(et_phone_phone);
            } else if (codetype.equals("AD")) {
                pop.showAsDropDown(et_broadband_phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("showPopupWindow",e);
        }
    }

    /**
     * Refills the shared searchList from history for the given prefix and type. The mobile tab
     * keeps only numbers starting with one of the same eight prefixes used for device contacts.
     */
    private void getContactDates(String similarNumber, String type) {
        List<ContactInfo> contactInfos = DBhelperManager_contact.getInstance(Act_ChargeNew.this).getHistoryContacts(similarNumber, type);
        searchList.clear();
        if (contactInfos != null && contactInfos.size() > 0) {
            for (ContactInfo contactInfo : contactInfos) {
                String str = contactInfo.getNumber();
                if (codetype.equals("CDMA")) {
                    if (str.startsWith("180") || str.startsWith("189") || str.startsWith("133") || str.startsWith("153") || str.startsWith("177") || str.startsWith("181") || str.startsWith("170") || str.startsWith("173")) {
                        searchList.add(contactInfo);
                    }
                } else {
                    searchList.add(contactInfo);
                }

            }
        }
    }

    /**
     * A null adapter argument builds a new adapter over searchList with this activity as its click
     * listener. Otherwise the existing adapter is notified that searchList changed.
     */
    private void updateSearchlist(ContactAdapter mAdapter, ListView linkmanlv, String type) {
        if (mAdapter == null) {
            ContactAdapter mAdapter1 = new ContactAdapter(this, searchList, type);
            mAdapter1.setListener(this);
            linkmanlv.setAdapter(mAdapter1);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getSelectLinkMan(String search, PopupWindow pop, String type) {
        getContactDates(search, type);
        // The popup opens only if there are matches and it is not already showing. The list
        // matching that popup's tab is then refreshed. No matches closes the popup.
        if (searchList.size() > 0) {
            if (pop == null) {
                showPopupWindow(pop);
            } else if (!pop.isShowing()) {
                showPopupWindow(pop);
            }
            if (pop == pop_phone) {
                updateSearchlist(adapter_phone, linkmanlv_phone, "DH");

            } else if (pop == pop_broadband) {
                updateSearchlist(adapter_broadband, linkmanlv_broadband, "AD");
            } else {
                updateSearchlist(adapter_tel, linkmanlv_tel, "CDMA");
            }
        } else {
            dismiss(pop);
        }
    }

    /**
     * After the search button sets the suffix in code, both the clear icon and the suffix label
     * are hidden.
     */
    private void dealAfterIneartFinish() {
        broadband_delete.setVisibility(View.GONE);
        broadband_suffix.setVisibility(View.GONE);
    }

    private void chargeOk() {
        // Builds the final number: the logged-in number for the user's own mobile account,
        // otherwise the field text. Broadband always gets the suffix through add163gd. A card
        // payment needs only the password and sends an empty amount.
        no = et_pw.getText().toString().trim();
        if (codetype.equals("CDMA")) {
            if (charge_op.equals("0")) {
                number = user.getString("userNumber", "");
            } else {
                number = (et_tel_phone.getNoBlankString()) == null ? "" : (et_tel_phone.getNoBlankString());
            }
        } else if (codetype.equals("DH")) {
            number = (et_phone_phone.getText()) == null ? "" : (et_phone_phone.getText().toString());
        } else if (codetype.equals("AD")) {
            if (charge_op.equals("0") && user.getString("userNumber", "").equals(et_broadband_phone.getText().toString())) {
                number = user.getString("userNumber", "");
            } else {
                if (TextUtils.isEmpty(et_broadband_phone.getText())) {
                    number = "";
                } else {
                    number = et_broadband_phone.getText().toString();
                }
            }
            number = CommonUtil.add163gd(number);
        }
        // The looked-up contact is saved to recent history, then cleared. A later submit saves
        // nothing until another lookup or pick sets it again.
        if (contactInfo != null) {
            // 更新最近使用列表
            DBhelperManager_contact.getInstance(Act_ChargeNew.this).saveHistoryContact(contactInfo, new ContentValues());
        }
        contactInfo = null;
        if (charge_type == 0) {
            if (no.equals("")) {
                Toast.makeText(myContext, "请输入充值卡密码!", Toast.LENGTH_LONG).show();
            } else {
                new ChargeOkAsyn().execute(number, "");
            }
        } else {
            boolean isElse = false;
            // 获取其他金额
            if ((btn_else.getVisibility() == View.VISIBLE) && btn_else.getText() != null) {
                isElse = true;
                money = btn_else.getText().toString();
                if (money.length() > 0) {
                    Double mon = Double.valueOf(money);
                    if (mon < 0) {
                        money = "" + (int) Math.ceil(-mon);
                    }
                }
            }
            if (TextUtils.isEmpty(money)) {
                Toast.makeText(myContext, "请输入充值金额!", Toast.LENGTH_LONG).show();
            } else if (Double.parseDouble(money) < 1) {
                Toast.makeText(myContext, "充值金额必须大于1元!", Toast.LENGTH_LONG).show();
            } else {
                // A custom amount first asks the discount service for its sale price, and
                // ChargeOkAsyn starts from that reply. A tile amount already has discountMoney and
                // goes straight to ChargeOkAsyn.
                if (isElse) {
                    new GetChongZhiDiscountInfoAsyn().setIsElse(true, CommonUtil.getIntegerFromStr(money, 0)).execute();
                } else {
                    new ChargeOkAsyn().execute(number, money);
                }
            }
        }
        // Caches the submitted amount for the current tab, so switchTab can restore it later.
        if (codetype.equals("CDMA")) {
            charge.edit().putString("tel_money", money).commit();
        } else if (codetype.equals("DH")) {
            charge.edit().putString("phone_money", money).commit();
        } else if (codetype.equals("AD")) {
            charge.edit().putString("broadband_money", money).commit();
        }
    }

    class QueryBusinessIntroAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.queryBusinessIntro(params[0]);
        }

        @Override
        protected void onPostExecute(JsonBean result) {
            // Only error code "00" counts. A non-empty "url" is used as the tips page, otherwise
            // "busiDesc" is kept as text.
            if (result != null && result.getErrorcode().equals("00")) {
                JSONObject jsonObject;
                String url;
                try {
                    jsonObject = new JSONObject(result.getResponse());
                    url = jsonObject.getString("url");
                    if (!url.equals("")) {
                        tips_url = url;
                    } else {
                        tips_desc = jsonObject.getString("busiDesc");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute",e);
                }
            }
        }
    }

    /**
     * Looks up the account again at submit time, then opens Act_Charge_Ok with the lookup response
     * and the chosen payment details. Its field money shadows the activity's money and holds the
     * amount passed as the second parameter.
     */
    class ChargeOkAsyn extends AsyncTask<String, String, JsonBean> {

        String str_phone = "", money = "";

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi saveapi = new SaveGdctApi(myContext);
            str_phone = params[0];
            money = params[1];
            // params[0] is the number and params[1] the amount. Only the number goes to chargeOne;
            // area, type and charge kind come from the activity's fields.
            return saveapi.chargeOne(params[0], codecity, codetype, chongzhiType);

        }

        @Override
        protected void onPreExecute() {
            // Passes the current dialog in, so a dialog already opened by the discount task can be
            // reused.
            dialog = DialogManager.tryShowProgressDialog(myContext, "正在获取数据，请稍等 …", dialog);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            DialogManager.tryCloseDialog(Act_ChargeNew.this, dialog);
            String msg = null;
            boolean isSuccess;
            if (jsonBean != null) {
                msg = jsonBean.getMsg();
                if (jsonBean.getErrorcode().equals("00")) {
                    isSuccess = true;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
                        Response = jsonBean.getResponse();
                        // The server's area code replaces codecity and updates the area label
                        // before the next screen is opened.
                        codecity = jsonObject.getString("areaCode");
                        updateAreaDisplayTxt(codecity);
                        String name = jsonObject.getString("khName");
                        Intent intent = new Intent();
                        intent.setClassName(myContext, Act_Charge_Ok.class.getName());
                        intent.putExtra("citycode", codecity);
                        intent.putExtra("phontype", codetype);
                        intent.putExtra("phone", str_phone);
                        intent.putExtra("code", strcode);
                        intent.putExtra("chongzhiType", chongzhiType);
                        intent.putExtra("bankName", bankName);
                        intent.putExtra("Response", Response);
                        intent.putExtra("uName", name);
                        // balanceTotal is in cents, so "-2550" becomes "-25.5".
                        String totalMoney = (Double.parseDouble(jsonObject.getString("balanceTotal")) / 100) + "";
                        intent.putExtra("totalMoney", totalMoney);
                        intent.putExtra("money", money);
                        intent.putExtra("no", no);
                        intent.putExtra("lateFee", jsonObject.optDouble("lateFee", 0.0));
                        // Card payments pass no discountMoney.
                        if (charge_type != 0) {
                            intent.putExtra("discountMoney", discountMoney);
                        }
                        LogEx.d(TAG, "citycode:" + codecity + ";phontype:" + codetype + ";phone:" + str_phone + ";code:" + strcode + ";chongzhiType:" + chongzhiType + ";bankName:" + bankName + ";Response:" + Response + ";uName:" + name + ";totalMoney:" + totalMoney + ";money:" + money + ";lateFee:" + jsonObject.optString("lateFee") + ";discountMoney:" + discountMoney);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onPostExecute",e);
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
            }
            // Any failure (null reply, non-"00" code or bad JSON) shows the server message, or the
            // default text when the message is empty.
            if (!isSuccess) {
                showErrorTips(msg);
            }
        }
    }

    /**
     * Queries the account's balance and holder for the current number, updates the labels and the
     * submit state, and writes the per-tab cache that switchTab restores from.
     */
    class ChargeAsyn extends AsyncTask<String, String, JsonBean> {
        private static final long limitTime = 1000;

        /**
         * Skips a run if its parameters equal the last run's and less than 1000 ms have passed.
         * Every call here passes no parameters: the first call compares an empty array with null
         * and runs, and a second call 500 ms later matches the stored empty array and is dropped.
         */
        public void Execute(String...params) {
            boolean isExecute = false;
            boolean isSameParams = Arrays.equals(params, lastExecuteParams);
            long nowtime = System.currentTimeMillis();
            if (isSameParams) {
                if (nowtime - lastExecuteTime > limitTime) {
                    isExecute = true;
                } else {
                    isExecute = false;
                }
            } else {
                isExecute = true;
            }
            if (isExecute) {
                lastExecuteTime = nowtime;
                lastExecuteParams = params;
                super.execute(params);
            }
        }

        @Override
        protected JsonBean doInBackground(String... params) {

            SaveGdctApi saveapi = new SaveGdctApi(myContext);
            // Reads the shared fields as they are when the task runs, not the parameters it was
            // given.
            return saveapi.chargeOne(number, codecity, codetype, chongzhiType);

        }

        @Override
        protected void onPreExecute() {
            dialog = DialogManager.tryShowProgressDialog(myContext, "正在获取数据，请稍等 …", dialog);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            DialogManager.tryCloseDialog(Act_ChargeNew.this, dialog);
            String lateFee = null;
            String msg = null;
            boolean isSuccess;
            if (jsonBean != null) {
                msg = jsonBean.getMsg();
                if ("00".equals(jsonBean.getErrorcode())) {
                    try {
                        isSuccess = true;
                        JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
                        codecity = jsonObject.getString("areaCode");
                        updateAreaDisplayTxt(codecity);
                        totalMoney = Double.parseDouble(jsonObject.getString("balanceTotal")) / 100;
                        // A negative balance, unless paying by card, makes the rounded-up debt the
                        // amount: -25.5 gives "26". At exactly -100 the amount is "100", so
                        // hasMust forces the editable field, because setElsemoney would otherwise
                        // keep the placeholder.
                        if (totalMoney < 0 && charge_type != 0) {
                            money = "" + (int) Math.ceil(-totalMoney);
                            if (totalMoney == -100) {
                                setElsemoney(true);
                            } else {
                                setElsemoney(false);
                            }
                            charge_else(false);
                        }
                        String uName = jsonObject.getString("khName");
                        String name_money = String.format(Act_ChargeNew.this.getString(R.string.name_money), uName, totalMoney);
                        tv_phone_name.setText(name_money);
                        tv_phone_name.setTextColor(getResources().getColor(R.color.grey_8));
                        tv_phone_name.setVisibility(View.VISIBLE);
                        lateFee = jsonObject.getString("lateFee");
                        // For the user's own number while logged in, the label becomes the
                        // R.string.phont_style_type text instead of a contact name.
                        if (charge_op.equals("0") && CommonUtil.isLogin(myContext)) {
                            phont_style_type.setText(getString(R.string.phont_style_type));
                        }
                        // Rebuilds the contact that chargeOk saves to history. A broadband number
                        // is stored without its "@" domain part.
                        contactInfo = new ContactInfo();
                        contactInfo.setIsShow("1");
                        contactInfo.setType(codetype);
                        if (codetype.equals("CDMA")) {
                            contactInfo.setName(phont_style_type.getText().toString());

                            if (!TextUtils.isEmpty(et_tel_phone.getNoBlankString())) {
                                String num = et_tel_phone.getNoBlankString();
                                contactInfo.setNumber(num);
                            }
                        } else if (codetype.equals("DH")) {
                            if (!TextUtils.isEmpty(et_phone_phone.getText())) {
                                String num = et_phone_phone.getText().toString();
                                contactInfo.setNumber(num);
                            }
                        } else if (codetype.equals("AD")) {
                            if (!TextUtils.isEmpty(et_broadband_phone.getText())) {
                                String num = et_broadband_phone.getText().toString();
                                int i = num.indexOf("@");
                                if (i != -1) {
                                    num = num.substring(0, i);
                                }
                                contactInfo.setNumber(num);
                            }
                        }
                        // Caches the result under the active tab's prefix. switchTab restores it
                        // only if the cached number still matches the field.
                        if (codetype.equals("CDMA")) {
                            charge.edit().putString("tel_number", contactInfo.getNumber()).putString("tel_name", name_money)
                                    .putString("tel_money", money).putFloat("tel_total_money", Float.valueOf(totalMoney + ""))
                                    .putInt("tel_type", moneyType).commit();
                        } else if (codetype.equals("DH")) {
                            charge.edit().putString("phone_number", contactInfo.getNumber()).putString("phone_name", name_money)
                                    .putString("phone_money", money).putFloat("phone_total_money", Float.valueOf(totalMoney + ""))
                                    .putInt("phone_type", moneyType).commit();
                        } else if (codetype.equals("AD")) {
                            charge.edit().putString("broadband_number", contactInfo.getNumber()).putString("broadband_name", name_money)
                                    .putString("broadband_money", money).putFloat("broadband_total_money", Float.valueOf(totalMoney + ""))
                                    .putInt("broadband_type", moneyType).commit();
                        }
                        // Submit is enabled only after a successful lookup. Every failure path
                        // disables it and shows the red tip text.
                        submitIsEnable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onPostExecute",e);
                        isSuccess = false;
                        submitIsEnable(false);
                        tv_phone_name.setText(getString(R.string.phone_style_tips));
                        tv_phone_name.setTextColor(getResources().getColor(R.color._e73330));
                        tv_phone_name.setVisibility(View.VISIBLE);
                    }
                } else {
                    submitIsEnable(false);
                    tv_phone_name.setText(getString(R.string.phone_style_tips));
                    tv_phone_name.setTextColor(getResources().getColor(R.color._e73330));
                    tv_phone_name.setVisibility(View.VISIBLE);
                    isSuccess = false;
                }
            } else {
                submitIsEnable(false);
                tv_phone_name.setText(getString(R.string.phone_style_tips));
                tv_phone_name.setTextColor(getResources().getColor(R.color._e73330));
                tv_phone_name.setVisibility(View.VISIBLE);
                isSuccess = false;
            }
            if (!isSuccess) {
                showErrorTips(msg);
            }
            try {
                // lateFee is in cents: 1250 shows "12.5". When the lookup failed, lateFee is still
                // null, the parse throws, and the catch leaves the late-fee views as they were.
                Double lateFee_double = Double.parseDouble(lateFee);
                if (!TextUtils.isEmpty(lateFee) && lateFee_double > 0.0) {
                    tv_latefee.setText(String.format(getString(R.string.latefee_money), MoneyFORMAT.format(lateFee_double / 100)));
                    tv_tips_latefee.setVisibility(View.GONE);
                    tv_latefee.setVisibility(View.VISIBLE);
                } else {
                    tv_tips_latefee.setVisibility(View.VISIBLE);
                    tv_latefee.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute",e);
            }
        }

    }

    /**
     * Runs in two modes. By default it fetches per-tile face values and sale prices. After
     * setIsElse it prices one custom amount and hands it to ChargeOkAsyn.
     */
    class GetChongZhiDiscountInfoAsyn extends AsyncTask<Void, Void, JsonBean> {

        private int qrymoney = 0;
        private boolean isElse = false;

        public GetChongZhiDiscountInfoAsyn setIsElse(boolean isElse, int qrymoney) {
            this.isElse = isElse;
            this.qrymoney = qrymoney;
            return this;
        }

        @Override
        protected JsonBean doInBackground(Void... params) {
            // The custom amount is sent in cents, so 30 yuan becomes 3000.
            return isElse ? new SaveGdctApi(Act_ChargeNew.this).getChongZhiDiscountInfo(qrymoney * 100) : new SaveGdctApi(Act_ChargeNew.this).getChongZhiDiscountInfo();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the custom-amount mode shows a progress dialog. ChargeOkAsyn then reuses and
            // closes it.
            if (isElse) {
                dialog = DialogManager.tryShowProgressDialog(myContext, "正在获取数据，请稍等 …", dialog);
                dialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            super.onPostExecute(jsonBean);
            if (jsonBean != null && "00".equals(jsonBean.getErrorcode())) {
                try {
                    JSONObject response = new JSONObject(jsonBean.getResponse());
                    // qrymoney, not isElse, picks the branch. payfee is in cents and becomes
                    // discountMoney: 2850 becomes "28.5".
                    if (qrymoney > 0) {
                        Double payfee = response.getDouble("payfee");
                        discountMoney = MoneyFORMAT.format(payfee / 100);
                        new ChargeOkAsyn().execute(number, qrymoney + "");
                    } else {
                        JSONArray infoList = response.getJSONArray("infoList");
                        if (infoList != null) {
                            // Fills tiles by position, up to the shorter of the reply list and the
                            // five tiles. An empty discountPrice hides the sale label. The checked
                            // tile's price becomes the current discountMoney.
                            for (int i = 0; (i < infoList.length()) && (i < moneyLayouts.size()); i++) {
                                JSONObject j = infoList.getJSONObject(i);
                                MoneyLayout m = moneyLayouts.get(i);
                                String discountPrice = j.getString("discountPrice");
                                if (TextUtils.isEmpty(discountPrice)) {
                                    m.discount.setVisibility(View.GONE);
                                    m.discount.setText("");
                                } else {
                                    m.discount.setVisibility(View.VISIBLE);
                                    m.discount.setText("售价" + discountPrice);
                                    m.discountStr = discountPrice;
                                    if (m.check) {
                                        discountMoney = discountPrice;
                                    }
                                }
                                m.money.setText(j.getString("chargeMoney"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute",e);
                    // The dialog is closed only in custom-amount mode, because list mode never
                    // opened one.
                    if (isElse) {
                        DialogManager.tryCloseDialog(Act_ChargeNew.this, dialog);
                        showErrorTips(null);
                    }
                }
            } else {
                if (isElse) {
                    DialogManager.tryCloseDialog(Act_ChargeNew.this, dialog);
                }
            }
        }
    }

    /**
     * 选择默认充值
     *
     * @param moneytype
     */
    private void selectMoney(int moneytype) {
        // moneytype is one-based: 2 checks the second tile, and a value outside 1..5 leaves every
        // tile unchecked. The current money is cached under the tab's keys, and the custom field
        // returns to its placeholder.
        for (int i = 0; i < moneyLayouts.size(); i++) {
            MoneyLayout ml = moneyLayouts.get(i);
            if (i + 1 == moneytype) {
                ml.setCheck(true);
            } else {
                ml.setCheck(false);
            }
        }
        if (codetype.equals("CDMA")) {
            charge.edit().putInt("tel_type", moneytype).putString("tel_money", money).commit();
        } else if (codetype.equals("DH")) {
            charge.edit().putInt("phone_type", moneytype).putString("phone_money", money).commit();
        } else if (codetype.equals("AD")) {
            charge.edit().putInt("broadband_type", moneytype).putString("broadband_money", money).commit();
        }
        tv_else.setVisibility(View.VISIBLE);
        btn_else.setVisibility(View.GONE);
        KeyBoardUtil.hideSystemKeyBoard(this, btn_else);
    }

    @Override
    public void onClick(View v) {
        int type = 0;
        // type counts tiles from 1 in list order, so a click on the third tile sets moneyType 3.
        // The tile's displayed text and stored sale price become the amount and discount.
        for (MoneyLayout ml : moneyLayouts) {
            type++;
            if (v.getId() == ml.layout.getId()) {
                money = ml.getMoney();
                discountMoney = ml.getDiscountStr();
                moneyType = type;
                selectMoney(moneyType);
                TrackingHelper.trkButtonClick("面值" + money);
                break;
            }
        }
        // The submit button is handled after the tile loop. Clicks on tiles fall through to the
        // default case.
        switch (v.getId()) {
            case R.id.btnone:
                chargeOk();
                TrackingHelper.trkButtonClickNextSend("下一步");
                break;
            default:
                break;
        }
    }

    /**
     * 其他金额选择
     */
    private void charge_else(boolean isShow) {
        // Type 4 is used as the amount-type marker for "custom amount", as in setElsemoney and
        // switchTab, and is cached per tab like the tile types.
        moneyType = 4;
        // Caching type 4 under the tab's key lets switchTab reopen the custom field for this tab.
        if (codetype.equals("CDMA")) {
            charge.edit().putInt("tel_type", moneyType).commit();
        } else if (codetype.equals("DH")) {
            charge.edit().putInt("phone_type", moneyType).commit();
        } else if (codetype.equals("AD")) {
            charge.edit().putInt("broadband_type", moneyType).commit();
        }

        // All tiles are unchecked. Focus and the keyboard are requested only when isShow is true,
        // so automatic switches to the custom amount do not pop up the keyboard.
        for (MoneyLayout ml : moneyLayouts) {
            ml.setCheck(false);
        }
        tv_else.setVisibility(View.GONE);
        btn_else.setVisibility(View.VISIBLE);
        if (isShow) {
            btn_else.requestFocus();
            KeyBoardUtil.showSystemKeyBoard(this, btn_else);
        }
    }

    private void submitIsEnable(boolean isEnable) {
        // Besides enabling or disabling the button, its background switches between the two orange
        // color resources.
        if (isEnable) {
            submit.setEnabled(true);
            submit.setBackgroundColor(getResources().getColor(R.color.btn_fe9024));
        } else {
            submit.setEnabled(false);
            submit.setBackgroundColor(getResources().getColor(R.color.btn_7ffe9024));
        }
    }

    class CheckListener implements OnClickListener {

        @Override
        public void onClick(View buttonView) {
            // Maps the clicked payment row to charge_type, updates the radios and sections, then
            // caches the choice under the active tab so switchTab restores it.
            if (buttonView == ll_radio0) {
                charge_type = 0;
                TrackingHelper.trkButtonClick("充值卡");
            } else if (buttonView == ll_radio2) {
                charge_type = 2;
                TrackingHelper.trkButtonClick("翼支付");
            } else if (buttonView == ll_radio5) {
                charge_type = 5;
                TrackingHelper.trkButtonClick("建行");
            } else if (buttonView == ll_radio1) {
                charge_type = 1;
                TrackingHelper.trkButtonClick("支付宝");
            } else if (buttonView == ll_radio3) {
                charge_type = 3;
                TrackingHelper.trkButtonClick("银联");
            } else if (buttonView == ll_radio4) {
                charge_type = 4;
                TrackingHelper.trkButtonClick("招行");
            } else if (buttonView == ll_radio6) {
                charge_type = 6;
                TrackingHelper.trkButtonClick("微信");
            }
            selectRechargeType(charge_type);
            if (codetype.equals("CDMA")) {
                charge.edit().putInt("tel_chargetype", charge_type).commit();
            } else if (codetype.equals("DH")) {
                charge.edit().putInt("phone_chargetype", charge_type).commit();
            } else if (codetype.equals("AD")) {
                charge.edit().putInt("broadband_chargetype", charge_type).commit();
            }
        }

    }

    private void setCheck(View buttonView) {
        // A null view leaves the current highlight unchanged. Otherwise the previously tagged
        // radio is reset and the new one becomes the tag.
        if (buttonView != null) {
            if (radio_ll.getTag() != null) {
                ((ImageView) radio_ll.getTag()).setBackgroundResource(R.drawable.radio_icon_unselect_orange);
            }
            buttonView.setBackgroundResource(R.drawable.icon_selected_radio_orange);
            radio_ll.setTag(buttonView);
        }
    }

    @Override
    public void selectPhoneByPopu(ContactInfo contactInfo) {
        selectedPhone(contactInfo);
        dismissPop();
    }

    private void dismissPop() {
        dismiss(pop_tel);
        dismiss(pop_broadband);
        dismiss(pop_phone);
    }

    @Override
    public void onLeft(boolean isLeft) {
        // Horizontal swipes on the content view move the tab bar: a left swipe goes to the next
        // tab and a right swipe to the previous one.
        if (isLeft) {
            titleBar.moveToAfterBar();
        } else {
            titleBar.moveToFrontBar();
        }
    }

    private void selectRechargeType(int type) {
        ImageView v = null;
        // Card (0) shows the card-password section. Methods 1, 2, 3 and 6 show the other section,
        // set bankName and strcode for Act_Charge_Ok, and switch to a rounded-up custom amount
        // when the balance is negative. Any other value changes nothing and leaves the radios as
        // they were.
        switch (type) {
            case 0:
                v = radio0;
                findViewById(R.id.lyCz).setVisibility(View.VISIBLE);
                findViewById(R.id.lyqt).setVisibility(View.GONE);
                bankName = "充值卡";
                strcode = "";
                break;
            case 1:
                v = radio1;
                findViewById(R.id.lyCz).setVisibility(View.GONE);
                findViewById(R.id.lyqt).setVisibility(View.VISIBLE);
                bankName = "支付宝";
                strcode = "ALIPAY";
                if (totalMoney < 0) {
                    money = "" + (int) Math.ceil(-totalMoney);
                    setElsemoney(true);
                    charge_else(false);
                }
                break;
            case 2:
                v = radio2;
                findViewById(R.id.lyCz).setVisibility(View.GONE);
                findViewById(R.id.lyqt).setVisibility(View.VISIBLE);
                bankName = "翼支付";
                strcode = "EPAYACC";
                if (totalMoney < 0) {
                    money = "" + (int) Math.ceil(-totalMoney);
                    setElsemoney(true);
                    charge_else(false);
                }
                break;
            case 3:
                v = radio3;
                findViewById(R.id.lyCz).setVisibility(View.GONE);
                findViewById(R.id.lyqt).setVisibility(View.VISIBLE);
                bankName = "银联";
                strcode = "UPMP";
                if (totalMoney < 0) {
                    money = "" + (int) Math.ceil(-totalMoney);
                    setElsemoney(true);
                    charge_else(false);
                }
                break;
            case 6:
                v = radio6;
                findViewById(R.id.lyCz).setVisibility(View.GONE);
                findViewById(R.id.lyqt).setVisibility(View.VISIBLE);
                bankName = "微信";
                strcode = "WX";
                if (totalMoney < 0) {
                    money = "" + (int) Math.ceil(-totalMoney);
                    setElsemoney(true);
                    charge_else(false);
                }
                break;
        }
        setCheck(v);
    }

    /**
     * 显示默认的地区显示
     *
     * @param areaCode
     */
    private void updateAreaDisplayTxt(String areaCode) {
        try {
            // Skips the update while the activity is finishing or before citycode is loaded. City
            // names are loaded once into the static citys array.
            if (!TextUtils.isEmpty(areaCode) && citycode != null && !isFinishing() && this != null) {
                if (citys == null) {
                    citys = new SaveGdctApi(this).GdCityName(R.raw.cityjson);
                }
                if (citys != null) {
                    // Looks up the code's index in citycode and shows the city name at the same
                    // index, when that index is within citys.
                    for (int i = 0; i < citycode.length; i++) {
                        if (areaCode.equals(citycode[i]) && citys.length > i) {
                            phone_area.setText(citys[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("updateAreaDisplayTxt",e);
        }
    }

    private void showErrorTips(String msg) {
        // Falls back to a generic retry message when the server message is null or empty.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? "数据异常，请稍后再试" : msg, Toast.LENGTH_SHORT).show();
    }

}
