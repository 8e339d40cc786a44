package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 下载任务配置
 */
public final class HttpDownloadConfig extends BaseTask {
    public String url;
    public int threadCount;
    public int readTimeout;
    /** 最长测试时长（毫秒） */
    public int maxDurationMs;

    public HttpDownloadConfig(String json) {
        super(TaskType.HTTP_D.name(), json);
        url = "";
        threadCount = 1;
        readTimeout = 10000;
        maxDurationMs = 15000;
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                url = root.optString("URL", url);
                threadCount = root.optInt("ThreadNum", threadCount);
                readTimeout = root.optInt("ReadTimeOut", readTimeout);
                maxDurationMs = root.optInt("Duration", maxDurationMs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final String getHost() {
        return AnteInfo.extractHost(url);
    }
}
