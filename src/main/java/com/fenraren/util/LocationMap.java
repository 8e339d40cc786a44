/*
 * Starts a location client on request and, on its first fix, stores latitude and longitude in
 * GdctApplication's static fields. It then sends them to the server on a background thread.
 * Location delivery begins only after onStart and ends at onStop.
 */
package com.fenraren.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenraren.app.GdctApplication;
import com.fenraren.net.SaveGdctApi;

/**
 * 获取定位信息
 */
public class LocationMap {

    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    private String tempcoor = "bd09ll";// 获取经纬度类型
    /**
     * Once cleared, nothing here sets it back, so one instance stores and uploads a single fix
     * even across several onStart calls.
     */
    boolean isFirstLoc = true; // 是否首次定位
    private Context mContext;

    public LocationMap(Context mContext) {
        this.mContext = mContext;
        // The application context is used so the client does not hold the caller's context, while
        // mContext is still kept for the upload.
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        mLocationClient.registerLocationListener(myListener); // 注册监听函数

        InitLocation();
    }

    public void onStart() {
        mLocationClient.start();
    }

    public void onStop() {
        mLocationClient.stop();
    }

    private void InitLocation() {

        LocationClientOption option = new LocationClientOption();
        option.setCoorType(tempcoor);

        option.setScanSpan(0);

        mLocationClient.setLocOption(option);
    }

    /**
     * 监听函数，有新位置的时候保存经纬度
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Later callbacks are ignored entirely, so fixes after the first never update the
            // shared fields.
            if (isFirstLoc) {
                isFirstLoc = false;

                // Coordinates are turned into decimal strings, such as "39.9" for 39.9, because
                // the shared fields and the upload call take strings.
                final String lat = location.getLatitude() + "";
                final String lng = location.getLongitude() + "";
                GdctApplication.latitude = lat;
                GdctApplication.longitude = lng;

                // 反馈给服务器 地图信息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload runs on its own thread. It sends the values taken from this
                        // fix, because LocationMapOne also writes the shared static fields.
                        new SaveGdctApi(mContext).AddGPS(lat, lng);
                    }
                }).start();

            }

        }

        public void onReceivePoi(BDLocation arg0) {

        }

    }
}
