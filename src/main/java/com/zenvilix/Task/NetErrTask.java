/*
 * Network-anomaly task settings: the switch duration and count, weak-signal duration, and signal
 * thresholds for RSRP and for 3G and 2G receive levels. Defaults are set first and then replaced
 * from JSON.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络异常任务
 */
public final class NetErrTask extends BaseTask {
    public int netSwitchDur;
    public int netSwitchCount;
    public double rsrp;
    public double rx3G;
    public double rx2G;
    public int weakDur;

    public NetErrTask(String xml) {
        super(TaskType.NetErr.name(), xml);
        netSwitchDur = 5;
        netSwitchCount = 3;
        rsrp = -105;
        rx3G = -95;
        rx2G = -95;
        weakDur = 5;
        if (xml != null) {
            try {
                // The keys are read in order and the first missing or mistyped one throws, so
                // later fields keep their defaults; a missing WeakDur leaves the three signal
                // thresholds at their defaults while the first two values are already replaced.
                JSONObject root = new JSONObject(xml);
                netSwitchDur = root.getInt("NetSwitchDur");
                netSwitchCount = root.getInt("NetSwitchCount");
                weakDur = root.getInt("WeakDur");
                rsrp = root.getDouble("RSRP");
                rx3G = root.getDouble("Rx3G");
                rx2G = root.getDouble("Rx2G");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
