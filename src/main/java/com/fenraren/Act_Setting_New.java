/*
 * Routes taps on a settings screen's rows to other activities, a 3G helper dialog, a version check
 * or an image-on-Wi-Fi preference. onClick fills one Intent per case and starts it at the end only
 * if a component or action was set, so cases that act in place, or whose login check fails, start
 * nothing. The helper dialog is built once, shown through handler message 1, and its three rows
 * feed back into onClick. Two SharedPreferences files back the screen: one holds the phone shown
 * and dialed, the other the Wi-Fi flag.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenraren.activity.password.Act_changePassword;
import com.fenraren.activity.unionlogin.Act_phone_forgetPassword;
import com.fenraren.app.BaseHeadBarActivity;
import com.fenraren.asynctask.VersionUpdateAsyn;
import com.fenraren.manager.DialogManager;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.TitleWidthBarLayout;

/************************************************************
 * ID：Act_Setting_New.java
 * DESC：设置Activity
 ***********************************************************/
public class Act_Setting_New extends BaseHeadBarActivity implements  CompoundButton.OnCheckedChangeListener {
    private static final String PageName = "设置";
    private TitleWidthBarLayout twb_accout_message, twb_password_change,
            twb_password_reset, twb_3g_support, twb_flow_notify,
            twb_yue_notify, twb_update;
    private TitleWidthBarLayout twb_about;

    /**
     * phoneCount holds the "phone" string read on every resume; spwifi holds the "wifi_op" boolean
     * bound to cb_wifi.
     */
    private SharedPreferences phoneCount, spwifi;
    private String phone;
    /**
     * Created lazily on the first 3G helper tap and reused afterwards.
     */
    private AlertDialog dia_3g_support;
    private View view;
    private View rl_wifi;
    private CheckBox cb_wifi;
    private ProgressDialog dialog;

