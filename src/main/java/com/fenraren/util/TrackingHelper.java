/*
 * Wraps the shared ADMS_Measurement instance for page, click and login tracking. Every call starts
 * with getMeasurement, which clears pending variables and reapplies the common evars (app version,
 * code version, channel, and account and city when known), so callers set their own variables
 * after it. Page-level extras collect in the static contextData table, and the next startActivity
 * sends and clears them. configureAppMeasurement must run first: it caches the application context
 * that the SharedPreferences helpers need and restores the saved account and city.
 */
package com.fenraren.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.common.LogEx;

import java.util.Hashtable;

public class TrackingHelper
{
    // 调试信息的TAG
    private final static String TAG = "measurement";
    // 版本号
    private final static String info_codeVersion = "20150709";

    /** * 收集数据门店号 * */
    private final static String info_rsid = "YOUR_ADMS_RSID";
    /** * 收集数据的URL * */
    private final static String info_server = "tracking.example/insight";
    /** * 渠道号 * */
    private final static String info_channel = "app"
            + GdctApplication.getInstance().getResources()
                    .getString(R.string.market_channel_id);

    // 事件对应的变量
    private static String state_login = "loginEvent";

    // 收集App信息body附加参数
    private static final String info_appVersion = GdctApplication.getInstance()
            .getResources().getString(R.string.app_version);
    // end收集App信息body附加参数

    // 收集用户信息body附加参数
    private static String info_city = "";
    /**
     * An empty account or city means unknown, and getMeasurement then leaves evar 11 or 12 unset.
     */
    private static String info_account = "";
    // end 收集用户信息body附加参数

    // 流程信息相关参数

    private static String state_lastPage = "";
    // end流程信息相关参数

    private static boolean state_isFirstStart = true;

    // 缓存Context对象
    private static Context appContext = null;
    // 发送上下文参数
    private static Hashtable<String, Object> contextData = null;

    /**
     * 初始化 插桩初始化代码
     * 
     * @param activity
     */
    public static void configureAppMeasurement(Activity activity)
    {

        try
        {
            // The body runs once per process; the flag is cleared only at the end, so if a step
            // throws, the next call tries again.
            if (state_isFirstStart)
            {
                // getLocalData and saveLocalData do nothing until appContext is set here.
                appContext = activity.getApplicationContext();
                info_account = getLocalData("account");
                info_city = getLocalData("city");

                // This call also creates contextData, which the exception report below passes to
                // track.
                ADMS_Measurement measurement = getMeasurement();
                measurement.configureMeasurement(info_rsid, info_server);

                // 从本地存储中取出异常信息
                String vrb19 = getLocalData("exception");
                // A non-blank saved value is reported once, with evar 18 set to 1 and the text in
                // evar 20; the stored value is blanked before tracking so that it is not sent
                // again on a later start even if track throws.
                if (vrb19 != null && !vrb19.trim().equals(""))
                {
                    saveLocalData("exception", "");
                    measurement.setEvar(18, "1");
                    measurement.setEvar(20, vrb19);
                    measurement.track(contextData); // 带变量的页面/事件 跟踪
                    // Clearing both the variables and contextData keeps this report from leaking
                    // into the next tracked page.
                    measurement.clearVars();
                    contextData.clear();
                }

                state_isFirstStart = false;
            }

        }
        catch (Exception e)
        {
            trkExceptionInfo("configureAppMeasurement", e);
        }

    }

    /**
     * 开始Activity
     * 
     * @param activity_Page
     */
    public static void startActivity(Activity activity, String activity_Page)
    {
        if (activity != null)
        {
        	 try
             {
        		 
        	 
            LogEx.d(TAG, "start:" + activity_Page);
           
                ADMS_Measurement measurement = getMeasurement();
                measurement.startActivity(activity);

                // The page name joins any values that trkButtonClickNextSend queued since the last
                // page.
                contextData.put("trkPageName", activity_Page);
                // 上一个页面名称
                if (state_lastPage != null && !state_lastPage.equals(""))
                {
                    // evar 16 carries the previous page: starting A and then B sends B with evar
                    // 16 = A, while the first page sends none.
                    measurement.setEvar(16, state_lastPage);
                }

                measurement.track(contextData); // 带变量的页面/事件 跟踪

                measurement.clearVars();
                contextData.clear();

                // This is updated only after a successful track, so a page whose tracking throws
                // is not recorded as the last page.
                state_lastPage = activity_Page;

            }
            catch (Exception e)
            {
                trkExceptionInfo("startActivity", e);
            }
        }
    }

