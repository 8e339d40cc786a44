/*
 * Periodic sampler for a running task. Each run refreshes the reporter, reads the app's received
 * and sent byte counters, turns the change since the last run into bytes-per-second rates, and,
 * while the task is testing, records those rates with the current cell data into the task's cell
 * report.
 */
package com.zenvilix.Task;

import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskState;

import java.util.TimerTask;

final class SpeedTimerTask extends TimerTask {
    /**
     * Baseline counters and time from the previous run; zero means no baseline has been taken yet.
     */
    private long prevRxBytes;
    private long rxBytes;
    private long prevTxBytes;
    private long txBytes;
    private long prevTime;
    private long time;
    private AbsTask task;

    SpeedTimerTask(AbsTask task) {
        this.prevRxBytes = 0;
        this.rxBytes = 0;
        this.prevTxBytes = 0;
        this.txBytes = 0;
        this.prevTime = 0;
        this.time = 0;
        this.task = task;
    }

    public final void run() {
        double rxSpeed = 0;
        double upSpeed = 0;

        long interval;
        interval = 0;

        // Zero for every other task type.
        if (task.taskType == TaskType.Passive) {
            interval = 5 * 60000;   // 被动任务时，采样5分钟一次
        }

        task.reporter.update(task.signalStrength, interval);

        rxBytes = TaskGlobal.getAppRxBytes(task.context.getApplicationContext());
        txBytes = TaskGlobal.getAppTxBytes(task.context.getApplicationContext());
        time = System.currentTimeMillis();

        // If either counter reads zero, the baseline is retaken on every run and both rates stay
        // 0.
        if (prevRxBytes != 0 && prevTxBytes != 0) {
            // If the clock has not advanced, the baseline is kept and both rates are 0 for this
            // run.
            if (time > prevTime) {
                if (rxBytes - prevRxBytes > 0) {
                    // Bytes per second: 500000 bytes over 2000 ms gives 250000.0. A counter that
                    // did not rise gives 0.
                    rxSpeed = 1000.0 * (rxBytes - prevRxBytes)
                            / (time - prevTime);
                } else {
                    rxSpeed = 0;
                }

                if (txBytes - prevTxBytes > 0) {
                    upSpeed = 1000.0 * (txBytes - prevTxBytes)
                            / (time - prevTime);
                } else {
                    upSpeed = 0;
                }

                prevRxBytes = rxBytes;
                prevTxBytes = txBytes;
                prevTime = time;
            }
        } else {
            prevRxBytes = rxBytes;
            prevTxBytes = txBytes;
            prevTime = time;
        }

        // 采样
        if (task.state == TaskState.eTesting) {
            task.cellReport.sample(task.context, task.cellCollector,
                    task.refreshCells(), rxSpeed, upSpeed,
                    interval);
        }
    }
}
