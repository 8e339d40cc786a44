/*
 * Holds one ping run's RTTs plus the counts inherited from AbsTaskResult, and turns them into a
 * report row and a loss percentage. reset clears the parent's fields first, then the RTTs.
 */
package com.zenvilix.Task.ping;

import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.PingTask;

import org.json.JSONArray;

public final class PingResult  extends AbsTaskResult
{
  private PingTask config;
  
  
  public double maxRtt = 0;
  public double minRtt = 0;
  public double avgRtt = 0;
  
  
  
  
  public PingResult(PingTask config)
  {
    this.config = config;
    reset();
  }
  
  
  
  
  /**
   * Builds nine string entries in a fixed order: tag, address, packet size, packet count, then
   * max, min and avg RTT cut to whole milliseconds (12.9 gives "12"), success count and total
   * count.
   */
  public final JSONArray toJsonArray(String tag)
  {
    JSONArray json = new JSONArray();
    
    json.put(tag);                           // 任务号
    json.put(config.address);                // 目标主机
    json.put(""+ config.packetSize);         // 包大小
    json.put(""+ config.testCount);              // 包个数
    json.put(""+ (int) this.maxRtt);         // 最大延时
    json.put(""+ (int) this.minRtt);         // 最小延时
    json.put(""+ (int) this.avgRtt);         // 平均延时
    json.put(""+this.successCount);          // ping成功个数
    json.put(""+this.totalCount);            // ping总次数
    
    return json;
  }
  
  
  
  
  @Override
  public final void reset()
  {
    super.reset();
    
    this.maxRtt = 0;
    this.minRtt = 0;
    this.avgRtt = 0;
  }
  
  
  
  
  public final int getMaxRtt()
  {
    return (int) this.maxRtt; 
  }
  
  public final int getMinRtt()
  {
    return (int) this.minRtt; 
  }
  
  public final int getAvgRtt()
  {
    return (int) this.avgRtt; 
  }
  
  
  
  /**
   * For totalCount 10 and successCount 7 this returns 30.0; when nothing was sent it returns 0
   * instead of dividing by zero.
   */
  public final double getLossRate()
  {
    double rate = 0;
    if (this.totalCount > 0)
    {
      rate = 100.0 * (this.totalCount - this.successCount) / this.totalCount;
    }
    return rate;
  }
  
  
  
}
