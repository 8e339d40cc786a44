/*
 * Builds the list of scheduled test tasks from a JSON array in which each object gives an id, an
 * hour and a duration. The text is read from a one-day cache first, and the server is asked only
 * while that text is empty, up to three times. Text fetched that way is written back to the cache
 * only after the whole array has parsed.
 */
package com.PelraRex.SilentTest;

import android.content.Context;
import android.util.Log;

import com.zenvilix.cache.ExpiringCache;
import com.zenvilix.engine.net.NetworkApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SilentTask
{
  public int taskId;
  public int hour;
  public int duration;

  /**
   * A missing or mistyped key is printed and leaves that field and the ones after it at 0, and the
   * task is still added to the list.
   */
  private SilentTask(JSONObject jso)
  {
    try {
      this.taskId = jso.getInt("id");
      this.hour = jso.getInt("hour");
      this.duration = jso.getInt("duration");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  

  public static List loadTasks(Context context)
  {
    List buffer = new ArrayList();
    
    String cacheKey = "SilentConfig";
    
    String configText = ExpiringCache.read(context, "SilentTest", cacheKey);
    Log.i(SilentTask.class.getName(), "读取缓存:" + configText);
    boolean updateCache = false;

    // The loop stops as soon as a fetch returns non-empty text.
    for (int i = 0; (configText.length() == 0) && (i < 3); i++)
    {
      configText = NetworkApi.fetchSilentConfig(context);
      Log.i(SilentTask.class.getName(), String.format("第%1s次读取服务器:%2s", new Object[] { Integer.valueOf(i + 1), configText }));
      updateCache = true;
    }

    if (configText.length() > 0)
      try
      {
    	JSONArray jsonCofig = new JSONArray(configText);
    	for(int j = 0; j < jsonCofig.length(); j++){
    		SilentTask task = new SilentTask(jsonCofig.getJSONObject(j));
    		buffer.add(task);
    	}

        // Any JSONException skips this write, so unparsable text is never cached; 86,400,000 ms is
        // one day.
        if (updateCache)
          ExpiringCache.write(context, "SilentTest", cacheKey, configText, 86400000);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }

    Log.i(SilentTask.class.getName(), String.format("任务列表数：%1s", new Object[] { Integer.valueOf(buffer.size()) }));

    return buffer;
  }
}
