/*
 * Adapts a ping configuration to the AbsTask lifecycle. runTest runs PingExecutor synchronously
 * and logs a formatted summary, and the getters expose the parsed result. The executor receives
 * this task as its LineSink, so each line ping prints goes to this task's log as it arrives.
 */
package com.zenvilix.Task.ping;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.ResultKind;
import com.zenvilix.Task.TaskCallback;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.traffic.TaskGlobal;

import org.json.JSONArray;

public final class PingTask extends AbsTask
{
  private com.zenvilix.Task.PingTask config;
  private PingExecutor  pinger;
  private PingResult    result;
   
  
  
  
  public PingTask(Context context, com.zenvilix.Task.PingTask task, boolean sendAndSave,
                  TaskCallback calback, boolean asyncable, boolean autoDelete)
  {
    super(TaskType.PING, context, sendAndSave, calback, asyncable, autoDelete);
        
    config = task;
    pinger = new PingExecutor(context, task, this); 
    // Placeholder until the first run; runTest replaces it with the executor's own PingResult.
    result = new PingResult(task);
    setTag(task.tag);
  }
  
  
  
  
  @Override
  public final JSONArray fillResults(JSONArray response)
  {
    return null;
  }
  

  
  
  @Override
  protected final void runTest()
  {
    log("Ping " + config.address + " 开始...");
    
    result.reset();
    // From here on, result is the object the executor owns and resets on every call.
    result = pinger.execute();
    
    double lossRate = result.getLossRate();
    // A non-zero loss is passed to TaskGlobal.roundTo with 2; a zero stays as the plain double.
    Object args[] = new Object[] {
        result.getMaxRtt(),
        result.getMinRtt(),
        result.getAvgRtt(),
        (lossRate != 0) ? TaskGlobal.roundTo(lossRate, 2) : lossRate,
        result.successCount,
        result.totalCount
      };
    
    // Logs max, min and average delay in milliseconds, the loss rate followed by a percent sign,
    // the success count and the test count. The order of args must match the positional
    // specifiers.
    log( String.format("任务结果：\n"
                      + "最长时延：%1s毫秒\n"
                      + "最短时延：%2s毫秒\n"
                      + "平均时延：%3s毫秒\n"
                      + "丢 包 率：%4s%%\n"
                      + "成功次数：%d\n"
                      + "测试次数：%d\n", args));
  }  

  
  
  
  @Override
  public final JSONArray getResultRow()
  {
    // testTime is written as the first element of the array.
    return result.toJsonArray(this.testTime);
  }
    
  
  
  
  @Override
  public final double getAvgSpeed()
  {
    return -1;
  }

  
  
  /**
   * Returns the average RTT truncated to whole milliseconds, not an amount of traffic.
   */
  @Override
  public final double getAvgTraffic()
  {
    return result.getAvgRtt();
  }

  
  
  @Override
  public final double getSuccessRate()
  {
    return result.getSuccessRate();
  }

  
  
  @Override
  public final String getTaskName()
  {
    StringBuilder sbuilder = new StringBuilder();
    sbuilder.append(ResultKind.ePing.name())
            .append(":")
            .append(config.address);
    
    return sbuilder.toString();
  }

  
  
  @Override
  public final AbsTaskResult getResult()
  {
    return result;
  }

  
  
  @Override
  public final String getHost()
  {
    return config.address;
  }

  
  
  @Override
  public final void onStart()
  {
    super.onStart();
  }

  
  
  @Override
  public final void onStop()
  {
    super.onStop();
  }
  
  
}
