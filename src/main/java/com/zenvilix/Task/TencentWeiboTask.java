/*
 * Declares a task of the TencentWeibo type. The constructor reads TimeOut and TestCount into local
 * variables only, and a JSON error is ignored.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class TencentWeiboTask extends BaseTask {
    public TencentWeiboTask(String xml) {
        super(TaskType.TencentWeibo.name(), xml);
        try {
            JSONObject root = new JSONObject(xml);
            int timeout = root.getInt("TimeOut");
            int testCount = root.getInt("TestCount");
        } catch (JSONException e) {

        }
    }
}
