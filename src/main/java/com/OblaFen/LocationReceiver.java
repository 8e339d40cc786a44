/*
 * Location listener registered on OblaFen's LocationClient: each non-null fix is passed to
 * TaskGlobal.netChecker.updateFrom, and null callbacks are ignored.
 */
package com.OblaFen;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvilix.Task.traffic.TaskGlobal;

/**
 * 位置信息接收函数
 */
final class LocationReceiver implements BDLocationListener {

    @Override
    public final void onReceiveLocation(BDLocation location) {
        if (location != null) {
            TaskGlobal.netChecker.updateFrom(location);
        }
    }
}
