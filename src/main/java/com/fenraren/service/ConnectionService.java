/*
 * Reacts to connectivity broadcasts by deciding whether to log the user in again and, after a
 * successful login, by running balance, data-usage and message queries that may post status-bar
 * notifications. onReceive stores the context in mContext, which every nested AsyncTask and
 * notification helper later reads, and starts LoginAsyn only when an active network exists, both
 * Wi-Fi and mobile network info are present, and a reminder is due. LoginAsyn writes the login
 * response into the "user_info" preferences, then starts Qfcx, LLCX and ScanData as their flags
 * require. Qfcx and LLCX compare their results with threshold rows from the balance and flow
 * databases, and ScanData counts unread messages. Daily gating relies on "isRun" flags and dates
 * in the "newstixing" and "quanwangtuisong" preferences, formatted as "yyyy年MM月dd日" and compared
 * as plain strings.
 */
package com.fenraren.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenraren.bean.JsonBean;
import com.fenraren.bean.Message;
import com.fenraren.bootstrapPage.ActContentByDefinedView;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_balance;
import com.fenraren.db.DBhelperManager_flow;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.Sp_thresholdAlert;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：网络状态监听
 */

public class ConnectionService extends BroadcastReceiver {
    public static final String TAG = "ConnectionService";
    public static int time = 20;

    /**
     * Refreshed from CommonUtil.getImsi() both in onReceive and again in LoginAsyn.doInBackground,
     * where it is also saved under "min" in the "version" preferences.
     */
    private String imsi = "";
    /**
     * Set at the start of each onReceive; every nested task and notification helper reads this
     * field instead of taking a context parameter.
     */
    private Context mContext;
    /**
     * Only written just before LoginAsyn.execute and passed as that task's single parameter.
     */
    private String isLogin = "0";
    /**
     * Pay type from the last successful login response; LoginAsyn.onPostExecute sets it and
     * compares it with "1" to decide on extra SaveGdctApi calls.
     */
    private String type;
    /**
     * Set true by any due reminder in the else branch of onReceive and only read there.
     */
    private boolean needLogin;

