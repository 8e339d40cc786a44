package com.zenvilix.engine.task;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskState;
import com.zenvilix.device.DeviceInfo;

final class TaskRunner implements Runnable {
    private JobTest engine;

    TaskRunner(JobTest engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        DeviceInfo.start(this.engine.device,false);
        this.engine.postEvent(4, TaskState.eStarting);
        this.engine.prepare();
        long now = System.currentTimeMillis();
        while(!TaskGlobal.isDue(now, false)){
            TaskGlobal.sleepQuietly(500);
        }
        this.engine.running = true;
        int count= this.engine.count();
        int position= 0;
        int selectIndex= 0;
        while(position < count) {
            // stop as soon as the run has been cancelled
            if(!this.engine.running)break;

            this.engine.postEvent(4, TaskState.eTesting);
            //选中被执行task
            AbsTask _task = this.engine.taskAt(position);
            if(_task.isSelected()) {
                this.engine.postEvent(JobTest.MSG_TASK_PROGRESS, selectIndex++);
                this.engine.postEvent(7, _task.typeId);
                this.engine.postEvent(10,this.engine.valueAt(position));

                _task.index = selectIndex-1;
                AbsTask _subTask = this.engine.subTaskAt(position);
                this.engine.postEvent(JobTest.MSG_TASK_STATE, _subTask);
            }
            ++position;
        }
        DeviceInfo.stop();
        this.engine.running = false;
        this.engine.postEvent(4,TaskState.eStoped);
        this.engine.finish();
        this.engine.postEvent(4,TaskState.eComplete);
    }
}
