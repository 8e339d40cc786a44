/*
 * Runs one cell-signal test. Init registers a phone listener that keeps a CellSignalInfo collector
 * current, starts a fetch thread and starts a 100 ms polling timer. Start moves the state to
 * eWaiting; the timer then calls StartTest once TaskGlobal.isDue allows it, and calls StopTest
 * when the CellReport goes stale, which uploads the report on a new thread. Background threads
 * post to the handler: message 26 passes the fetched ReportResult to the collector, and message 27
 * marks the task eComplete and calls Close. Init must come before Start, since the timer and the
 * collector used by StartTest are created there.
 */
package com.Telrerix.Object;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.OblaFen.OblaFen;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskState;
import com.zenvilix.Task.traffic.TaskType;
import com.zenvilix.engine.net.NetworkApi;
import com.zenvilix.engine.task.JobTest;
import com.zenvilix.report.CellReport;
import com.zenvilix.report.CellSignalInfo;
import com.zenvilix.report.ReportResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 信号测试业务
 * CleanPar, 清除配置
 * Init, 初始化业务
 * Start, 启动
 * Stop, 停止
 */
public class SignalTestObject {

    String logTag = "SignalTestObject";
    public Context context;
    //上下文对象

    private StateListener stateListener = null;
    /**
     * Kept so Close can unregister the listener with LISTEN_NONE.
     */
    private TelephonyManager telephonyManager = null;

    /**
     * Created in Init only while null and cleared in Close, so an Init after Close gets a fresh
     * timer.
     */
    private Timer pollTimer;
    //执行检测的定时任务对象
    private TimerTask pollTask;
    //执行检测的任务
    long startTime;
    //启动时间
    TaskState state = TaskState.eReady;
    //任务状态
    CellReport signalTester = null;
    //周期性的测试信号
    long timeoutMs = 15000L;
    //信号测试时长
    CellSignalInfo collector;


    //采集信号



