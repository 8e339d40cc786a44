/*
 * Runs on its own thread to load the task list, which may fetch it over the network, and starts
 * the silent-test service with the given action only when at least one task exists. The receiver
 * argument is not stored.
 */
package com.PelraRex.SilentTest;

import android.content.Context;
import android.content.Intent;

 final class StartTestThread extends Thread
{
	 private Context context;

	  private String taskAction;

  public StartTestThread(EventReceiver receiver, Context context, String taskAction) {
	this.context = context;
	this.taskAction = taskAction;
  }
  @Override
  public final void run(){
	    if (SilentTask.loadTasks(context).size() > 0){
	       Intent intent = new Intent(context, SlientTestService.class);
	       intent.putExtra("Silent_Action", this.taskAction);
	       context.startService(intent);
	    }else{
	        SlientTestService.logMessage(this.getClass().getName(), "任务为空，不开始测试");
	    }
  }
}
