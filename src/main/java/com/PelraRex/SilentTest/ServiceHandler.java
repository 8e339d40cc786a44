package com.PelraRex.SilentTest;

import android.os.Handler;
import android.os.Message;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.engine.task.JobTest;

/**
 * Receives the silent test's job messages: logs them, and once the job is over drops its tasks.
 */
final class ServiceHandler extends Handler
{
  private SlientTestService service;

  ServiceHandler(SlientTestService service){
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg){
    switch (msg.what){
    case JobTest.MSG_JOB_EXCEPTION:
      SlientTestService.logMessage(service.getClass().getName(), "静默测试异常：" + msg.obj);
      break;
    case JobTest.MSG_TASK_STATE:
      SlientTestService.logMessage(service.getClass().getName(), "任务结束：" + ((AbsTask) msg.obj).getTaskName());
      break;
    case JobTest.MSG_JOB_FINISH:
      SlientTestService.logMessage(service.getClass().getName(), "静默测试完成");
      service.testRunner.removeCopiedTasks();
      break;
    default:
      break;
    }
  }
}
