/*
 * Plain holder that TracerouteExecutor fills; reset clears only the inherited fields, not these.
 */
package com.zenvilix.Task.traceroute;

import com.zenvilix.Task.AbsTaskResult;

public final class TracerouteResult extends AbsTaskResult
{  
  public long   startTime2;
  public int    hopCount;
  public String hopNames;
  public String host;
  
  @Override
  public final void reset()
  {
    super.reset();
  }

}
