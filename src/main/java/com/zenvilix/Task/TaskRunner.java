/*
 * Runs one task on a worker thread: prepare, mark it as testing, and optionally refresh
 * base-station info. For the listed network types it can then fetch network-management JSON into
 * task.anteInfo and report each summary, and finally it calls finish, calls complete, and marks
 * the task complete. The state checks order these steps: complete is called only if the task is
 * still testing after finish.
 */
package com.zenvilix.Task;

import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskState;
import com.zenvilix.device.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TaskRunner implements Runnable {

    private AbsTask task;

    TaskRunner(AbsTask task) {
        this.task = task;
    }

    public final void run() {
        // 准备工作
        task.prepare(task);

        task.state = TaskState.eTesting;
        // 设置基站信息
        if (task.btsEnabled && TaskGlobal.ipProvider != null) {
            task.btsInfo = TaskGlobal.ipProvider.updateBtsInfo(
                    task.context, task.btsInfo);
        }
        // 设置网管信息（仅限以下网络类型）
        int netType = DeviceInfo.getNetworkType(task.context);
        // Only these network type codes go on to the management-info step; any other type goes
        // straight to finish.
        switch (netType) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
            case 13:
            case 14: {
                String anteJson = null;
                if (task.anteEnabled && TaskGlobal.ipProvider != null) {
                    task.report("正在获取网管信息（ROT、用户数、RSSI、驻波比），请稍候...");
                    anteJson = TaskGlobal.ipProvider.getAnteInfoForTask(
                            task.context, task.btsInfo);
                }
                // A null or empty reply skips parsing and reporting altogether.
                if (anteJson != null && anteJson.length() > 0) {
                    AnteInfo anteInfo = task.anteInfo;
                    // All parsing shares one try, so a missing key stops parsing there; values set
                    // before it stay in anteInfo, and the four summaries are still reported.
                    try {
                        JSONObject jAnte = new JSONObject(anteJson);
                        JSONObject jAnteEnv = jAnte.getJSONObject("info");
                        anteInfo.rssi = jAnteEnv.getString("rssi");
                        anteInfo.vswr = jAnteEnv.getString("vswr");
                        anteInfo.rot = jAnteEnv.getString("rot");
                        anteInfo.userNum = jAnteEnv.getString("usernum");

                        JSONArray jRotArr = jAnte.getJSONArray("rot");
                        // At most six entries are read, matching the six slots; with fewer entries
                        // the remaining slots keep their old values.
                        for (int i = 0; i < 6 && i < jRotArr.length(); i++) {
                            JSONObject c = jRotArr.getJSONObject(i);
                            anteInfo.rotCells[i].crrId = c.getString("CRRID");
                            anteInfo.rotCells[i].valueM = c.getDouble("ROT_M");
                            anteInfo.rotCells[i].valueD = c.getDouble("ROT_D");
                        }

                        JSONArray jUserNumArr = jAnte.getJSONArray("usernum");
                        for (int i = 0; i < 6 && i < jUserNumArr.length(); i++) {
                            JSONObject c = jUserNumArr.getJSONObject(i);
                            anteInfo.userNumCells[i].crrId = c
                                    .getString("CRRID");
                            anteInfo.userNumCells[i].userNum = c
                                    .getDouble("USERNUM");
                        }

                        JSONArray jRssiArr = jAnte.getJSONArray("rssi");
                        for (int i = 0; i < 6 && i < jRssiArr.length(); i++) {
                            JSONObject c = jRssiArr.getJSONObject(i);
                            anteInfo.rssiCells[i].crrId = c.getString("CRRID");
                            anteInfo.rssiCells[i].valueM = c.getDouble("RSSI_M");
                            anteInfo.rssiCells[i].valueD = c.getDouble("RSSI_D");
                        }

                        JSONArray jVswrArr = jAnte.getJSONArray("vswr");
                        // Only the first entry is read, and only its VSWR_1 value.
                        for (int i = 0; i < 1 && i < jVswrArr.length(); i++) {
                            JSONObject c = jVswrArr.getJSONObject(i);
                            switch (i) {
                                case 0:
                                    anteInfo.vswr1 = c.getDouble("VSWR_1");
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    task.report(anteInfo.rot);
                    task.report(anteInfo.userNum);
                    task.report(anteInfo.rssi);
                    task.report(anteInfo.vswr);
                }
            }
        }

        task.finish();
        // Skipped if the state changed while the task ran, for example by finish; the state is set
        // to eComplete in every case.
        if (task.state == TaskState.eTesting) {
            task.complete(task);
        }
        task.state = TaskState.eComplete;
    }
}
