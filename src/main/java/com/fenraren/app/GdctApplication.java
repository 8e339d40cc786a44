/*
 * Application object that sets up process-wide services at start and holds state shared between
 * screens. onCreate stores the instance, then sets up PushManager from a preference, GdctBug, the
 * map SDK, push registration in the main process only, SDK logging, the message handler,
 * databases, the menu check, old flow data cleanup, addresses and version tracking. The rest keeps
 * in-memory data handed between screens, a window width cached in default preferences, the running
 * AheadService reference and an activity list, all lasting only as long as the process.
 */
package com.fenraren.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.fenraren.R;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.TitleListBean;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_PushLoading;
import com.fenraren.db.DBhelperManager_flow;
import com.fenraren.db.DBhelperManager_loginaccount;
import com.fenraren.manager.MenuManager;
import com.fenraren.net.broadbandarea.ImproveInfoResponse;
import com.fenraren.receiver.MessageReceiver;
import com.fenraren.service.AheadService;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.FileUtil;
import com.fenraren.util.GdctBug;
import com.fenraren.util.PackageUtil;
import com.fenraren.util.PreferencesUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.raltetec.tianyi.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GdctApplication extends Application {

    private AheadService aheadService;
    /**
     * Set at the top of onCreate; getInstance returns null before that.
     */
    private static GdctApplication application;
    public static long time = 30;
    public static String latitude = "";
    public static String longitude = "";
    private static final String _sharedprefe_menu = "operate_menu_state";
    private static final int _sharedprefe_menu_model = Context.MODE_PRIVATE;
    private List<TitleListBean> arrearsData;
    public static String _url = "";
    public static final String TAG = "com.fenraren.push";
    /** Held only by apps signed like this one: receivers of the app's own commands and account broadcasts require it. */
    public static final String BROADCAST_PERMISSION = "com.fenraren.permission.BROADCAST";
    /**
     * Static, so a process holds one handler; onCreate creates it once and getHandler returns null
     * before then.
     */
    private static MessageReceiver.MessageHandler handler = null;

    public static MessageReceiver.MessageHandler getHandler() {
        return handler;
    }

    public static GdctApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Must come first, because the push registration below reads resources through
        // getInstance().
        application = this;
        // Created before any screen can call setActivity, which would otherwise fail on a null
        // list.
        mAcList = new ArrayList<Activity>();

        ibeacon();

        GdctBug.getInstance().init(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        // onCreate runs in each process of the app; shouldInit limits push registration to the
        // process named after the package.
        if (shouldInit()) {
            MiPushClient.registerPush(this, getResources()
                    .getString(R.string.xiaomi_app_id), getInstance().getResources()
                    .getString(R.string.xiaomi_app_key));
        }
        // Sends the push SDK's log output to Log.d under TAG; setTag is ignored, so the tag never
        // changes.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);
        if (handler == null) {
            handler = new MessageReceiver.MessageHandler(getApplicationContext());
        }
        DBhelperManager_PushLoading.getInstance(this);
        DBhelperManager_loginaccount.getInstance();
        MenuManager.getInstance(this).checkMenu();
        DBhelperManager_flow.deleteOldData(this);
        CommonUtil.loadAddrs(this);
        dealUpdateVersion();
    }

    public void ibeacon() {
        try {
            // When the flag read through PreferencesUtil is true, PushManager is enabled and
            // initialised with the device line number; when false, or on any exception, it is
            // marked unusable.
            if (PreferencesUtil.getBoolean("ibeacon", "switch")) {
                LogEx.d(TAG, "ibeacon used true");
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String number = tm.getLine1Number();
                PushManager.setUseable(this, true);
                PushManager.init(getApplicationContext(), number, R.drawable.ic_launcher);
                LogEx.d("phonenumber", number);
            } else {
                LogEx.d(TAG, "ibeacon used false");
                PushManager.setUseable(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogEx.d(TAG, "ibeacon used false");
            PushManager.setUseable(this, false);
        }

    }

    /**
     * 判断如果该次版本大于上个版本，清空 operate_menu_state 中的 sp，并删除日志文件
     */
    private void dealUpdateVersion() {
        try {
            int versionCode = PackageUtil.getVersion();
            SharedPreferences sp_version = getSharedPreferences("version", Context.MODE_PRIVATE);

            // 0 is the getInt default, meaning no earlier launch stored a code, so a first run
            // skips the comparison and only records the values.
            int code = sp_version.getInt("versionCode", 0);
            String versionName = sp_version.getString("versionName", "");
            // The current code and name are written on every launch, so the next launch compares
            // against this one.
            if (code != 0) {
                // A higher version code decides at once; otherwise the names are split on literal
                // dots and compared part by part, and equal names end the loop with no update.
                boolean update = false;
                if (versionCode > code) {
                    update = true;
                } else {
                    String[] version = PackageUtil.getVersionName().split("[.]");
                    String[] _version = versionName.split("[.]");
                    int _len = _version.length;
                    int len = version.length;
                    int max = _len > len ? _len : len;
                    for (int i = 0; i < max; i++) {
                        try {
                            // The first part that differs decides: a current part numerically
                            // greater than the stored part at the same position marks an update,
                            // e.g. "3.2" against "3.1" at index 1; a smaller one does not.
                            if (Integer.parseInt(version[i]) > Integer.parseInt(_version[i])) {
                                update = true;
                                break;
                            }
                            if (Integer.parseInt(version[i]) < Integer.parseInt(_version[i])) {
                                break;
                            }
                        } catch (Exception e) {
                            // A missing or non-numeric part on either side lands here and counts
                            // as an update only when the current name has the most parts, e.g.
                            // "3.1.1" against "3.1" fails at index 2 with len 3 equal to max 3,
                            // while "3.1" against "3.1.1" ends the loop without one.
                            if (len == max) {
                                update = true;
                                break;
                            }
                        }
                    }
                }

                if (update) {
                    SharedPreferences preferences = getSharedPreferences(_sharedprefe_menu, _sharedprefe_menu_model);
                    // commit writes synchronously, so the emptied qryTime is stored before startup
                    // continues.
                    preferences.edit().putString("qryTime", "").commit();

                    // ----------------删除log日志文件--------------------------
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // Only reached when external storage is mounted; otherwise the folder is
                        // left in place.
                        String path = Environment.getExternalStorageDirectory() + "/gdzt/nativeerrlog/";
                        File file = new File(path);
                        FileUtil.deleteAll(file);
                    }
                }
            }
            sp_version.edit().putInt("versionCode", versionCode).putString("versionName", PackageUtil.getVersionName()).commit();

        } catch (Exception e) {
            // Failures are only printed, so startup goes on and the stored version may remain the
            // old one.
            e.printStackTrace();
        }
    }


    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    /**
     * 获取后台service
     */
    public Service getAheadService() {
        return aheadService;
    }

    public void setAheadService(AheadService aheadService) {
        this.aheadService = aheadService;
    }

    /**
     * Stops AheadService through the held service's own context and drops the reference; does
     * nothing when none was set.
     */
    public void closeService() {
        if (aheadService != null) {
            aheadService.stopService(new Intent(aheadService, AheadService.class));
            aheadService = null;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * True only when a running process entry has this pid and a name equal to the package name, so
     * a secondary process such as "package:remote" gets false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * -1 means not yet loaded from preferences; a stored 0 means no width was ever measured.
     */
    private int wid = -1;

    /**
     * Reads the activity's display width in pixels and hands it to setWid, which keeps it in
     * memory and under window_wid.
     */
    public void getWindowWidth(Activity act) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setWid(displayMetrics.widthPixels);
    }

    /**
     * Loads lazily on the first call, so before any getWindowWidth it returns 0.
     */
    public int getWid() {
        if (wid == -1)// 默认值设置为 -1
            wid = PreferenceManager.getDefaultSharedPreferences(GdctApplication.this).getInt("window_wid", 0);
        return wid;
    }

    public void setWid(int wid) {
        // commit is synchronous, so a later process start reads the new width.
        PreferenceManager.getDefaultSharedPreferences(GdctApplication.this).edit().putInt("window_wid", wid).commit();
        this.wid = wid;
    }

    /**
     * Held only in memory, so it is null after a process restart until a screen sets it again.
     */
    private ImproveInfoResponse improveInfoResponse;

    public ImproveInfoResponse getImproveInfoResponse() {
        return improveInfoResponse;
    }

    public void setImproveInfoResponse(ImproveInfoResponse improveInfoResponse) {
        this.improveInfoResponse = improveInfoResponse;
    }

    private List<ActiveInfo_item> homePageActiveInfos;

    public List<ActiveInfo_item> getHomePageActiveInfos() {
        return homePageActiveInfos;
    }

    public void setHomePageActiveInfos(List<ActiveInfo_item> homePageActiveInfos) {
        this.homePageActiveInfos = homePageActiveInfos;
    }

    public List<TitleListBean> getArrearsData() {
        return arrearsData;
    }

    public void setArrearsData(List<TitleListBean> arrearsData) {
        this.arrearsData = arrearsData;
    }

    private List<Activity> mAcList;

    /**
     * Appends without a duplicate check; getAct returns this same list object, so entries leave
     * only through changes made to that list.
     */
    public void setActivity(Activity act) {
        mAcList.add(act);
    }

    public List<Activity> getAct() {
        return mAcList;
    }
}
