/*
 * Starts location as soon as it is built, and on a fix writes latitude and longitude into
 * GdctApplication's static fields, then stops the client. No server upload is made here.
 */
package com.fenraren.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenraren.app.GdctApplication;

/**
 * 只获取一次 定位信息
 */
public class LocationMapOne {

    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    private String tempcoor = "bd09ll";// 获取经纬度类型

    private Context mContext;

    public LocationMapOne(Context mContext) {
        this.mContext = mContext;
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        InitLocation();
        // Location begins in the constructor, so building an instance is enough to trigger a fix.
        mLocationClient.start();
    }

    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(tempcoor);
        mLocationClient.setLocOption(option);
    }

    /**
     * 监听函数，有新位置的时候保存经纬度并停止定位
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            GdctApplication.latitude = location.getLatitude() + "";
            GdctApplication.longitude = location.getLongitude() + "";
            // The client stops on the first callback, so each instance updates the shared
            // coordinates once, unless it is started again.
            mLocationClient.stop();
        }

    }
}
