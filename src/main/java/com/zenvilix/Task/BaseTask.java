package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务配置基类: reads the keys every task of a task list carries. typeName is the TaskType name of
 * the task. Subclasses read their own keys from the same JSON text.
 */
public class BaseTask {
    /** 任务号 */
    public String tag;
    /** 超时 */
    public int timeOut;
    /** 测试次数 */
    public int testCount;
    /** 是否选中执行 */
    public boolean isChecked;

    public BaseTask(String typeName, String json) {
        tag = "";
        timeOut = 30000;
        testCount = 1;
        isChecked = true;
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                tag = root.optString("TaskID", tag);
                timeOut = root.optInt("TimeOut", timeOut);
                testCount = root.optInt("TestCount", testCount);
                isChecked = root.optBoolean("IsChecked", isChecked);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
