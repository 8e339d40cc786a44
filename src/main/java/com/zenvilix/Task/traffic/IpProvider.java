package com.zenvilix.Task.traffic;

import android.content.Context;

import com.zenvilix.report.CellSignalInfo;

/**
 * What the host application supplies to the engine: the outside IP address, base-station info and
 * network-management (ante) info for a task.
 */
public interface IpProvider {
    String getOutIP(boolean bNow);

    CellSignalInfo updateBtsInfo(Context context, CellSignalInfo reporter);

    String getAnteInfoForTask(Context context, CellSignalInfo reporter);
}
