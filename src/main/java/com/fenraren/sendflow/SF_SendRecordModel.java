/*
 * Holds one transfer record as three display strings: phone, flow total and send time.
 */
package com.fenraren.sendflow;

/**
 * 转赠记录
 */
public class SF_SendRecordModel {
    public String save_phone;
    public String flow_sum;
    public String send_time;

    public SF_SendRecordModel() {
    }
}
