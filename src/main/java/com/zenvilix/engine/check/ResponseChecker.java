package com.zenvilix.engine.check;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位客户端设置: the engine wants bd09ll coordinates with the address, a fix every 10 minutes, and
 * no GPS.
 */
public final class ResponseChecker {
    public static LocationClient check(LocationClient client) {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(10 * 60 * 1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        client.setLocOption(option);
        return client;
    }
}
