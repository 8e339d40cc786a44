/*
 * Timer job that appends the current cell JSON for the task's context to the task's reporter each
 * time it runs.
 */
package com.zenvilix.Task;

import com.zenvilix.device.DeviceInfo;

import java.util.TimerTask;

final class CellTimerTask extends TimerTask {
    private AbsTask task;

    CellTimerTask(AbsTask task) {
        this.task = task;
    }

    public final void run() {
        task.reporter.append(DeviceInfo.getCellJson(task.context));
    }
}