    final Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds this object, so
        // that thread must have one. Message 26 carries the fetch report and message 27 the upload
        // response string.
        @Override
        public void handleMessage(Message msg) {
            //处理测试结果, 上报测试结果
            switch (msg.what) {
                case 26:  {
                    if (collector != null) {
                        collector.onResult((ReportResult) msg.obj);
                    }
                    break;
                }
                case 27: {
                    String resutl = (String)msg.obj;
                    // Only the exact string ok counts as success; any other response is logged as
                    // a failure but still completes the task below.
                    if (resutl.equals("ok")) {
                        Log.i(logTag, "上传成功...");
                    } else {
                        Log.i(logTag, "上传失败...");
                    }
                    //上传完成, 置为完成状态
                    state = TaskState.eComplete;
                    // Close runs after success and failure alike, so the listener and timer stop
                    // once any upload finishes.
                    Close();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Runs JobTest.runTest off the caller's thread; its report reaches the collector through
     * message 26, which is dropped if the collector does not yet exist.
     */
    private Runnable fetchRunnable = new Runnable() {
        public void run(){
            ReportResult report = JobTest.runTest(context);
            handler.sendMessage(Message.obtain(handler, 26, report));
        }
    };

    /**
     * Serializes signalTester after finish has been called and uploads it; StopTest sets
     * eUploading before starting this thread.
     */
    private Runnable uploadRunnable = new Runnable() {
        public void run(){
            String result = NetworkApi.uploadResult(context, signalTester.toJson(), TaskType.eSignal, 1);
            handler.sendMessage(Message.obtain(handler, 27, result));
        }
    };

    /**
     * The collector is not created here, so Init must run before StartTest uses it.
     */
    public SignalTestObject(Context contextVal) {
        context = contextVal;
        signalTester = new CellReport(context, 1000, TaskGlobal.account);
    }

    /**
     * Called from the timer thread. It takes one immediate sample with the current coordinates,
     * then sets eTesting so that later signal callbacks and the staleness check apply.
     */
    final void StartTest(){
        signalTester.start(TaskGlobal.accountLink, "");
        collector.setAccount(TaskGlobal.netChecker.latitude, TaskGlobal.netChecker.longitude);
        signalTester.sample(context, collector, TaskGlobal.netChecker, 0.0, 0.0, 0L);
        state = TaskState.eTesting;
    }

    /**
     * The synchronized state check means the timer's stale path and a manual Stop cannot both
     * start an upload: the first caller moves eTesting to eUploading, and the second sees another
     * state and does nothing.
     */
    final synchronized void StopTest(){
        if (state == TaskState.eTesting) {
            state = TaskState.eUploading;
            signalTester.finish();
            (new Thread(uploadRunnable)).start();
        }
    }

    /**
     * Each teardown step checks for null and clears its field, so a repeated call skips both
     * steps; OblaFen.exit still runs again when signalFlag is 1.
     */
    final void Close() {
        if (telephonyManager != null && stateListener != null) {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
            stateListener = null;
        }

        try {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer.purge();
                pollTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With signalFlag 1, closing also tears down OblaFen and its location client.
        if (TaskGlobal.signalFlag == 1) {
            OblaFen.exit();
        }

    }


    public static SignalTestObject newInstance(Context context) {
        return new SignalTestObject(context);
    }

    /**
     * commit writes the cleared SignalStrengthFar preferences synchronously on the calling thread.
     */
    public void CleanPar() {
        SharedPreferences preferences = context.getSharedPreferences("SignalStrengthFar", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }
    //清除配置信息

    public void Init() {
        // Init and Start both re-initialize OblaFen when needed, since Close may have called
        // OblaFen.exit.
        if (!OblaFen.IsInit()) {
            OblaFen.Init(context);
        }


        try {
            // The collector and phone listener are created whenever no listener is registered, as
            // after Close. Other Init calls skip this block and only start a new fetch and, if
            // needed, a new timer.
            if (collector == null || stateListener == null) {
                collector = new CellSignalInfo(context);
                collector.sdkVersion = Build.VERSION.SDK_INT;

                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                stateListener = new StateListener();

                // LISTEN_CELL_INFO is requested only from API 17, the level where
                // onCellInfoChanged is delivered.
                if (Build.VERSION.SDK_INT < 17) {
                    telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                } else {
                    telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);
                }
            }
            // A fetch thread starts on every Init call, even when the listener block was skipped.
            new Thread(fetchRunnable).start();

            if (pollTimer == null) {
                pollTimer = new Timer();
                pollTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Only eWaiting and eTesting act here; other states do nothing, so the
                        // timer idles until Start or after the upload.
                        switch (state) {
                            case eWaiting: {
                                if (TaskGlobal.isDue(startTime, true)) {
                                    StartTest();
                                }
                                break;
                            }

                            case eTesting: {
                                if (signalTester.isStale(timeoutMs)) {
                                    StopTest();
                                }
                                break;
                            }

                        }
                    }
                };
                // First run after 100 ms, then every 100 ms, so the start time and staleness are
                // noticed within about a tenth of a second.
                pollTimer.schedule(pollTask, 100, 100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //初始化上下文业务


    public void Start() {
        if (!OblaFen.IsInit()) {
            OblaFen.Init(context);
        }
        // In any other state, state and startTime stay untouched, so a second test cannot start
        // while one is waiting, testing or uploading.
        if (state == TaskState.eReady || state == TaskState.eComplete) {
            state = TaskState.eWaiting;
            startTime = System.currentTimeMillis();
        }
    }
    //启动采样, 如果当前处于采样中, 则直接退出, 不允许同事采集多个业务

    public void Stop() {
        // Has an effect only while testing; a Stop during eWaiting leaves the timer to start the
        // test later.
        StopTest();
    }
    //人为停止采样

    /**
     * 监听小区与信号变化, 更新采集信息
     */
    class StateListener extends PhoneStateListener {
        /**
         * The collector is cleared first so that it holds only the latest list. Matching uses
         * exact class names, so cell types other than LTE, CDMA and GSM are skipped.
         */
        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfo) {
            super.onCellInfoChanged(cellInfo);
            String cellName;
            try {
                collector.clear();
                if (cellInfo != null) {
                    for (CellInfo info : cellInfo) {
                        cellName = info.getClass().getName();
                        if (cellName.equals(CellInfoLte.class.getName())) {
                            collector.addLteInfo(info);
                        } else if (cellName.equals(CellInfoCdma.class.getName())) {
                            collector.addCdmaInfo(info);
                        } else if (cellName.equals(CellInfoGsm.class.getName())) {
                            collector.addGsmInfo(info);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * With a null location, clear has already run when getClass throws, and the exception is
         * caught and printed.
         */
        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            String cellName;
            try {
                collector.clear();
                cellName = location.getClass().getName();
                if (cellName.equals(CdmaCellLocation.class.getName())) {
                    collector.addCdmaLocation(location);
                } else if (cellName.equals(GsmCellLocation.class.getName())) {
                    collector.addGsmLocation(location);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Has no try block; collector is assigned in Init before the listener is registered.
         * Samples go into the report only while the state is eTesting.
         */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            collector.updateSignal(signalStrength, TaskGlobal.netChecker.latitude, TaskGlobal.netChecker.longitude);
            collector.setSimSlot(0);

            if (state == TaskState.eTesting) {
                signalTester.sample(context, collector, TaskGlobal.netChecker, 0.0, 0.0, 0L);
            }
        }
    }
}
