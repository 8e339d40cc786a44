/*
 * Serializable record of one device; QueuePushTask posts its uuid, major and minor fields.
 */
package com.raltetec.tianyi.bean;

import java.io.Serializable;

public class Device implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String uuid;
	public String major;
	public String minor;
	public String comment; //测试设备1
	public int battery;
	public String address;

}
