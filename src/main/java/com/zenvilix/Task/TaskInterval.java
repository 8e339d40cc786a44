/*
 * Parses a task interval from JSON, defaulting to 16 when none is given.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskInterval {
	public long interval;
	
	public TaskInterval(String xml){
		if(xml == null){
			interval = 16;
		}else{
			try {
				JSONObject root = new JSONObject(xml);
				// A JSON error leaves interval at 0; a non-numeric string makes Integer.valueOf
				// throw out of the constructor.
				String elem = root.getString("interval");
				interval =  Integer.valueOf(elem).intValue();
			} catch (JSONException e) {
			}
		}
	}
}
