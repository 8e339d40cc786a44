/*
 * Wraps TracerouteExecutor in the AbsTask lifecycle: each runTest installs the binary if needed,
 * runs the trace synchronously and keeps the returned result. The executor logs output lines
 * through this task as they arrive. The report row is null and the three statistic getters return
 * 0, so the hops reach callers only through getResult.
 */
package com.zenvilix.Task.traceroute;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.ResultKind;
import com.zenvilix.Task.TaskCallback;
import com.zenvilix.Task.TaskType;

import org.json.JSONArray;

public final class TracerouteTask extends AbsTask
{
  private com.zenvilix.Task.TracerouteTask config;
  private TracerouteExecutor  tracer;
  private TracerouteResult    result;

  
  public TracerouteTask(Context context, com.zenvilix.Task.TracerouteTask task, boolean sendAndSave,
                        TaskCallback calback, boolean asyncable, boolean autoDelete)
  {
    super(TaskType.Traceroute, context, sendAndSave, calback, asyncable, autoDelete);
    
    this.config = task;
    this.tracer = new TracerouteExecutor(context, task, this);
    // Empty placeholder, replaced by the executor's new result on every run.
    this.result = new TracerouteResult();
    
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
    this.result.reset();
    // Must run before execute, which otherwise returns an empty result. After a successful
    // install, later calls only clear the hop fields.
    this.tracer.installBinary();
    this.result = this.tracer.execute();
    
    log("\n");
  }  

  
  
  
  @Override
  public final JSONArray getResultRow()
  {
    return null;
  }
    
  
  
  @Override
  public final double getAvgSpeed()
  {
    return 0;
  }

  
  
  @Override
  public final double getAvgTraffic()
  {
    return 0;
  }

  
  
  @Override
  public final double getSuccessRate()
  {
    return 0;
  }

  
  @Override
  public final String getTaskName()
  {
    StringBuilder sbuilder = new StringBuilder();
    sbuilder.append(ResultKind.eTraceroute.name())
            .append(":")
            .append(this.config.dstAddr);
    
    return sbuilder.toString();
  }

  
  
  @Override
  public final AbsTaskResult getResult()
  {
    return this.result;
  }

  
  
  @Override
  public final String getHost()
  {
    return this.config.dstAddr;
  }  
  
}