    /**
     * 结束Activity
     */
    public static void stopActivity()
    {
    	
        try
        {
        	
            LogEx.d(TAG, "stopActivity");
            ADMS_Measurement measurement = getMeasurement();
            measurement.stopActivity();
        }
        catch (Exception e)
        {
            trkExceptionInfo("stopActivity", e);
        }
    }

    /**
     * 按钮跟踪事件，立即发送
     * 
     * @param button_Name
     */
    public static void trkButtonClick(String button_Name)
    {
        try
        {
        	
            ADMS_Measurement measurement = getMeasurement();
            measurement.setEvar(21, button_Name);
            // Sent at once, with the common evars from getMeasurement plus the button name in evar
            // 21.
            measurement.track();
        }
        catch (Exception e)
        {
            trkExceptionInfo("trkButtonClick", e);
        }
    }

    /**
     * 按钮跟踪事件，放入上下文参数，随下一次startActivity一起发送
     * 
     * @param button_Name
     */
    public static void trkButtonClickNextSend(String button_Name)
    {
        try
        {
            // Key v21 stays in contextData until startActivity tracks with it and clears the
            // table.
            contextData.put("v21".toString(), button_Name);
        }
        catch (Exception e)
        {
            trkExceptionInfo("trkButtonClickNextSend", e);
        }
    }

    /**
     * 用户登录事件
     * 
     * @param account
     * @param city
     */
    public static void trackUserLogin(String account, String city)
    {
        try
        {
        	
            // Persisted so that the next configureAppMeasurement restores the account and city
            // after a restart.
            saveLocalData("account", account);
            saveLocalData("city", city);

            info_account = account;
            info_city = city;

            ADMS_Measurement measurement = getMeasurement();
            // Set again because getMeasurement sets evar 11 and 12 only for non-empty values; here
            // they are sent even when empty, together with the login event.
            measurement.setEvar(11, info_account);
            measurement.setEvar(12, info_city);
            measurement.setEvents(state_login);
            measurement.track(); // 带变量的页面/事件 跟踪
        }
        catch (Exception e)
        {
            trkExceptionInfo("trackUserLogin", e);
        }
    }

    /**
     * 采用try ,catch mothod时候调用
     * 
     * @param method
     * @param e
     */
    public static void trkExceptionInfo(String method, Exception e)
    {
    	//不在记录Exception信息。
    }

    /**
     * 保存本地数据
     * 
     * @param saveKey
     * @param saveData
     */
    public static void saveLocalData(String saveKey, String saveData)
    {
        if (appContext != null)
        {
            try
            {
                SharedPreferences sp = appContext
                        .getSharedPreferences("gdct_android_track",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(saveKey, saveData);
                // commit writes synchronously; its result and any exception are ignored.
                editor.commit();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * 读取本地信息
     * 
     * @param readKey
     * @return
     */
    public static String getLocalData(String readKey)
    {
        // Returns "" for a missing key, a null stored value or any failure, including appContext
        // still null before configureAppMeasurement, so callers never get null.
        String localData = "";
        try
        {
            SharedPreferences sp = appContext.getSharedPreferences(
                    "gdct_android_track", Context.MODE_PRIVATE);
            localData = sp.getString(readKey, "");
            if (localData == null)
                localData = "";
        }
        catch (Exception e)
        {
            trkExceptionInfo("getLocalData", e);
        }

        return localData;
    }

    /**
     * 创建ADMS_Measurement对象
     * 
     * @return
     */
    public static ADMS_Measurement getMeasurement()
    {
        ADMS_Measurement result = null;
        try
        {
            // The one shared instance is reused on every call, and contextData is created here on
            // first use.
            result = ADMS_Measurement.sharedInstance();

            if (contextData == null)
                contextData = new Hashtable<String, Object>();

            // Clearing first drops anything set since the last track, so each call starts from
            // only the common variables below.
            result.clearVars();

            // info_appVersion
            result.setEvar(1, info_appVersion);
            // 版本号
            result.setEvar(3, info_codeVersion);

            // 渠道号
            result.setEvar(4, info_channel);

            // 账号和城市
            if (info_account != null && !info_account.equals(""))
                result.setEvar(11, info_account);

            if (info_city != null && !info_city.equals(""))
                result.setEvar(12, info_city);

        }
        catch (Exception e)
        {
            trkExceptionInfo("ADMS_Measurement", e);
        }
        // Null only if sharedInstance itself throws.
        return result;
    }

}
