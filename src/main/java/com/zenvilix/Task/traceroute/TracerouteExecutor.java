/*
 * Runs a bundled traceroute binary against a resolved host and reduces its output to a hop count
 * and a list of hop names. installBinary must succeed before execute does anything; until then
 * execute returns an empty TracerouteResult. The flag and the binary path are static and shared by
 * all instances. stdout is read on the calling thread while a TracerouteStreamReader thread feeds
 * stderr to the same buffer and listener.
 */
package com.zenvilix.Task.traceroute;

import android.content.Context;

import com.zenvilix.Task.TracerouteTask;
import com.zenvilix.Task.traffic.LineSink;
import com.zenvilix.Task.traffic.TaskState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TracerouteExecutor
{
  /**
   * Set only by installBinary. A failed copy leaves it false, so the next call tries again.
   */
  private static boolean  initialized = false;
  private static String   binaryPath;
  
  
  private Context          context;
  private TracerouteTask config;
  private StringBuffer     output;
  private LineSink         listener;
  private long             startTime;
  
  /**
   * Reset at the start of each execute and by installBinary, then copied into the result when
   * execute finishes.
   */
  private int     hopCount;            // 跳数
  private String  hopNames;
  
  
  
  public TracerouteExecutor(Context context, TracerouteTask task, LineSink listener)
  {
    this.hopNames   = "";
    
    this.context    = context;
    this.config     = task;
    this.listener = listener;
  }
  
  
  

  /**
   * Each line gets a trailing newline. output is null before the first execute, so earlier lines
   * reach only the listener.
   */
  final void appendOutput(String content)
  {
    if (content != null)
    {
      if (output != null)
      {
        output.append(content);
        output.append("\n");
      }
      
      if (listener != null)
        listener.log(content);
    }
  }
  
  
  
  
  public final TracerouteResult execute()
  {
    TracerouteResult result = new TracerouteResult();
    
    if (initialized) 
    {    
      hopCount = 0;
      hopNames = "";
      startTime = System.currentTimeMillis();
      output = new StringBuffer();
      
      TaskState state = TaskState.eTesting; 
      
      try
      {        
        String  hostIP = this.config.resolveIp();       
        appendOutput("Host：" + this.config.dstAddr);
        
        // An unresolved name starts no process; the result still carries hop count 0 and the host
        // name.
        if ((hostIP == null) || (hostIP.length() <= 0))
        {
          state = TaskState.eStoped;
          appendOutput("无法解析目标系统名称：" + this.config.dstAddr);
        }
        else          
        {
          // timeOut is divided by 1000, so 8000 becomes "-w 8"; config.hops is passed as the -m
          // limit.
          int timeoutSecond = ((this.config.timeOut / 1000) >= Integer.MIN_VALUE && (this.config.timeOut / 1000) <= Integer.MAX_VALUE) ? 
                              (this.config.timeOut / 1000) :
                              8;
          
          StringBuilder sb = new StringBuilder(binaryPath);
          sb.append(" -m ").append(this.config.hops)
            .append(" -w ").append(timeoutSecond)
            .append(" ").append(hostIP);
          
          Process process = Runtime.getRuntime().exec(sb.toString());
          
          InputStream inputStream = process.getErrorStream(); 
          InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
          TracerouteStreamReader errReader    = new TracerouteStreamReader(this, inputStreamReader);
          new Thread(errReader).start();
          
          inputStream = process.getInputStream();
          inputStreamReader = new InputStreamReader(inputStream);
          
          BufferedReader bufferedReader = new BufferedReader(inputStreamReader);          
          for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine())
          {
            appendOutput(line);            
            
            Pattern pt = Pattern.compile("^\\s*(\\d+)");
            Matcher ma = pt.matcher(line);
            int hop = -1;
            if ( ma.find())
            {
              hop = Integer.valueOf(ma.group(1));
            }
            if (hop == -1) hop = this.hopCount;
            this.hopCount = hop;            
            
            String hopName = null;
            pt = Pattern.compile("^\\s*\\d+\\s([^/*]+)$");
            ma = pt.matcher(line);
            if (ma.find())
            {
              hopName = ma.group(1);
            }            
            
            if (hopName != null)
            {
              StringBuilder sbuilder = new StringBuilder(this.hopNames);
              sbuilder.append(hopName).append(";");
              this.hopNames = sbuilder.toString();
            }            
          }          
          bufferedReader.close();
          process.destroy();
        }
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
      
      state = TaskState.eStoped;
      
      // Also reached after an IOException, so the result keeps whatever hop data was gathered
      // before the failure.
      result.hopCount   = this.hopCount;
      result.hopNames   = this.hopNames;
      result.startTime2 = this.startTime;
      result.host       = this.config.dstAddr;
    }
        
    return result;
  }  


  
  
  /**
   * Copies the "traceroute" asset into the app's files folder only if no file is there, then makes it
   * executable. If the copy or chmod fails, the file is removed and initialized stays unset.
   */
  public final void installBinary()
  {
    // Clears the hop fields even when the binary is already installed, because runTest calls this
    // before every execute.
    this.hopCount = 0;
    this.hopNames = "";
    
    if (!initialized)
    {
      try
      {
        File binary = new File(this.context.getFilesDir(), "traceroute");
        binaryPath = binary.getAbsolutePath();
        // An existing file is reused as it is, without being copied or chmodded again.
        if (!binary.exists())
        {
          InputStream instream = this.context.getAssets().open("traceroute");

          byte[] buffer = new byte[8192];
          int length;

          FileOutputStream fileout = new FileOutputStream(binary);
          while ((length = instream.read(buffer)) != -1)
            fileout.write(buffer, 0, length);         
          fileout.close();          
          instream.close(); 
          
          
          // 更改文件属性
          Process process = Runtime.getRuntime().exec("chmod 744 "+binaryPath);
          process.waitFor();
          process.destroy();                  
        }
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
        new File(binaryPath).delete();
        return;
      }
      catch (InterruptedException ex)
      {
        // An interrupted wait does not return, so initialized is still set below.
        ex.printStackTrace();
      }      
    }
    
    initialized = true;
  }
  
}
