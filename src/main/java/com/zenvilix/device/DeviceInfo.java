package com.zenvilix.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.zenvilix.report.SnapshotHistory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备与网络信息. Values the system withholds (no permission, no SIM) read as "" or 0.
 */
public final class DeviceInfo {
    private static Context appContext;
    private static boolean silent;
    private static final long sessionStart = System.currentTimeMillis();

    /** Remembers the device (application context) for the getters without a context. */
    public static void start(Context device, boolean silentFlag) {
        appContext = device.getApplicationContext();
        silent = silentFlag;
    }

    public static void stop() {
        silent = false;
    }

    /** Whether the running test is a silent (scheduled) one, kept in the "SilentTest" preferences. */
    public static void setSilentFlag(Context context, boolean flag) {
        silent = flag;
        context.getSharedPreferences("SilentTest", Context.MODE_PRIVATE).edit().putBoolean("SilentFlag", flag).commit();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The TelephonyManager network type (NETWORK_TYPE_*), e.g. 13 for LTE; 0 when unknown. */
    public static int getNetworkType(Context context) {
        try {
            return telephony(context).getNetworkType();
        } catch (SecurityException e) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtype() : 0;
        }
    }

    /** 网络名称: "WIFI", "4G", "3G", "2G", or "无网络". */
    public static String getNetworkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (getNetworkType(context)) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            default:
                return "3G";
        }
    }

    /** 运营商: MCC+MNC of the SIM, "-1" without one. */
    public static String getOperator(Context context) {
        String operator = telephony(context).getSimOperator();
        return operator == null || operator.length() == 0 ? "-1" : operator;
    }

    /** The IMEI where the system gives it, else the Android id. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = telephony(context).getDeviceId();
        } catch (SecurityException e) {
            id = null;
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return appContext == null ? "" : getDeviceId(appContext);
    }

    public static String getImsi(Context context) {
        String imsi = null;
        try {
            imsi = telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            imsi = null;
        }
        return imsi == null ? "" : imsi;
    }

    public static String getImsi() {
        return appContext == null ? "" : getImsi(appContext);
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** One id per process run: the device id and the time the engine was loaded. */
    public static String getSessionId() {
        return getDeviceId() + "_" + sessionStart;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRom() {
        return Build.DISPLAY;
    }

    public static String getCpuInfo() {
        String cpu = readProcLine("/proc/cpuinfo", "Hardware", "model name");
        return cpu.length() > 0 ? cpu : Build.HARDWARE;
    }

    public static String getMemInfo() {
        return readProcLine("/proc/meminfo", "MemTotal", "MemTotal");
    }

    /** The value after the colon of the first line starting with key1 or key2, or "". */
    private static String readProcLine(String file, String key1, String key2) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if ((line.startsWith(key1) || line.startsWith(key2)) && line.indexOf(':') > 0) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 基站信息: the time, network type, operator and the cells the phone sees. */
    public static JSONObject getCellJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("time", System.currentTimeMillis());
            json.put("netType", getNetworkType(context));
            json.put("operator", getOperator(context));
            JSONArray cells = new JSONArray();
            List<CellInfo> infos = null;
            try {
                infos = telephony(context).getAllCellInfo();
            } catch (SecurityException e) {
                infos = null;
            }
            if (infos != null) {
                for (CellInfo info : infos) {
                    cells.put(info.toString());
                }
            }
            json.put("cells", cells);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static SnapshotHistory captureSnapshot() {
        return new SnapshotHistory();
    }

    /** Fills the snapshot with the newest known location fix and the network, and keeps it in the history. */
    public static SnapshotHistory refreshSnapshot(Context context, SnapshotHistory snapshot) {
        if (context == null || snapshot == null) {
            return snapshot;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    location = null;
                }
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        if (newest != null) {
            snapshot.latitude = newest.getLatitude();
            snapshot.longitude = newest.getLongitude();
            snapshot.accuracy = newest.getAccuracy();
            snapshot.altitude = newest.getAltitude();
            snapshot.speed = newest.getSpeed();
            snapshot.bearing = newest.getBearing();
        }
        snapshot.operator = getOperator(context);
        snapshot.rat = getNetworkName(context);
        SnapshotHistory.addSnapshot(snapshot, 10);
        return snapshot;
    }
}
