/*
 * Ping task settings: target address and packet size. With no JSON, fixed defaults are used.
 * Otherwise each value is read from either of two key spellings, and a missing value keeps its
 * default.
 */
package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ping 任務
 */
public final class PingTask extends BaseTask {

	public String address;
    public int packetSize;

    public PingTask(String xml) {
        super(TaskType.PING.name(), xml);
        this.address = "";
        // 未解析到报文则设置默认参数
        if (xml == null) {
            this.address = "www.baidu.com";
            this.testCount = 1;
            this.packetSize = 32;
            this.timeOut = 16;
            this.isChecked = true;
        } else {    // 解析报文
            try {
                JSONObject root = new JSONObject(xml);
                // The first spelling wins when both keys are present; with neither key present,
                // address stays "" and packetSize stays 0.
                if (root.has("SrvAddr")) {
                    this.address = root.getString("SrvAddr");
                } else if( root.has("DEST_ADDR")){
                	this.address = root.getString("DEST_ADDR");
                }
                if (root.has("PakSize")) {
                    this.packetSize = root.getInt("PakSize");
                } else if(root.has("PACKAGE_SIZE")){
                	this.packetSize = root.getInt("PACKAGE_SIZE");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets no defaults for address or size, unlike the constructor called with null: address stays
     * "" and packetSize 0.
     */
    public PingTask() {
        super(TaskType.PING.name(), null);
        this.address = "";
    }
}
