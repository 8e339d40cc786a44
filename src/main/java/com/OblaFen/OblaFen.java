/*
 * Process-wide entry point holding the shared appContext that InitTask reads, plus one location
 * client. Init does its work only while appContext is null: it restores saved plugin info, starts
 * InitTask on a new thread only when that restore returns false, then starts location listening.
 * exit stops the client only if it is started, then clears appContext, so IsInit turns false and a
 * later Init runs again.
 */
package com.OblaFen;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.engine.check.ResponseChecker;

/**
 * TaskLibrary对外函数
 */

public class OblaFen {

    static Context appContext = null;
    private static LocationClient locationClient = null;
    private static Runnable initRunnable = new InitTask();

    /**
     * 程序初始化函数
     */
    public synchronized static void Init(Context context) {
        if (appContext == null) {
            appContext = context;
            //恢复历史配置
            if (!TaskGlobal.restorePluginInfo(context)) {
                (new Thread(initRunnable)).start();
            }
            //开始监听定位函数
            startLocationListen();
        }
    }

    public static boolean IsInit() {
        return appContext != null;
    }


    public static void exit() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }

        appContext = null;
    }

    /**
     * 监听定位信息
     */
    private static void startLocationListen() {
        if (locationClient == null) {
            locationClient = new LocationClient(appContext);	//构造LocationClient客户端类
            // The object returned by ResponseChecker.check replaces the client, so the listener is
            // registered on that returned object and it is the one started.
            locationClient = ResponseChecker.check(locationClient);
            locationClient.registerLocationListener(new LocationReceiver()); //注册监听函数

            locationClient.start();
        }
    }

}
