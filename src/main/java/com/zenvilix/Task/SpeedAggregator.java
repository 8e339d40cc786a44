package com.zenvilix.Task;

import android.telephony.SignalStrength;

import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.report.CellSignalInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Gathers what the phone saw during a task: signal samples (update) and cell snapshots (append).
 * The job's summary adds the aggregators of all its tasks, then finish computes the averages that
 * build writes into the summary row.
 */
public final class SpeedAggregator {
    private CellSignalInfo reader = new CellSignalInfo(null);
    private long lastUpdate;
    private int signalCount;
    private double rsrpSum;
    private int rsrpCount;
    private double sinrSum;
    private int sinrCount;
    private double rx3GSum;
    private int rx3GCount;
    private double rx2GSum;
    private int rx2GCount;
    private Set<String> cells = new HashSet<String>();

    private double avgRsrp = -1;
    private double avgSinr = -1;
    private double avgRx3G = -1;
    private double avgRx2G = -1;

    /** Takes one signal sample, at most one per interval milliseconds (0: every call). */
    public final synchronized void update(SignalStrength signal, long interval) {
        long now = System.currentTimeMillis();
        if (signal == null || (interval > 0 && now - lastUpdate < interval)) {
            return;
        }
        lastUpdate = now;
        reader.updateSignal(signal, 0, 0);
        signalCount++;
        if (reader.isSectionValid(0)) {
            rsrpSum += reader.rsrp;
            rsrpCount++;
            if (CellSignalInfo.formatSinr(reader.sinr, false).length() > 0) {
                sinrSum += reader.sinr;
                sinrCount++;
            }
        }
        if (reader.isSectionValid(1)) {
            rx3GSum += reader.rx3G;
            rx3GCount++;
        }
        if (reader.isSectionValid(2)) {
            rx2GSum += reader.rx2G;
            rx2GCount++;
        }
    }

    /** Takes one cell snapshot (DeviceInfo.getCellJson); each cell seen is counted once. */
    public final synchronized void append(JSONObject cellJson) {
        JSONArray list = cellJson.optJSONArray("cells");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            cells.add(list.optString(i));
        }
    }

    public final synchronized void add(SpeedAggregator other) {
        if (other == null) {
            return;
        }
        synchronized (other) {
            signalCount += other.signalCount;
            rsrpSum += other.rsrpSum;
            rsrpCount += other.rsrpCount;
            sinrSum += other.sinrSum;
            sinrCount += other.sinrCount;
            rx3GSum += other.rx3GSum;
            rx3GCount += other.rx3GCount;
            rx2GSum += other.rx2GSum;
            rx2GCount += other.rx2GCount;
            cells.addAll(other.cells);
        }
    }

    /** -1 stands for a value with no sample. */
    public final synchronized void finish() {
        avgRsrp = rsrpCount > 0 ? rsrpSum / rsrpCount : -1;
        avgSinr = sinrCount > 0 ? sinrSum / sinrCount : -1;
        avgRx3G = rx3GCount > 0 ? rx3GSum / rx3GCount : -1;
        avgRx2G = rx2GCount > 0 ? rx2GSum / rx2GCount : -1;
    }

    /**
     * Appends network type, carrier, the number of signal samples and cells, and the average LTE
     * RSRP and SINR, EVDO and 1x received power.
     */
    public final synchronized JSONArray build(JSONArray json, int netType, String carrier) {
        if (json == null) {
            json = new JSONArray();
        }
        json.put(String.valueOf(netType));
        json.put(carrier);
        json.put(String.valueOf(signalCount));
        json.put(String.valueOf(cells.size()));
        json.put(TaskGlobal.formatScaled(avgRsrp, 2));
        json.put(TaskGlobal.formatScaled(avgSinr, 2));
        json.put(TaskGlobal.formatScaled(avgRx3G, 2));
        json.put(TaskGlobal.formatScaled(avgRx2G, 2));
        return json;
    }
}
