package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 上传任务配置
 */
public final class HttpUploadConfig extends BaseTask {
    public String url;
    public long fileSizeMb;

    public HttpUploadConfig(String json) {
        super(TaskType.HTTP_U.name(), json);
        url = "";
        fileSizeMb = 1;
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                url = root.optString("URL", url);
                fileSizeMb = root.optLong("FileSize", fileSizeMb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final String getHost() {
        return AnteInfo.extractHost(url);
    }
}
