package com.zenvilix.engine.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.BaseTask;
import com.zenvilix.Task.DnsConfig;
import com.zenvilix.Task.FtpConfig;
import com.zenvilix.Task.FtpTaskConfig;
import com.zenvilix.Task.HttpDownloadConfig;
import com.zenvilix.Task.HttpUploadConfig;
import com.zenvilix.Task.dns.DnsTask;
import com.zenvilix.Task.ftp.FtpUploadTask;
import com.zenvilix.Task.ftp.NetspeedTask;
import com.zenvilix.Task.http.HttpDownloadTask;
import com.zenvilix.Task.http.HttpUploadTask;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskState;
import com.zenvilix.Task.traffic.TaskType;
import com.zenvilix.cache.ExpiringCache;
import com.zenvilix.engine.net.NetworkApi;
import com.zenvilix.report.ReportResult;
import com.zenvilix.report2.JobTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试作业: fetches the job's task list from the server (getTaskList.action), runs the selected
 * tasks one after another on its own thread (TaskRunner), uploads the results and reports to the
 * handler as it goes. Messages: MSG_* below, and from TaskRunner 4 (job TaskState), 7 (task type
 * id), 10 (the task's entry in the task list).
 * <p>
 * The task list is a JSON array; each entry names its kind in "TaskType" (a Task.TaskType name) and
 * carries the keys its config reads (see BaseTask and the *Config classes).
 */
public final class JobTest {
    public static final int MSG_JOB_FINISH = 1;
    public static final int MSG_NETCHECKER_DNS = 2;
    /** obj: the task that has just ended */
    public static final int MSG_TASK_STATE = 3;
    public static final int MSG_JOB_CHANGE = 5;
    /** obj: the message text */
    public static final int MSG_JOB_EXCEPTION = 8;
    /** arg1: the position of the task among the selected ones */
    public static final int MSG_TASK_PROGRESS = 9;
    public static final int MSG_PING_RESULT = 11;

    private static final String logTag = "JobTest";

    private Handler handler;
    private TaskType module;
    private String taskPar;
    private String tag;
    private int floor;
    Context device;
    volatile boolean running;
    private Thread thread;
    private volatile AbsTask current;
    private JobTracker tracker;
    private final List<AbsTask> tasks = new ArrayList<AbsTask>();
    private final List<String> values = new ArrayList<String>();

    public JobTest(Context context, Handler handler, TaskType module, String taskPar, String tag, int floor) {
        this.device = context.getApplicationContext();
        this.handler = handler;
        this.module = module;
        this.taskPar = taskPar;
        this.tag = tag;
        this.floor = floor;
        AbsTask.appType = TaskGlobal.getAppType(context);
    }

    public final boolean isRunning() {
        return running;
    }

    /** Starts the job unless one is still going. */
    public final synchronized void startJob() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        TaskGlobal.TestDoing = true;
        thread = new Thread(new TaskRunner(this));
        thread.start();
    }

    /** Runs no further task; the task now testing finishes its test but is not completed. */
    public final void stopJob() {
        running = false;
        AbsTask task = current;
        if (task != null) {
            task.state = TaskState.eStoped;
        }
    }

    /** Drops the tasks the last job copied from its task list. */
    public final void removeCopiedTasks() {
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                tasks.get(i).release();
            }
            tasks.clear();
            values.clear();
        }
    }

    /** 信号参数: cached for a day under "SignalStrengthFar", else asked of the server. */
    public static ReportResult runTest(Context context) {
        String text = ExpiringCache.read(context, "SignalStrengthFar", "SignalPar");
        if (text.length() == 0) {
            text = NetworkApi.fetchSignalPar(context);
            if (text.length() > 0) {
                ExpiringCache.write(context, "SignalStrengthFar", "SignalPar", text, 86400000L);
            }
        }
        return new ReportResult(text);
    }

    final void postEvent(int what, Object obj) {
        Message msg = Message.obtain(handler, what, obj);
        if (obj instanceof Integer) {
            msg.arg1 = ((Integer) obj).intValue();
        }
        handler.sendMessage(msg);
    }

    /** Loads the task list of this job. */
    final void prepare() {
        removeCopiedTasks();
        tracker = new JobTracker(device, module, "", tag, floor, TaskGlobal.account);
        tracker.generateIdWithTag(tag);
        String text = NetworkApi.fetchTaskList(device, TaskGlobal.taskCode(module), taskPar);
        if (text.length() == 0) {
            postEvent(MSG_JOB_EXCEPTION, "获取任务列表失败");
            return;
        }
        try {
            JSONArray list = new JSONArray(text);
            synchronized (tasks) {
                for (int i = 0; i < list.length(); i++) {
                    String json = list.getJSONObject(i).toString();
                    AbsTask task = createTask(list.getJSONObject(i).optString("TaskType"), json);
                    if (task != null) {
                        tasks.add(task);
                        values.add(json);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            postEvent(MSG_JOB_EXCEPTION, "任务列表格式错误");
            return;
        }
        postEvent(MSG_JOB_CHANGE, null);
    }

    /** A task of the list, or null for a kind this engine does not run. */
    private AbsTask createTask(String type, String json) {
        BaseTask config;
        AbsTask task;
        com.zenvilix.Task.TaskType kind;
        try {
            kind = com.zenvilix.Task.TaskType.valueOf(type);
        } catch (IllegalArgumentException e) {
            kind = com.zenvilix.Task.TaskType.eOther;
        }
        switch (kind) {
            case PING: {
                com.zenvilix.Task.PingTask c = new com.zenvilix.Task.PingTask(json);
                config = c;
                task = new com.zenvilix.Task.ping.PingTask(device, c, true, null, false, false);
                break;
            }
            case Traceroute: {
                com.zenvilix.Task.TracerouteTask c = new com.zenvilix.Task.TracerouteTask(json);
                config = c;
                task = new com.zenvilix.Task.traceroute.TracerouteTask(device, c, true, null, false, false);
                break;
            }
            case DNS: {
                DnsConfig c = new DnsConfig(json);
                config = c;
                task = new DnsTask(device, c, true, null, false, false);
                break;
            }
            case FTP_D: {
                FtpConfig c = new FtpConfig(json);
                config = c;
                task = new NetspeedTask(device, c, true, null, false, false);
                break;
            }
            case FTP_U: {
                FtpTaskConfig c = new FtpTaskConfig(json);
                config = c;
                task = new FtpUploadTask(device, c, true, null, false, false);
                break;
            }
            case HTTP_D: {
                HttpDownloadConfig c = new HttpDownloadConfig(json);
                config = c;
                task = new HttpDownloadTask(device, c, true, null, false, false);
                break;
            }
            case HTTP_U: {
                HttpUploadConfig c = new HttpUploadConfig(json);
                config = c;
                task = new HttpUploadTask(device, c, true, null, false, false);
                break;
            }
            default:
                Log.i(logTag, "不支持的任务类型：" + type);
                return null;
        }
        task.setSelected(config.isChecked);
        task.setTag(config.tag);
        return task;
    }

    final int count() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    final AbsTask taskAt(int position) {
        synchronized (tasks) {
            return tasks.get(position);
        }
    }

    /** The task's entry in the task list. */
    final String valueAt(int position) {
        synchronized (tasks) {
            return values.get(position);
        }
    }

    /** Runs the task at position on this thread and returns it once it has ended. */
    final AbsTask subTaskAt(int position) {
        AbsTask task = taskAt(position);
        current = task;
        TaskGlobal.checkContent = task.getTaskName();
        task.execute();
        current = null;
        if (task.taskType == com.zenvilix.Task.TaskType.PING) {
            postEvent(MSG_PING_RESULT, task);
        } else if (task.taskType == com.zenvilix.Task.TaskType.DNS) {
            postEvent(MSG_NETCHECKER_DNS, task);
        }
        return task;
    }

    /** Uploads the results of the tasks that ran, then tells the handler the job is over. */
    final void finish() {
        TaskGlobal.checkContent = null;
        List<AbsTask> done = new ArrayList<AbsTask>();
        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).endMillis > 0) {
                    done.add(tasks.get(i));
                }
            }
        }
        if (!done.isEmpty() && tracker != null) {
            try {
                tracker.markEndTime();
                JSONObject json = new JSONObject();
                json.put("job", tracker.toJson(null));
                JSONArray rows = new JSONArray();
                for (int i = 0; i < done.size(); i++) {
                    JSONObject row = new JSONObject();
                    row.put("type", done.get(i).taskTypeName);
                    row.put("name", done.get(i).getTaskName());
                    row.put("row", done.get(i).getResultRow());
                    rows.put(row);
                }
                json.put("task", rows);
                json.put("summary", AbsTaskResult.buildSummary(tracker.sessionId, done));
                String reply = NetworkApi.uploadResult(device, json.toString(), module, TaskGlobal.taskCode(module));
                Log.i(logTag, "上传结果：" + reply);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TaskGlobal.TestDoing = false;
        postEvent(MSG_JOB_FINISH, null);
    }
}
