/*
 * Drains one reader on a separate thread and passes each line to PingExecutor.appendOutput until
 * the stream ends. A read error is printed and stops only this thread's loop.
 */
package com.zenvilix.Task.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class PingStreamReader implements Runnable
{
  private PingExecutor      owner;
  private InputStreamReader reader;
  
  
  
  PingStreamReader(PingExecutor owner, InputStreamReader reader)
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
