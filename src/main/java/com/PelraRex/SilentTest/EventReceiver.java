package com.PelraRex.SilentTest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On boot and on connectivity changes, hands the broadcast's action to the silent test service
 * (through StartTestThread, which starts it only when silent tasks exist).
 */
public class EventReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent){
    SlientTestService.logMessage(getClass().getName(), "onReceive:" + intent.getAction());
    new StartTestThread(this, context.getApplicationContext(), intent.getAction()).start();
  }
}
