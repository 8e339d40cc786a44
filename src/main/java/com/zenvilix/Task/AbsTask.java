package com.zenvilix.Task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenvilix.Task.traffic.AppType;
import com.zenvilix.Task.traffic.LineSink;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskState;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.location.LocationInfo;
import com.zenvilix.report.CellReport;
import com.zenvilix.report.CellSignalInfo;

import java.util.Timer;

import org.json.JSONArray;

/**
 * 测试任务基类. execute() runs the task on the calling thread through TaskRunner: prepare, the
 * test itself (runTest, inside finish), then complete. While it runs, the phone's signal and cells
 * are sampled into cellCollector, cellReport and reporter.
 */
public abstract class AbsTask implements LineSink {
    private static final String logTag = "AbsTask";
    /** 宿主应用类型 */
    public static AppType appType;

    public Context context;
    public volatile TaskState state;
    public TaskType taskType;
    public int typeId;
    public int index;
    public long startMillis;
    public long endMillis;
    public int netType;
    public String carrier;
    public String taskTypeName;
    public boolean passed;
    public String remark1;
    public String remark2;
    public SignalStrength signalStrength;
    public CellSignalInfo cellCollector;
    public CellReport cellReport;
    public SpeedAggregator reporter;
    public LocationInfo geo;
    public boolean btsEnabled;
    public CellSignalInfo btsInfo;
    public boolean anteEnabled;
    public AnteInfo anteInfo;
    /** 任务号，结果行的第一列 */
    protected String testTime;

    private boolean sendAndSave;
    private TaskCallback callback;
    private boolean asyncable;
    private boolean autoDelete;
    private boolean customDns;
    private boolean selected;
    private Timer timer;
    private PhoneStateMonitor monitor;

    protected AbsTask(TaskType type, Context context, boolean sendAndSave, TaskCallback callback,
                      boolean asyncable, boolean autoDelete) {
        this.taskType = type;
        this.context = context;
        this.sendAndSave = sendAndSave;
        this.callback = callback;
        this.asyncable = asyncable;
        this.autoDelete = autoDelete;
        this.state = TaskState.eReady;
        this.typeId = type.ordinal();
        this.taskTypeName = type.name();
        this.carrier = "";
        this.remark1 = "";
        this.remark2 = "";
        this.testTime = "";
        this.selected = true;
        this.cellCollector = new CellSignalInfo(context);
        this.cellReport = new CellReport(context, 1000, TaskGlobal.account);
        this.reporter = new SpeedAggregator();
        this.geo = new LocationInfo();
        this.btsEnabled = true;
        this.btsInfo = cellCollector;
        this.anteEnabled = true;
        this.anteInfo = new AnteInfo(false);
    }

    /** Runs the test itself. */
    protected abstract void runTest();

    public abstract JSONArray getResultRow();

    public abstract JSONArray fillResults(JSONArray data);

    public abstract double getAvgSpeed();

    public abstract double getAvgTraffic();

    public abstract double getSuccessRate();

    public abstract String getTaskName();

    public abstract AbsTaskResult getResult();

    public abstract String getHost();

    /** Runs the whole task on the calling thread and returns when it has ended. */
    public final void execute() {
        new TaskRunner(this).run();
    }

    @Override
    public void log(String line) {
        Log.i(logTag, line);
    }

    /** 进度信息 */
    final void report(String msg) {
        log(msg);
    }

    static void prepare(AbsTask task) {
        task.state = TaskState.eStarting;
        task.passed = false;
        task.startMillis = System.currentTimeMillis();
        task.endMillis = 0;
        task.netType = DeviceInfo.getNetworkType(task.context);
        task.carrier = DeviceInfo.getOperator(task.context);
        task.refreshCells();
        task.onStart();
    }

    /** Runs the test unless the task was stopped before, then stops the sampling. */
    final void finish() {
        try {
            if (state == TaskState.eTesting) {
                runTest();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log(e.toString());
        }
        endMillis = System.currentTimeMillis();
        onStop();
    }

    static void complete(AbsTask task) {
        AbsTaskResult result = task.getResult();
        task.passed = result != null && result.valid;
    }

    /** Takes the current position; the samples of the task are filed under it. */
    public final LocationInfo refreshCells() {
        geo = (LocationInfo) TaskGlobal.netChecker.clone();
        return geo;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setTag(String tag) {
        testTime = tag == null ? "" : tag;
    }

    /** Whether the system's own DNS setting is used instead of the default server. */
    public final void setCustomDns(boolean customDns) {
        this.customDns = customDns;
    }

    public void release() {
        onStop();
    }

    /** Starts sampling: traffic speed every second, cells every 5 s, and signal changes. */
    public void onStart() {
        synchronized (this) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new SpeedTimerTask(this), 0, 1000);
                timer.schedule(new CellTimerTask(this), 0, 5000);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (monitor == null) {
                        monitor = new PhoneStateMonitor(AbsTask.this);
                        telephony().listen(monitor, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                                | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CELL_INFO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onStop() {
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    telephony().listen(monitor, PhoneStateListener.LISTEN_NONE);
                    monitor = null;
                }
            }
        });
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
