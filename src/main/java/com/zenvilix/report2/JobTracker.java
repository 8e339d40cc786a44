/*
 * Holds one report record for a traffic task: the constructor snapshots device, app and network
 * attributes. generateId or generateIdWithTag stamps a start time and session id, and markEndTime
 * stamps the end. The update methods refresh the network fields, and toJson then flattens
 * everything into a positional JSON array. Stamp times before serializing, since unset times
 * serialize as 0 and the session id as null.
 */
package com.zenvilix.report2;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskType;
import com.zenvilix.device.DeviceInfo;

import org.json.JSONArray;

public final class JobTracker {
	
	private Context context;
	public String sessionId = null;  // appid + timestamp
	public long timestamp;           // 开始时间戳
	public TaskType task;
	private String taskType;
	private String operator = "-1";    // 运营商
	private long lastTime;           // endtime
	private String source;
	public String deviceId;
	private String extra = "";       // empty
	private String appId;
	private String model;            // 设备型号
	private String brand;            // 厂商
	private String osVersion;        // 系统版本
	private String cpuInfo;
	private String memInfo;
	private String networkName;
	private int networkType;
	private int networkSubtype;      // 网络子类型

	private String tag = "";
	private String signalLevel = "-99";
	
	public JobTracker(Context ctx, TaskType task, String taskType, String tag, int level, String source) {
		this.context = ctx;
		this.task = task;
		// The stored task type is the numeric code TaskGlobal derives from the task, kept as a
		// string.
		this.taskType = String.valueOf(TaskGlobal.taskCode(task));
		this.operator = String.valueOf(DeviceInfo.getOperator(ctx));
		this.source = source;
		this.deviceId = DeviceInfo.getDeviceId(ctx);
		this.appId = DeviceInfo.getAppId(ctx);
		this.model = DeviceInfo.getModel();
		this.brand = DeviceInfo.getBrand();
		this.osVersion = DeviceInfo.getOsVersion();
		this.cpuInfo = DeviceInfo.getCpuInfo();
		this.memInfo = DeviceInfo.getMemInfo();
		this.networkName = DeviceInfo.getNetworkName(ctx);
		this.networkType = DeviceInfo.getNetworkType(ctx);

		this.tag = tag;

		// networkSubtype is not read here, so it stays 0 until updateNetworkSubtype runs; lastTime
		// likewise stays 0 until markEndTime.
		this.signalLevel = String.valueOf(level);
	}

	/**
	 * The session id is appId, an underscore and the current epoch millis, e.g. appId "a1" at 5000
	 * ms gives "a1_5000"; two calls in the same millisecond yield the same id.
	 */
	public final String generateId() {
		this.timestamp = System.currentTimeMillis();
		this.sessionId = this.appId + "_" + this.timestamp;
		return this.sessionId;
	}

	public final String generateIdWithTag(String tag) {
		this.tag = tag;
		this.timestamp = System.currentTimeMillis();
		this.sessionId = this.appId + "_" + this.timestamp;
		return this.sessionId;
	}
	
	/**
	 * 输出为JSONArray
	 */
	public final JSONArray toJson(JSONArray oldJsonArray) {
		// Values are appended by position with no keys, so a reader depends on this exact 19-slot
		// order; numbers are turned into strings first.
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(sessionId);
		jsonArray.put(taskType);
		jsonArray.put(operator);
		jsonArray.put(timestamp + "");
		jsonArray.put(lastTime + "");
		jsonArray.put(source);
		jsonArray.put(deviceId);
		jsonArray.put(extra);
		jsonArray.put(appId);
		jsonArray.put(model);
		jsonArray.put(brand);
		jsonArray.put(osVersion);
		jsonArray.put(cpuInfo);
		jsonArray.put(memInfo);
		jsonArray.put(networkName);
		jsonArray.put(tag); // 标签
		jsonArray.put(signalLevel + ""); //信号强度
		jsonArray.put(networkType + ""); // 网络类型
		jsonArray.put(networkSubtype + "");//网络子类
		return jsonArray;
	}

	public final void markEndTime() {
		this.lastTime = System.currentTimeMillis();
	}
	
	/**
	 * 更新网络类型
	 */
	public final void updateNetworkType() {
		try {
			this.networkType = DeviceInfo.getNetworkType(this.context.getApplicationContext());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final void updateNetworkSubtype() {
		try {
			// getActiveNetworkInfo returns null when no network is active; the resulting exception
			// is caught and the previous subtype, initially 0, is kept.
			this.networkSubtype = ((ConnectivityManager) this.context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getSubtype();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


}
