package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FTP 上传任务配置. fileSizeMb is the size of the file sent; delayMillis is how long one upload
 * may run before it is stopped.
 */
public final class FtpTaskConfig extends BaseTask {
    public String host;
    public int port;
    public String user;
    public String password;
    public long fileSizeMb;
    public long delayMillis;

    public FtpTaskConfig(String json) {
        super(TaskType.FTP_U.name(), json);
        host = "";
        port = 21;
        user = "anonymous";
        password = "";
        fileSizeMb = 1;
        delayMillis = 15000;
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                host = root.optString("SrvAddr", host);
                port = root.optInt("Port", port);
                user = root.optString("User", user);
                password = root.optString("PassWord", password);
                fileSizeMb = root.optLong("FileSize", fileSizeMb);
                delayMillis = root.optLong("Duration", delayMillis);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