    /**
     * Nothing happens unless an active network exists and both the Wi-Fi and the mobile
     * NetworkInfo are present; otherwise the broadcast is only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogEx.d(TAG, "onReceive:" + (intent == null ? "null intent" : intent.toString()));
        mContext = context;
        State wifiState = null;
        State mobileState = null;
        // Cleared first so a value left from an earlier call on this instance cannot trigger a
        // login.
        needLogin = false;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        // Null when no network is connected, in which case every branch below is skipped.
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

        NetworkInfo wifiinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiinfo != null) wifiState = wifiinfo.getState();

        NetworkInfo mobileinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileinfo != null) mobileState = mobileinfo.getState();

        if (activeNetInfo != null) {
            // A device that reports no info for either radio type gets null here and so never gets
            // the automatic login.
            if (wifiState != null && mobileState != null) {
                Log.e(TAG, "状态变化了");// 重新启动登陆操作
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // Stored in the field; LoginAsyn reads it again before logging in.
                imsi = CommonUtil.getImsi();
                // Used below to allow an IMSI-based login only on a CDMA phone.
                int phonetype = tm.getPhoneType();//获取手机的类型
                // When this returns true, login is attempted without looking at the individual
                // reminder flags; otherwise any of the four checks below can request it.
                if (Sp_thresholdAlert.get_hasRemindToday(mContext)) {
                    boolean chlogin = false;
                    if (!TextUtils.isEmpty(CommonUtil.getCurrentLoginUserName()))
                        chlogin = true;
                    else
                        chlogin = false;
                    // A saved user name leads to login with stored credentials ("0"); without one,
                    // only a CDMA phone logs in by IMSI ("1"); otherwise nothing happens.
                    if (phonetype == TelephonyManager.PHONE_TYPE_CDMA || chlogin) {
                        if (chlogin) {
                            isLogin = "0";
                            new LoginAsyn().execute(isLogin);
                        } else {
                            isLogin = "1";
                            new LoginAsyn().execute(isLogin);
                        }
                    }

                    // 余额提醒和流量守护以及公告和套餐更新
                } else {
                    /********************** 流量提醒 ***************************************/
                    if (Sp_thresholdAlert.getThresholdAlert_flow(mContext)) {
                        // Either threshold flag from Sp_thresholdAlert is enough to mark a login
                        // as needed.
                        needLogin = true;
                    }
                    /****************************余额提醒********************************************/
                    if (Sp_thresholdAlert.getThresholdAlert_Balance(mContext)) {
                        needLogin = true;
                    }
                    /********************************公告***********************/
                    SharedPreferences sp_news = mContext.getSharedPreferences("newstixing", Context.MODE_PRIVATE);
                    // The default of true means a device that never stored this flag counts as
                    // due.
                    boolean isRun_news = sp_news.getBoolean("isRun", true);
                    String date_news = sp_news.getString("date", "");
                    if (isRun_news) {
                        needLogin = true;
                    } else {
                        // Due again once the stored date string differs from today's, including
                        // the empty default, so the notice check runs at most once per calendar
                        // day after setNew_sp has recorded it.
                        if (!date_news.equals(new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()))) {
                            needLogin = true;
                        }

                    }
                    /**************************套餐**************************/
                    SharedPreferences sp_quanwang = mContext.getSharedPreferences("quanwangtuisong", Context.MODE_PRIVATE);
                    // Same default-true and daily-date rule as the notice check, applied to the
                    // "quanwangtuisong" file that setQuanwang_sp writes.
                    boolean isRun = sp_quanwang.getBoolean("isRun", true);
                    String date_quanwang = sp_quanwang.getString("date", "");
                    if (isRun) {
                        needLogin = true;
                    } else {
                        if (!date_quanwang.equals(new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()))) {
                            needLogin = true;
                        }
                    }
                    // Only the choice of login mode follows; with no user name on a non-CDMA phone
                    // nothing is started even when a reminder is due.
                    if (needLogin) {
                        Log.e("needlogin", "" + needLogin);
                        boolean chlogin = false;
                        if (!TextUtils.isEmpty(CommonUtil.getCurrentLoginUserName()))
                            chlogin = true;
                        else
                            chlogin = false;
                        if (phonetype == TelephonyManager.PHONE_TYPE_CDMA || chlogin) {
                            if (chlogin) {
                                isLogin = "0";
                                new LoginAsyn().execute(isLogin);
                            } else {
                                isLogin = "1";
                                new LoginAsyn().execute(isLogin);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Parses a server reply into a JsonBean: errorcode and msg are copied first, and response only
     * when errorcode is "00". A missing key, malformed JSON or a null argument throws inside the
     * try, and the bean then carries errorcode "02" with the exception text as msg.
     */
    private JsonBean getJsonBean(String strjson) {
        JsonBean jsonBean = new JsonBean();
        try {
            JSONObject jsonObject = new JSONObject(strjson.toString());
            // 获取errorcode msg等信息
            jsonBean.setErrorcode(jsonObject.getString("errorcode"));
            jsonBean.setMsg(jsonObject.getString("msg"));
            if (jsonBean.getErrorcode().equals("00"))
                jsonBean.setResponse(jsonObject.getJSONObject("response")
                        .toString());
        } catch (Exception ex) {
            TrackingHelper.trkExceptionInfo("getJsonBean",ex);
            jsonBean.setErrorcode("02");
            jsonBean.setMsg(ex.toString());
        }
        return jsonBean;
    }

    /**
     * Posts the data-usage alert under id 101, so a new alert replaces an earlier one instead of
     * stacking. FLAG_AUTO_CANCEL removes it when tapped, and the tap opens
     * ActContentByDefinedView. The argument is the crossed threshold percentage, e.g. 80 yields
     * text ending in "80%".
     */
    private void ToNotification(int percent_liuliang) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(ns);

        int icon = com.fenraren.R.drawable.ic_launcher;
        CharSequence tickerText = "您的流量超标了...";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Context context = mContext.getApplicationContext();
        CharSequence contentTitle = "广东天翼";
        CharSequence contentText = "您本月流量已超过（设定）值" + percent_liuliang + "%";
        Intent notificationIntent = new Intent(mContext, ActContentByDefinedView.class);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 101,
                notificationIntent, 0);
        notification.setLatestEventInfo(context, contentTitle, contentText,
                contentIntent);
        notificationManager.notify(101, notification);
    }

    /**
     * Balance counterpart of ToNotification, using id and request code 102; the argument is the
     * balance threshold in yuan, e.g. 50 is shown as "50元".
     */
    private void ToNotification_yue(int percent_liuliang) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(ns);

        int icon = com.fenraren.R.drawable.ic_launcher;
        CharSequence tickerText = "您的余额已不足...";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Context context = mContext.getApplicationContext();
        CharSequence contentTitle = "广东天翼";
        CharSequence contentText = "您本月余额已低于（设定）值" + percent_liuliang + "元";
        Intent notificationIntent = new Intent(mContext, ActContentByDefinedView.class);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 102,
                notificationIntent, 0);
        notification.setLatestEventInfo(context, contentTitle, contentText,
                contentIntent);
        notificationManager.notify(102, notification);
    }

    /**
     * Message alert under id and request code 11, showing the count of unread messages; unlike the
     * other two alerts, the Intent opened on tap carries the extra "$type" set to 11.
     */
    private void ToNotification_news(int percent_liuliang) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(ns);

        int icon = com.fenraren.R.drawable.ic_launcher;
        CharSequence tickerText = "您有新消息了...";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Context context = mContext.getApplicationContext();
        CharSequence contentTitle = "广东天翼";
        CharSequence contentText = "您有" + percent_liuliang + "条新消息.";
        Intent notificationIntent = new Intent(mContext, ActContentByDefinedView.class);
        Bundle bundle = new Bundle();
        bundle.putInt("$type", 11);
        notificationIntent.putExtras(bundle);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 11,
                notificationIntent, 0);
        notification.setLatestEventInfo(context, contentTitle, contentText,
                contentIntent);
        notificationManager.notify(11, notification);
    }
    /**
     * Runs the balance query through SaveGdctApi.YecxNews; on success the balance is read back
     * from the "info_cxye_new" entry of "user_info", not from the task's Boolean result.
     */
    class Qfcx extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            return sagegdapi.YecxNews();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    // Sent before any parsing, so the widget refresh goes out even if the stored
                    // JSON below fails to parse.
                    mContext.sendBroadcast(new Intent("widget.login.refresh"));// 查询余额完成后，
                    Log.e("result", result + "");
                    SharedPreferences sp = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    Log.e("yue", sp.getString("preconcertBalance", ""));
                    int strmoneyA = 0;
                    // Expects a JSON object whose "response" string holds another JSON object; an
                    // empty or missing entry throws, and the catch below ends the task without an
                    // alert.
                    JSONObject jsonObjectparent = new JSONObject(sp.getString("info_cxye_new", ""));
                    JSONObject jsonObject = new JSONObject(jsonObjectparent.getString("response"));
                    // 可用余额
                        strmoneyA = (int) Double.parseDouble(jsonObject.getString("yuekeyong_total"));
                    Log.e("yue", strmoneyA + "");
                    // Null means no threshold row is left to alert on today, so nothing is posted.
                    List<DBhelperManager_balance.Balance> array = GetBalance(mContext);
                    if (array != null) {
                        // 去掉低于当前余额的阈值
                        Iterator<DBhelperManager_balance.Balance> it = array.iterator();
                        while (it.hasNext()) {
                            DBhelperManager_balance.Balance balance = it.next();
                            // A threshold equal to the balance is kept, so a 50 yuan threshold
                            // still fires at a balance of exactly 50.
                            if (Integer.parseInt(balance.getBALANCE_DATA()) < strmoneyA)
                                it.remove();
                        }
                        // Example: balance 30 with thresholds 10, 50 and 100 leaves 50 and 100
                        // after filtering; 50 is the smallest, so one alert for 50 is posted and
                        // the row for 100 goes to update_isRemind.
                        if (array.size() > 1) {
                            // 只提醒最小的阈值，其余的标记为已提醒
                            int max = Integer.parseInt(array.get(0).getBALANCE_DATA());
                            for (int i = 0; i < array.size(); i++) {
                                if (Integer.parseInt(array.get(i).getBALANCE_DATA()) < max)
                                    max = Integer.parseInt(array.get(i).getBALANCE_DATA());
                            }
                            for (int i = 0; i < array.size(); i++) {
                                // Every row equal to the smallest value gets an alert, so two rows
                                // with the same threshold each post one, both under id 102.
                                if (Integer.parseInt(array.get(i).getBALANCE_DATA()) != max)
                                    DBhelperManager_balance.getInstance(mContext).update_isRemind(array.get(i).BALANCE_ID);
                                else {
                                    ToNotification_yue(Integer.parseInt(array.get(i).BALANCE_DATA));
                                    // Today's date and "0" go to update_date; GetBalance drops
                                    // rows whose hasremind value is "0" and whose date is today.
                                    DBhelperManager_balance.getInstance(mContext).update_date(array.get(i).getBALANCE_ID(), "" + new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
                                            .getInstance().getTime()), "0");
                                }
                            }
                        } else if (array.size() == 1) {
                            ToNotification_yue(Integer.parseInt(array.get(0).BALANCE_DATA));
                            DBhelperManager_balance.getInstance(mContext).update_date(array.get(0).getBALANCE_ID(), "" + new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
                                    .getInstance().getTime()), "0");
                        }
                    }
                }
            } catch (Exception ex) {
                // Any parse or database failure is reported and swallowed, so a failed check posts
                // nothing.
                TrackingHelper.trkExceptionInfo("onPostExecute",ex);
            }
        }

    }
    /**
     * Runs the data-usage query and, on success, compares the used percentage from "user_info"
     * with flow threshold rows to post a single alert value.
     */
    class LLCX extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            return sagegdapi.SaveapiapiLLCXs();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    mContext.sendBroadcast(new Intent("widget.login.refresh"));
                    // On success "liuliangfazhi" gets isChange false and today's date before any
                    // threshold work starts.
                    SharedPreferences sp = mContext.getSharedPreferences("liuliangfazhi",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp_edit = sp.edit();
                    sp_edit.putBoolean("isChange", false);

                    sp_edit.putString("date", new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
                            .getInstance().getTime()));
                    sp_edit.commit();

                    // 计算此时的流量百分比

                    SharedPreferences sp_llcx = mContext.getSharedPreferences("user_info",
                            Context.MODE_PRIVATE);
                    // -1 marks a value that was never stored.
                    float zll = sp_llcx.getFloat("LLCX_initValue", -1);
                    float syll = sp_llcx.getFloat("LLCX_usedValue", -1);
                    sp_llcx.getFloat("LLCX_spareValue", -1);
                    int percent = 0;
                    // If either value is missing, percent stays 0, and only thresholds of 0 or
                    // below survive the filter.
                    if (zll != -1 && syll != -1) {
                        // Example: 850 used of 1000 total gives round(85.0) = 85.
                        percent = Math.round(syll / zll * 100);
                        // 然后和流量阈值百分比比较
                    }

                    // A total of 0 or less, including the -1 default, ends here, so a percent
                    // built from a zero total (float division gives infinity or NaN, not an
                    // exception) is never used.
                    if (zll > 0) {
                        List<DBhelperManager_flow.Flow> array = GetFlow(mContext);
                        if (array != null) {
                            // 去掉高于当前已用百分比的阈值
                            Iterator<DBhelperManager_flow.Flow> it = array.iterator();
                            while (it.hasNext()) {
                                DBhelperManager_flow.Flow flow = it.next();
                                // A threshold equal to percent is kept: at 80 percent a threshold
                                // of 80 still fires.
                                if (Integer.parseInt(flow.getFLOW_DATA()) > percent)
                                    it.remove();
                            }
                            // Example: 85 percent used with thresholds 50, 80 and 90 leaves 50 and
                            // 80; 80 is the largest, so one alert for 80 is posted and the row for
                            // 50 goes to update_isRemind.
                            if (array.size() > 1) {
                                // 只提醒最大的阈值，其余的标记为已提醒
                                int max = 0;
                                for (int i = 0; i < array.size(); i++) {
                                    if (Integer.parseInt(array.get(i).getFLOW_DATA()) > max)
                                        max = Integer.parseInt(array.get(i).getFLOW_DATA());
                                }
                                for (int i = 0; i < array.size(); i++) {
                                    if (Integer.parseInt(array.get(i).getFLOW_DATA()) != max)
                                        DBhelperManager_flow.getInstance(mContext).update_isRemind(array.get(i).FLOW_ID);
                                    else {

                                        ToNotification(Integer.parseInt(array.get(i).FLOW_DATA));
                                        DBhelperManager_flow.getInstance(mContext).update_date(array.get(i).getFLOW_ID(), "" + new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
                                                .getInstance().getTime()), "0");

                                    }

                                }
                            } else if (array.size() == 1) {

                                ToNotification(Integer.parseInt(array.get(0).FLOW_DATA));
                                DBhelperManager_flow.getInstance(mContext).update_date(array.get(0).getFLOW_ID(), "" + new SimpleDateFormat("yyyy年MM月dd日").format(Calendar
                                        .getInstance().getTime()), "0");

                            }
                        }
                    }
                }

            } catch (Exception ex) {
                TrackingHelper.trkExceptionInfo("onPostExecute",ex);
            }
        }

    }
    /**
     * Takes one parameter, the login mode, and returns the raw reply text from
     * SaveGdctApi.LoginCheck, or "" when no call is made.
     */
    class LoginAsyn extends AsyncTask<String, String, String> {
        private String phone = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);

            String strResult = "";
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();

            imsi = CommonUtil.getImsi();// 获取手机卡的缩写
            String versionName = "";
            int versionCode = 0;
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi;

            // If the package lookup fails, versionName stays "" and versionCode 0, and these
            // defaults are still saved below.
            try {

                pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                versionCode = pi.versionCode;
                versionName = pi.versionName;

            } catch (NameNotFoundException e) {
                TrackingHelper.trkExceptionInfo("doInBackground",e);
            }
            // Device and app details are saved to the "version" preferences before each login
            // attempt, in either mode.
            SharedPreferences version = mContext.getSharedPreferences("version", Context.MODE_PRIVATE);

            String strphonetype = Build.MODEL;
            strphonetype = CommonUtil.replaceBlank(strphonetype);
            Editor veditor = version.edit();
            veditor.putString("versionName", versionName);
            veditor.putString("min", imsi);
            veditor.putString("imei", imei);
            veditor.putInt("versionCode", versionCode);
            veditor.putString("phonetype", strphonetype);
            veditor.commit();

            // 使用保存的账号密码登录
            if (params[0].equals("0")) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
                String usernumber = settings.getString("usernumber_op", "");
                phone = usernumber;
                String password = settings.getString("password_op", "");
                // With either value empty no call is made and strResult stays "", which makes the
                // JSONObject constructor in onPostExecute throw; the catch there only reports it.
                if (!usernumber.equals("") && !password.equals("")) {
                    strResult = sagegdapi.LoginCheck("2", usernumber,
                            password, "3", "", "");
                }
            }

            else {
                // Any parameter other than "0" takes this branch.
                phone = imsi;
                // 没有登录过的号码时按imsi登录
                strResult = sagegdapi.LoginCheck("1", "", "", "3", "", "");

            }
            return strResult;
        }

        /**
         * Only errorcode "00" changes anything; other codes are ignored without a message.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonobject = new JSONObject(result.toString());
                // 获取errorcode等信息
                String strerrorcode = jsonobject.getString("errorcode");
                if (strerrorcode.equals("00")) {
                    JSONObject post = jsonobject.getJSONObject("response");
                    SharedPreferences user = mContext.getSharedPreferences("user_info",
                            Context.MODE_PRIVATE);
                    Editor editor = user.edit();

                    // This commit runs on its own, so if a later getString throws on a missing
                    // key, "user_info" is left without the fields that follow.
                    editor.clear(); // 清除旧的用户数据
                    editor.commit();
                    editor.putString("userNumber", post.getString("phone"));
                    editor.putString("userName", post.getString("userName"));
                    editor.putString("areaCode", post.getString("areaCode"));
                    editor.putString("sessid", post.getString("sessionkey"));
                    editor.putString("paytype", post.getString("payType"));
                    // Kept in the field for the pay-type checks below; the same value is saved as
                    // "paytype".
                    type = post.getString("payType");
                    editor.putString("mintype", post.getString("phone"));
                    editor.putString("custSort", post.getString("custSort"));
                    editor.putString("newUpdatetime", post.getString("newUpdatetime"));
                    editor.putString("birthDay", post.getString("birthDay"));
                    editor.putString("reserve", post.getString("reserve"));
                    editor.putString("act_msg", post.getString("act_msg"));
                    editor.putString("soundswitch", post.getString("soundswitch"));
                    editor.commit();

                    // Pay type "1" triggers an extra SaveGdctApi call, made directly from this
                    // callback.
                    if (type.equals("1")) {
                        SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
                        sagegdapi.SaveapiSSHFCXs();

                    }

                    // This branch starts all three background queries and records both daily push
                    // flags without checking them; the else branch checks each flag first.
                    if (Sp_thresholdAlert.get_hasRemindToday(mContext)) {

                        Sp_thresholdAlert.setDate_hasRemindToday(mContext, true);

                        // 执行余额的提醒查询
                        Qfcx balanceTask = new Qfcx();
                        // execute returns at once, so the flag updates below run while the query
                        // is still in progress.
                        balanceTask.execute();
                        Sp_thresholdAlert.setThresholdAlert_Balance(mContext,
                                false, (new SimpleDateFormat("yyyy年MM月dd日"))
                                        .format(Calendar.getInstance().getTime()));

                        SharedPreferences user_1 = mContext
                                .getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        // Reads back the number just stored from the login response.
                        String num_phone = user_1.getString("userNumber", "");
                        // 流量守护状态设置
                        Sp_thresholdAlert.setInitialization_Flow(mContext,
                                false, num_phone);

                        // 执行流量的提醒查询
                        LLCX flowTask = new LLCX();
                        flowTask.execute();
                        Sp_thresholdAlert.setThresholdAlert_flow(mContext,
                                false, (new SimpleDateFormat("yyyy年MM月dd日"))
                                        .format(Calendar.getInstance().getTime()));

                        String num_phone_1 = mContext
                                .getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userNumber", "");
                        Sp_thresholdAlert.setInitialization_Balance(mContext,
                                false, num_phone_1);

                        // Started after the balance and flow tasks; setNew_sp and setQuanwang_sp
                        // then record today as done.
                        ScanData scanTask = new ScanData();
                        scanTask.execute();
                        setNew_sp();
                        setQuanwang_sp();

                    }
                    else {
                        // The balance and flow flags are checked independently, so one login can
                        // start both tasks.
                        if (Sp_thresholdAlert.getThresholdAlert_Balance(mContext)) {

                            Qfcx balanceTask = new Qfcx();
                            balanceTask.execute();
                            Sp_thresholdAlert.setThresholdAlert_Balance(mContext,
                                    false, (new SimpleDateFormat("yyyy年MM月dd日"))
                                            .format(Calendar.getInstance().getTime()));

                            SharedPreferences user_1 = mContext
                                    .getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            String num_phone = user_1.getString("userNumber", "");
                            Sp_thresholdAlert.setInitialization_Flow(mContext,
                                    false, num_phone);

                        }

                        if (Sp_thresholdAlert.getThresholdAlert_flow(mContext)) {
                            LLCX flowTask = new LLCX();
                            flowTask.execute();
                            // Pay type "1" here also calls SaveapiSSHFCX, but only when the flow
                            // check is due.
                            if (type.equals("1")) {
                                SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
                                sagegdapi.SaveapiSSHFCX();
                            }
                            Sp_thresholdAlert.setThresholdAlert_flow(mContext,
                                    false, (new SimpleDateFormat("yyyy年MM月dd日"))
                                            .format(Calendar.getInstance().getTime()));


                            SharedPreferences user_1 = mContext
                                    .getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            String num_phone = user_1.getString("userNumber", "");
                            Sp_thresholdAlert.setInitialization_Balance(mContext,
                                    false, num_phone);

                        }

                        // 公告处理，每天一次
                        SharedPreferences sp_news = mContext.getSharedPreferences("newstixing",
                                Context.MODE_PRIVATE);
                        // Same default-true and daily-date rule as in onReceive; setNew_sp runs
                        // before the scan, so today is recorded even if the scan finds nothing.
                        boolean isRun_news = sp_news.getBoolean("isRun", true);
                        String date_news = sp_news.getString("date", "");
                        if (isRun_news) {
                            setNew_sp();
                            ScanData scanTask = new ScanData();
                            scanTask.execute();
                        } else {
                            if (!date_news.equals(new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()))) {
                                setNew_sp();
                                ScanData scanTask = new ScanData();
                                scanTask.execute();

                            }
                        }

                        // 套餐保存
                        SharedPreferences sp_quanwang = mContext.getSharedPreferences("quanwangtuisong",
                                Context.MODE_PRIVATE);
                        // Only the flag and date are refreshed for this item; no query is started
                        // here.
                        boolean isRun = sp_quanwang.getBoolean("isRun", true);
                        String date_quanwang = sp_quanwang.getString("date", "");
                        if (isRun) {

                            setQuanwang_sp();

                        } else {
                            if (!date_quanwang.equals(new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()))) {
                                setQuanwang_sp();

                            }
                        }


                    }

                }


            } catch (Exception ex) {
                // Covers the empty reply from doInBackground as well as any missing response key.
                TrackingHelper.trkExceptionInfo("onPostExecute",ex);
            }

        }
    }
    /**
     * Calls queryMessage with first argument "1" over a span from getBeforeMoth(calendar, -6) up
     * to now, then posts one alert with the count of returned messages whose status is "0".
     */
    class ScanData extends AsyncTask<Void, Void, List<Message>> {


        @Override
        protected List<Message> doInBackground(Void... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
            Calendar calendar = Calendar.getInstance();
            // endTime is taken before the same calendar is passed to getBeforeMoth.
            String endTime = CommonUtil.getTime(calendar);
            String startTime = CommonUtil.getBeforeMoth(calendar, -6);
            return sagegdapi.queryMessage("1",startTime, endTime);
        }

        @Override
        protected void onPostExecute(List<Message> result) {
            // A null result posts nothing.
            if (result != null) {
                // 让通知栏提醒用户
                int count_message = 0;
                for (int i = 0, j = result.size(); i < j; i++) {
                    if ("0".equals(result.get(i).getStatus())) {
                        count_message++;
                    }
                }
                // Zero unread messages means no alert; otherwise the count replaces any earlier
                // alert under id 11.
                if (count_message > 0) {
                    ToNotification_news(count_message);
                }
            }
        }

    }

    /**
     * Returns the flow rows from inquiry_FLOWISREMIND minus those whose hasremind value is "0" and
     * whose date is today, or null instead of an empty list; LLCX relies on that null to skip
     * alerting.
     */
    public static List<DBhelperManager_flow.Flow> GetFlow(Context mcontext) {
        List<DBhelperManager_flow.Flow> array = new ArrayList<DBhelperManager_flow.Flow>();

        array = DBhelperManager_flow.getInstance(mcontext).inquiry_FLOWISREMIND();
        // 去掉今天已经提醒过的记录
        Iterator<DBhelperManager_flow.Flow> it = array.iterator();
        while (it.hasNext()) {
            DBhelperManager_flow.Flow flow = it.next();
            // A row marked "0" on an earlier day stays in the list, so it can be returned again on
            // a later day.
            if (flow.getFLOW_HASREMIND().equals("0")) {
                if (flow.getFLOW_DATE().equals((new SimpleDateFormat("yyyy年MM月dd日"))
                        .format(Calendar.getInstance().getTime()))) {
                    it.remove();
                }
            }
        }
        // Converting empty to null means callers must test for null rather than for size zero.
        if (array.size() == 0) {
            array = null;
        }
        return array;
    }

    /**
     * Balance counterpart of GetFlow with the same filtering rule and the same null-for-empty
     * result, used by Qfcx.
     */
    public static List<DBhelperManager_balance.Balance> GetBalance(Context mcontext) {
        List<DBhelperManager_balance.Balance> array = new ArrayList<DBhelperManager_balance.Balance>();
        array = DBhelperManager_balance.getInstance(mcontext).inquiry_FLOWISREMIND();
        // 去掉今天已经提醒过的记录
        Iterator<DBhelperManager_balance.Balance> it = array.iterator();
        while (it.hasNext()) {
            DBhelperManager_balance.Balance flow = it.next();
            if (flow.getBALANCE_HASREMIND().equals("0")) {
                if (flow.getBALANCE_DATE().equals((new SimpleDateFormat("yyyy年MM月dd日"))
                        .format(Calendar.getInstance().getTime()))) {
                    it.remove();
                }
            }
        }
        if (array.size() == 0) {
            array = null;
        }
        return array;
    }

    /**
     * Records the notice check as done for today: isRun false plus today's date make the checks in
     * onReceive and LoginAsyn skip it until the date string changes.
     */
    private void setNew_sp() {
        SharedPreferences sp_news = mContext.getSharedPreferences("newstixing",
                Context.MODE_PRIVATE);
        Editor et_news = sp_news.edit();
        et_news.putBoolean("isRun", false);
        et_news.putString("date", new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()));
        et_news.commit();
    }

    /**
     * Does the same for the package push in "quanwangtuisong", with the same effect on both daily
     * checks.
     */
    private void setQuanwang_sp() {
        SharedPreferences sp_11 = mContext.getSharedPreferences("quanwangtuisong",
                Context.MODE_PRIVATE);
        Editor et_quanwangtuisong = sp_11.edit();
        et_quanwangtuisong.putBoolean("isRun", false);
        et_quanwangtuisong.putString("date", new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()));
        et_quanwangtuisong.commit();
    }
}
