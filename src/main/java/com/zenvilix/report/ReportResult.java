package com.zenvilix.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信号参数: the corrections the server gives for this phone model and ROM (getSignalPar.action),
 * one number per signal value name ("rsrp", "rsrq", "sinr", "rssi", "rx3G", "rx2G", "rxGsm"),
 * added to what the phone reports. Names not given get no correction.
 */
public final class ReportResult {
    private JSONObject params;

    public ReportResult(String json) {
        params = new JSONObject();
        if (json != null && json.length() > 0) {
            try {
                params = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    final double correction(String name) {
        return params.optDouble(name, 0);
    }
}
