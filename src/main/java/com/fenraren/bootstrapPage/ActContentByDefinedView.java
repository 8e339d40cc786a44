/*
 * Splash screen that shows a dated welcome image and may show an agreement dialog. It saves device
 * and package details to preferences, may try an automatic login, and then opens Act_base after a
 * delay. onCreate sets the image and the delay first, then initview runs CreateDialog, which calls
 * initData at once or after the user confirms. initData goes straight to toAct_Base, or first runs
 * LoginNewAsyn and calls toAct_Base when it finishes. A touch on an image that has a transfer id
 * sets isUserCilck, which the delayed runnable reads to choose what extras Act_base receives.
 */
package com.fenraren.bootstrapPage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.fenraren.R;
import com.fenraren.app.Act_base;
import com.fenraren.app.BaseLogActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.LoginNewAsyn;
import com.fenraren.bean.ContactInfo;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.bean.PushLoadingInfo;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_PushLoading;
import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.net.Sp_thresholdAlert;
import com.fenraren.speedmeasure.Act_SpeedMeasure;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DateUitls;
import com.fenraren.util.Logg;
import com.fenraren.util.TrackingHelper;

import java.util.Date;
import java.util.List;

public class ActContentByDefinedView extends BaseLogActivity {

    private static final String TAG = "ActContentByDefinedView";

    /**
     * -1 means no "$type" extra was seen; onResume overwrites it from the launching intent, and
     * any other value also sets _goto.
     */
    public static int $type = -1;

    /**
     * Set to true in onResume when a "$type" extra arrives; nothing in this class sets it back to
     * false.
     */
    public static boolean _goto = false;

    /**
     * This and the following static fields are copied from the intent extras in onResume, and
     * become null when the extras bundle lacks that key.
     */
    public static String _url;

    public static String _id;
    public static String jumppage;
    public static String productName;
    public SharedPreferences user;

    private DBhelperManager_PushLoading dbManager_push;
    private OperateMenuInfo info;
    /**
     * initLoadingImage declares a local variable with the same name, so that method never reads
     * this static path.
     */
    public static String filePath = Environment.getExternalStorageDirectory().getPath() + "/gdzt/loading/";

    /**
     * Kept as a field so onDestroy can detach its callback.
     */
    private Drawable backgroundDrawable;

    /**
     * Transfer id of the welcome image now shown; sent as "menuid" only after a qualifying touch.
     */
    private String TransferIdFromLoadingImg;
    private int versionCode = 0;
    private String packageName = "";
    private String versionName = "";
    private String imsi = "0";

    private Context myContext;

