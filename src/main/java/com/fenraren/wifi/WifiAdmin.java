package com.fenraren.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * WIFI 操作：开关、扫描、当前连接的网络、按名称和密码加入网络。
 */
public class WifiAdmin {

	/** CreateWifiInfo 的加密类型：2 为 WEP，其余为 WPA/WPA2（密码为空时为不加密） */
	public static final int TYPE_WEP = 2;

	private final WifiManager wifiManager;

	public WifiAdmin(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** WIFI 是否已打开 */
	public boolean wifi_state() {
		return wifiManager.isWifiEnabled();
	}

	/** 打开 WIFI */
	public void setWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		wifiManager.startScan();
	}

	/** 最近一次扫描到的网络 */
	public List<ScanResult> getWifiList() {
		return wifiManager.getScanResults();
	}

	/** 当前连接网络的名称（带引号，如 "Home"），未连接时为 null */
	public String getSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? null : info.getSSID();
	}

	/** 按名称、密码和加密类型建立网络配置 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (TextUtils.isEmpty(password)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == TYPE_WEP) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/** 加入并连接该网络，系统接受时返回 true */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = wifiManager.addNetwork(config);
		if (netId == -1) {
			return false;
		}
		return wifiManager.enableNetwork(netId, true);
	}
}
