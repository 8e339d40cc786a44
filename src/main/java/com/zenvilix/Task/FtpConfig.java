package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FTP 下载任务配置. Hosts and paths may list several values separated by ";"; segment i uses
 * entry i, wrapping round when the list is shorter. user and password may list one value per block
 * of segments the same way (see SegmentWorker).
 */
public final class FtpConfig extends BaseTask {
    private String[] hosts;
    private String[] paths;
    public int port;
    public String user;
    public String password;
    public int threadCount;
    /** 测试时长（毫秒），从第一个分段开始传输算起 */
    public int duration;

    public FtpConfig(String json) {
        super(TaskType.FTP_D.name(), json);
        hosts = new String[] { "" };
        paths = new String[] { "" };
        port = 21;
        user = "anonymous";
        password = "";
        threadCount = 1;
        duration = 15000;
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                hosts = root.optString("SrvAddr", "").split(";");
                paths = root.optString("FilePath", "").split(";");
                port = root.optInt("Port", port);
                user = root.optString("User", user);
                password = root.optString("PassWord", password);
                threadCount = root.optInt("ThreadNum", threadCount);
                duration = root.optInt("Duration", duration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final String getHost(int index) {
        return hosts[index % hosts.length];
    }

    public final String getPath(int index) {
        return paths[index % paths.length];
    }
}
