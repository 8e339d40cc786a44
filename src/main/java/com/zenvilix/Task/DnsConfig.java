package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DNS 任务配置: the name to look up, the server to ask (empty for the default one) and whether
 * the system resolver is asked first instead of the default server.
 */
public final class DnsConfig extends BaseTask {
    public String host;
    public String dnsServer;
    public boolean customDns;

    public DnsConfig(String json) {
        super(TaskType.DNS.name(), json);
        host = "";
        dnsServer = "";
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                host = root.optString("DomainName", host);
                dnsServer = root.optString("DnsServer", dnsServer);
                customDns = root.optBoolean("CustomDns", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