    /**
     * Bound to the thread that creates the activity, so message 1 sent from onClick is handled on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // show() comes before setContentView so that the custom layout replaces the
                    // window's content once the dialog is displayed; the row listeners are then
                    // looked up in that window and all point to this activity's onClick.
                    dia_3g_support.show();
                    Window window = dia_3g_support.getWindow();
                    window.setContentView(R.layout.act_dialog_3gsupport);
                    DialogManager.setWindowWith(window);
                    window.findViewById(R.id.rl_phone).setOnClickListener(Act_Setting_New.this);
                    window.findViewById(R.id.rl_message).setOnClickListener(Act_Setting_New.this);
                    window.findViewById(R.id.rl_setting).setOnClickListener(Act_Setting_New.this);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeadLeftMenu(false);
        phoneCount = getSharedPreferences("daogouPhone", Context.MODE_PRIVATE);
        spwifi = getSharedPreferences("gdct_op_wifi", Context.MODE_PRIVATE);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume rather than in onCreate, so a number saved while another screen
        // was on top shows up in the title; with none saved it is the empty string.
        phone = phoneCount.getString("phone", "");
        twb_3g_support.setTitle("3G应用辅导员   " + phone);
    }

    private void initView() {
        rl_wifi = findViewById(R.id.rl_wifi);
        cb_wifi = (CheckBox) findViewById(R.id.cb_wifi);

        twb_accout_message = (TitleWidthBarLayout) findViewById(R.id.twb_accout_message);
        twb_password_change = (TitleWidthBarLayout) findViewById(R.id.twb_password_change);
        twb_password_reset = (TitleWidthBarLayout) findViewById(R.id.twb_password_reset);
        twb_3g_support = (TitleWidthBarLayout) findViewById(R.id.twb_3g_support);
        twb_flow_notify = (TitleWidthBarLayout) findViewById(R.id.twb_flow_notify);
        twb_yue_notify = (TitleWidthBarLayout) findViewById(R.id.twb_yue_notify);
        twb_update = (TitleWidthBarLayout) findViewById(R.id.twb_update);
        twb_about = (TitleWidthBarLayout) findViewById(R.id.twb_about);

        view = getLayoutInflater().inflate(R.layout.daogouview, null);
        view.findViewById(R.id.img01).setOnClickListener(this);
        view.findViewById(R.id.img02).setOnClickListener(this);
        view.findViewById(R.id.img03).setOnClickListener(this);

        rl_wifi.setOnClickListener(this);
        cb_wifi.setOnCheckedChangeListener(this);

        twb_accout_message.setOnClickListener(this);
        twb_password_change.setOnClickListener(this);
        twb_password_reset.setOnClickListener(this);
        twb_3g_support.setOnClickListener(this);
        twb_flow_notify.setOnClickListener(this);
        twb_yue_notify.setOnClickListener(this);
        twb_update.setOnClickListener(this);
        twb_about.setOnClickListener(this);

        // The checked listener is already registered here, so restoring a saved true fires
        // onCheckedChanged, which tracks a click and writes the same value back.
        cb_wifi.setChecked(spwifi.getBoolean("wifi_op", false));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Starts with no component or action; each case either fills it or leaves it empty, and
        // the check after the switch decides whether anything is launched.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.twb_accout_message: {
                //点亮"客户信息"
                TrackingHelper.trkButtonClickNextSend("客户信息");
                // If isLoginAndGo returns false the intent stays empty, so nothing is started from
                // here.
                if (CommonUtil.isLoginAndGo(this)) {
                    intent.setClass(this, Act_UserInfo.class);
                }
                break;
            }
            case R.id.twb_password_change: {
                //点亮"密码修改"
                TrackingHelper.trkButtonClickNextSend("密码修改");
                if (CommonUtil.isLoginAndGo(this)) {
                    intent.setClass(this, Act_changePassword.class);
                }
                break;
            }
            case R.id.twb_password_reset: {
                //点亮"密码重置"
                TrackingHelper.trkButtonClickNextSend("密码重置");
                intent.setClass(this, Act_phone_forgetPassword.class);
                break;
            }
            case R.id.rl_phone: {
                //点亮"拨打电话"
                TrackingHelper.trkButtonClickNextSend("拨打电话");
                // Dials the number last loaded in onResume.
                CommonUtil.CallPhone(this, phone);
                break;
            }
            case R.id.rl_message: {
                //点亮"发送短信"
                TrackingHelper.trkButtonClickNextSend("发送短信");
                Uri smsToUri;
                String strphone = phone;
                // A stored "114" is replaced by "118114" for texting only, while calls still use
                // phone; with phone "114" the URI becomes "smsto:118114" with body "3G".
                if (phone.equals("114")) {
                    strphone = "118114";
                }
                smsToUri = Uri.parse("smsto:" + strphone);
                // A new intent replaces the empty one, so the action check after the switch starts
                // it.
                intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "3G");
                break;
            }
            case R.id.rl_setting: {
                //点亮"设置"
                TrackingHelper.trkButtonClick("设置");
                intent.setClassName(this, Set3GUserActivity.class.getName());
                break;
            }
            case R.id.rl_wifi: {
                // Tapping the row toggles the checkbox, which saves the flag through
                // onCheckedChanged.
                cb_wifi.performClick();
                break;
            }
            case R.id.twb_3g_support: {
                //点亮"3G应用辅导员"
                TrackingHelper.trkButtonClick("3G应用辅导员");
                if (CommonUtil.isLoginAndGo(this)) {
                    // Built once and kept; back or a touch outside only hides it, so later taps
                    // show the same dialog again.
                    if (dia_3g_support == null) {
                        dia_3g_support = new AlertDialog.Builder(this).create();
                        dia_3g_support.setCancelable(true);
                        dia_3g_support.setCanceledOnTouchOutside(true);
                    }
                    // The handler lays out and shows the dialog; nothing is put in intent, so no
                    // activity starts.
                    handler.sendEmptyMessage(1);
                }
                break;
            }
            case R.id.twb_flow_notify: {
                //点亮"流量阀值提醒"
                TrackingHelper.trkButtonClick("流量阀值提醒");
                if (CommonUtil.isLoginAndGo(this)) {
                    intent.setClass(this, SetLiuliangActivity.class);
                }
                break;
            }
            case R.id.twb_yue_notify: {
                //点亮"余额提醒"
                TrackingHelper.trkButtonClick("余额提醒");
                if (CommonUtil.isLoginAndGo(this)) {
                    intent.setClass(this, Act_yuetixing.class);
                }
                break;
            }
            case R.id.twb_update: {
                //点亮"更新"
                TrackingHelper.trkButtonClick("更新");
                // Runs the version check directly; the intent stays empty.
                new VersionUpdateAsyn(this, true, true, "3").execute();
                break;
            }
            case R.id.twb_about: {
                //点亮"关于"
                TrackingHelper.trkButtonClickNextSend("关于");
                intent.setClass(this, AboutActivity.class);
                break;
            }
            default:
                break;
        }
        // The component covers the setClass and setClassName cases, and the action covers the SMS
        // intent.
        if (intent.getComponent() != null || intent.getAction() != null) {
            startActivity(intent);
        }
    }

    @Override
    protected String getHeadTitle() {
        return "设置";
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_setting_new;
    }

    /**
     * Required by the base class; both do nothing on this screen.
     */
    @Override
    protected void afterAddToMoreClick() {

    }

    @Override
    protected void afterMenuFinnishClick() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_wifi: {
                //点亮"只在wifi环境显示图片"
                TrackingHelper.trkButtonClick("只在wifi环境显示图片");
                // Saves isChecked under "wifi_op", the key initView reads to restore cb_wifi;
                // commit() writes synchronously before returning.
                SharedPreferences.Editor veditor = spwifi.edit();
                if (isChecked) {
                    veditor.putBoolean("wifi_op", true);
                } else {
                    veditor.putBoolean("wifi_op", false);
                }
                veditor.commit();
                break;
            }
            default:
                break;
        }
    }

}
