/*
 * Drains one stream on a separate thread and passes each line to TracerouteExecutor.appendOutput,
 * which adds a newline and forwards it to the listener. A read error is printed and stops only
 * this loop.
 */
package com.zenvilix.Task.traceroute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class TracerouteStreamReader implements Runnable
{
  private TracerouteExecutor   owner;
  private InputStreamReader   reader;
  
  
  
  TracerouteStreamReader(TracerouteExecutor owner, InputStreamReader reader)
  {
    this.owner  = owner;
    this.reader = reader;
  }
  
  
  @Override
  public final void run()
  {    
    try
    {
      
      BufferedReader  buffer = new BufferedReader(this.reader);
      
      for (String line = buffer.readLine(); line != null; line = buffer.readLine())
      {
        this.owner.appendOutput(line);
      }
      

    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }
  
}
