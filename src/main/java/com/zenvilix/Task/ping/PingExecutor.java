/*
 * Runs the system ping command for the configured address and parses its summary into a
 * PingResult. execute clears the buffer and the result, then runPing blocks while reading stdout,
 * and a PingStreamReader thread feeds stderr into the same buffer. Regexes then pull the counts
 * and RTTs out of the collected text. Every call returns the same PingResult instance.
 */
package com.zenvilix.Task.ping;

import android.content.Context;

import com.zenvilix.Task.PingTask;
import com.zenvilix.Task.traffic.LineSink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PingExecutor
{
  private LineSink      listener = null;
  private PingTask    config;
  private Process       process;
  private StringBuffer  output;
  private PingResult    result;
  
  
  
  
  public PingExecutor(Context context, PingTask config, LineSink listener)
  {
    this.config   = config;
    this.listener = listener;
    this.result   = new PingResult(config);
  }
  
  
  

  /**
   * Both reading threads call this. Lines are joined with no separator, so the regexes in execute
   * search one continuous string.
   */
  final void appendOutput(String content)
  {
    if (content != null)
    {
      output.append(content);
      if (listener != null)
        listener.log(content);      
    }
  }
  
  
  
  private void runPing()
  {
    try
    {
      String address = String.valueOf(config.address).trim();
      // An empty address, or one starting with "-" that ping would read as an option, means
      // nothing runs and the result keeps its reset zeros.
      if (address.length() == 0 || address.startsWith("-"))
        return;
      
      String[] command = new String[] {
          "ping",
          "-c", String.valueOf(config.testCount),
          "-s", String.valueOf(config.packetSize),
          address
        };
      
      process = Runtime.getRuntime().exec(command);
      PingStreamReader errReader = new PingStreamReader(this, new InputStreamReader(process.getErrorStream()));
      new Thread(errReader).start();      
      
      InputStreamReader inreader= new InputStreamReader(process.getInputStream());
      
      BufferedReader  buffer = new BufferedReader(inreader);
      for (String line = buffer.readLine(); line != null; line = buffer.readLine())
      {
        appendOutput(line);          
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }   
  }
  
  
  
  public final PingResult execute()
  {
    if (output == null) output = new StringBuffer();   
    
    output.setLength(0);
    result.reset();
    
    runPing();        
    
    // For "10 packets transmitted, 9 received," totalCount becomes 10 and successCount becomes 9;
    // with no match, both keep their reset values.
    Pattern pt = Pattern.compile("(\\d+) packets transmitted, (\\d+) received,");
    Matcher mt = pt.matcher(output.toString());
    if (mt.find())
    {
      result.totalCount   = Integer.parseInt(mt.group(1));          
      result.successCount = Integer.parseInt(mt.group(2));
    }
    
    // The mdev group is matched but not stored: "= 1.2/3.4/5.6/0.7 ms" gives min 1.2, avg 3.4 and
    // max 5.6.
    pt = Pattern.compile("rtt min\\/avg\\/max\\/mdev = (\\d+.?\\d+)\\/(\\d+.?\\d+)\\/(\\d+.?\\d+)\\/(\\d+.?\\d+) ms");
    mt = pt.matcher(output.toString());
    if (mt.find())
    {
      result.minRtt = Double.parseDouble(mt.group(1));
      result.avgRtt = Double.parseDouble(mt.group(2));
      result.maxRtt = Double.parseDouble(mt.group(3));
    }
    
    if (process != null)
      process.destroy();
    
    return result;
  }
  
}