    /**
     * Delay in milliseconds before Act_base opens; initLoadingImage sets it to 0 when no welcome
     * image could be loaded.
     */
    private int waitingtime = 2500;
    /**
     * True only when the displayed image record has a non-empty transfer id.
     */
    private boolean canTouchToTransfer = false;
    private boolean isUserCilck = false;
    /**
     * Set only when there is no saved account and the IMSI equals the zero literal; forwarded to
     * Act_base as "isToLogin".
     */
    private boolean isToLogin=false;
    private ImageView iv_logo, iv_wellcome;
    CustomAlertDialog dlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash);
        TrackingHelper.configureAppMeasurement(this);
        GdctApplication.getInstance().getWindowWidth(this);


        DialogManager.init();
        // Must run before any image loads so the scale applies to the welcome image.
        setImageScaleValue(); // 根据各机型分辨对启动图片做相应的缩小处理，如:全志A31

        // 检测测速APK的合法新
        try {
            // A failed check is logged and ignored, so startup carries on.
            Act_SpeedMeasure.checkSign(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("onCreate", e);
        }
        try {
            // Stays null when there is no "push" extra; toAct_Base forwards it as is.
            info = (OperateMenuInfo) getIntent().getSerializableExtra("push");
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("onCreate", e);
        }

        myContext = this;
        dbManager_push = DBhelperManager_PushLoading.getInstance(this);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_wellcome = (ImageView) findViewById(R.id.iv_wellcome);
        user = getSharedPreferences("user_info", MODE_PRIVATE);
        // Every launch removes all entries from "user_info".
        SharedPreferences.Editor editor = user.edit();
        editor.clear();
        editor.commit();

        // Runs before initview because initview can reach toAct_Base synchronously, and toAct_Base
        // reads waitingtime when it posts; reversing the order would post with the default 2500.
        initLoadingImage(); // 设置启动图放在之前
        initview();

        Sp_thresholdAlert.changeDate(this);

        // 第一次开启程序时，如果是带参数，则取出相关参数
        if(TextUtils.isEmpty(GdctApplication._url))
            GdctApplication._url = getIntent().getDataString();

        LogEx.d("流量转赠", "_url：" + GdctApplication._url);
    }

    /**
     * 根据各机型分辨对启动图片做相应的缩小处理 如:全志A31
     *
     */
    private void setImageScaleValue() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: 1080x1920 gives 0.5625 and leaves the scale alone; 800x1280 gives 0.625, so the
        // scale becomes 0.3f.
        float rate = (float) dm.widthPixels / (float) dm.heightPixels;
        if ((rate > 0.6f))// 宽高比大于0.6时缩小启动图片
            AsyncImageNewLoader.scaleValue = 0.3f;

    }

    @Override
    protected void onResume() {
        super.onResume();

        Bundle bundle = getIntent().getExtras();

        // Without extras the static fields keep whatever earlier launches left in them.
        if (bundle != null) {
            _id = bundle.getString("$id");
            $type = bundle.getInt("$type", -1);
            if ($type != -1) {
                _goto = true;
            }
            Logg.Logg("_goto----------------" + _goto);
            _url = bundle.getString("$url");
            jumppage = bundle.getString("jumppage");

            productName = bundle.getString("productName");

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundDrawable != null) {
            // Clears the callback so the drawable no longer points back into this finished
            // activity's views.
            backgroundDrawable.setCallback(null);
        }
        info = null;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    private void initview() {

        CreateDialog();

        // Writes true on the first run; later runs find it set and write nothing.
        SharedPreferences sp = getSharedPreferences("hasIN_v2_3_8", MODE_PRIVATE);
        boolean hasIN = sp.getBoolean("hasIN_v2_3_8", false);
        if (!hasIN) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("hasIN_v2_3_8", true);
            editor.commit();
        }

    }

    // 直接前往act_base
    private void toAct_Base() {
        LogEx.d(TAG, "push info toAct_Base");

        // Posted on iv_logo after waitingtime; which extras are added is decided when the runnable
        // runs, so a touch during the wait still counts.
        iv_logo.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogEx.d(TAG, "push info:" + info);
                Intent intent = new Intent(myContext, Act_base.class);

                // Without a touch, the push info and the restart flag go along; after a touch,
                // only the image's transfer id is sent as "menuid".
                if (!isUserCilck) {
                    intent.putExtra("push", info);
                    intent.putExtra("RestartFragment", true);

                } else {

                    intent.putExtra("menuid", TransferIdFromLoadingImg);
                }
                intent.putExtra("isToLogin", isToLogin);
                startActivity(intent);
                // Finishing the splash keeps it out of the back stack behind Act_base.
                finish();

            }
        }, waitingtime);
    }

    private void initLoadingImage() {
        try {

            String filePath = null;

            Date toDay = new Date();

            // 取本地已下载的欢迎图片，在有效期内则显示
            List<PushLoadingInfo> localInfos = dbManager_push.selectIsDown("3");
            // Only the first returned record is used, and only if today falls between its start
            // and end dates; otherwise filePath stays null.
            if(localInfos!=null && localInfos.size()>0) {
                PushLoadingInfo info2 = localInfos.get(0);
                if (DateUitls.isInTheMid(info2.getStartTimeDate(), toDay, info2.getEndTimeDate())) {
                    filePath = info2.getDownPath();
                    String menuid = info2.getTransferId();
                    if (!TextUtils.isEmpty(menuid)) {
                        canTouchToTransfer = true;
                        TransferIdFromLoadingImg = menuid;
                    } else {
                        canTouchToTransfer = false;
                    }
                }
            }

            backgroundDrawable = AsyncImageNewLoader.getSoftDrawable(filePath, iv_wellcome);

            // With no drawable there is nothing to show, so the wait drops to 0 and Act_base opens
            // at once.
            if (backgroundDrawable == null) {
                waitingtime = 0;
            } else {

                iv_wellcome.setImageDrawable(backgroundDrawable);

            }


        } catch (Exception e) {
            // On an exception the image stays unset and waitingtime keeps its current value.
            LogEx.d("pushimage", e.getMessage());
            TrackingHelper.trkExceptionInfo("initLoadingImage", e);
        }
    }


    protected void CreateDialog() {

        final SharedPreferences userMsg = getSharedPreferences("gdct_user_msg", MODE_PRIVATE);

        // Defaults to true, so the dialog appears until the user has checked its box.
        boolean msg_op = userMsg.getBoolean("usermsg_op", true);

        if (msg_op) {

            dlg = CustomAlertDialog.ShowDialogNullDefault(ActContentByDefinedView.this, null, null, null, null, null, new CustomAlertDialog.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm closes the dialog and then runs the startup logic.
                    dlg.cancel();
                    try {

                        initData();

                    } catch (Exception e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onClick", e);
                    }

                }
            }, new CustomAlertDialog.DialogClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel finishes the splash without ever starting Act_base.
                    dlg.cancel();
                    ActContentByDefinedView.this.finish();


                }
            }, new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor veditor = userMsg.edit();

                    // Stored the moment the box changes, even if the user then cancels; a stored
                    // false makes later launches skip the dialog and call initData directly.
                    if (isChecked) {
                        veditor.putBoolean("usermsg_op", false);

                    } else {
                        veditor.putBoolean("usermsg_op", true);
                    }
                    veditor.commit();

                }
            }).setLayout(true, true, false);

        } else {
            initData();
        }

    }


    protected void initData() {
        ContactInfo autoLoginInfo = null;
        boolean chlogin = false;// 默认没有默认账户

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        LogEx.d("defaultId", "imei" + imei);
        imsi = CommonUtil.getImsi();
        LogEx.d("defaultId", "imsi" + imsi);
        int phonetype = tm.getPhoneType();
        LogEx.d("defaultId", "phonetype:" + phonetype);

        PackageManager packmanager = getPackageManager();

        try {
            PackageInfo info = packmanager.getPackageInfo(getPackageName(), 0);
            packageName = info.packageName;
            versionCode = info.versionCode;
            versionName = info.versionName;

        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("initData", e);
        }

        // Saves the version name, IMSI under "min", the IMEI, the version code and the device
        // model with blanks removed by replaceBlank.
        SharedPreferences version = getSharedPreferences("version", MODE_PRIVATE);
        String strphonetype = Build.MODEL;

        strphonetype = CommonUtil.replaceBlank(strphonetype);

        SharedPreferences.Editor veditor = version.edit();
        veditor.putString("versionName", versionName);
        veditor.putString("min", imsi);
        veditor.putString("imei", imei);
        veditor.putInt("versionCode", versionCode);
        veditor.putString("phonetype", strphonetype);
        veditor.commit();

        autoLoginInfo = CommonUtil.getAutoLoginUserInfo();

        if (autoLoginInfo != null) {
            chlogin = true;// 有默认账户
        }

        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // Without an active, available network the login step is skipped and Act_base opens.
        if (info != null && info.isAvailable()) {// 有网络连接

            // Non-CDMA with no saved account goes straight home; the else-if covers every other
            // case, so a GSM phone with a saved account still logs in with that account.
            if (phonetype != TelephonyManager.PHONE_TYPE_CDMA && chlogin != true) {// 非CDMA手机且没有默认账户直接进入
                // 进主页，
                toAct_Base();
                return;
            } else if ((phonetype == TelephonyManager.PHONE_TYPE_CDMA || chlogin == true)) {// CDMA手机或有默认账户

                boolean isImsi = false;
                if (autoLoginInfo == null) {

                    // With no saved account this literal IMSI means no login is tried; Act_base is
                    // told to log in instead.
                    if ("000000000000000".equals(imsi)) { // 如果imsi为000000000000000，无默认账号，直接进主页面
                        isToLogin = true;
                        toAct_Base();
                        return;
                    }

                    // Builds a login entry from the IMSI; its empty type leaves logintype at "1".
                    isImsi = true;
                    autoLoginInfo = new ContactInfo();
                    autoLoginInfo.setType("");
                    autoLoginInfo.setNumber(imsi);
                    autoLoginInfo.setName("");
                    autoLoginInfo.setPassWord("");
                    autoLoginInfo.setAreaCode("");
                }

                String UserName = autoLoginInfo.getNumber();// 获取需登录的account
                String Pw = autoLoginInfo.getPassWord();// 获取需登录的密码

                String logintype = "1";

                String type = autoLoginInfo.getType();

                // Type mapping: "ADLOGIN" becomes "AD", "PHONELOGIN" becomes "2", anything else
                // stays "1".
                if ("ADLOGIN".equals(type)) {
                    logintype = "AD";
                }
                // 号码登陆
                else if ("PHONELOGIN".equals(type)) {
                    logintype = "2";
                }
                String isAutoLogin = "";
                String areaCode = autoLoginInfo.getAreaCode();

                // Saved-account and IMSI logins both ask LoginNewAsyn to store the login details.
                boolean isSaveLoginInfo = chlogin;// 默认账户即开启自动保存
                if(isImsi)
                    isSaveLoginInfo = true; // 使用IMSI登录时也保存登录信息
                LoginNewAsyn loginAsyncTask = new LoginNewAsyn(this).setIsSaveLoginInfo(isSaveLoginInfo).setIsSaveAccountRecod(false).setCodeDialogType(1);
                loginAsyncTask.hideDialog();

                String istag = "";// 是否校验验证码，默认空

                // AD names pass through remove163gd; for AD and "2" types, "5" is sent as
                // isAutoLogin only when a saved account exists, otherwise an empty string.
                if ("AD".equals(logintype)) {
                    UserName = CommonUtil.remove163gd(UserName);
                    if (chlogin)
                        isAutoLogin = "5";
                } else if ("2".equals(logintype)) {
                    if (chlogin)
                        isAutoLogin = "5";
                }

                // Act_base opens only from this callback, so it depends on LoginNewAsyn calling it
                // when the login finishes.
                loginAsyncTask.setOnLoginFinish(new Runnable() {

                    @Override
                    public void run() {

                        ActContentByDefinedView.this.toAct_Base();

                    }
                }).Execute(UserName, Pw, "", logintype, isAutoLogin, istag, areaCode);
            }

        } else { // 无网络直接进入
            toAct_Base();
            return;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only records the touch; the delayed runnable in toAct_Base reads it later.
        if (canTouchToTransfer) { // 如果能触摸才记录
            isUserCilck = true; // 使用户跳转到指定界面

        }

        return super.onTouchEvent(event);
    }

    //限制用户操作按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, call, star, volume, sym and search, so back cannot leave
        // the splash during the wait; other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_CALL:
                return true;
            case KeyEvent.KEYCODE_STAR:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP: //音量键+
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN: //音量键-
                return true;
            case KeyEvent.KEYCODE_SYM:
                return true;
            case KeyEvent.KEYCODE_SEARCH://搜索键
                return true;

        }

        return super.onKeyDown(keyCode, event);

    }
}
