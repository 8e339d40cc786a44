/*
 * Traceroute task settings: destination and hop limit, read from JSON over defaults, plus a cached
 * lookup of the destination's IP address.
 */
package com.zenvilix.Task;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TracerouteTask extends BaseTask {
	private static String sDstAddr = "DstAddr";
	private static String sHops = "Hops";
	private static String sTestCount = "TestCount";
	private static String sTimeOut = "TimeOut";
	private static String sIsChecked = "IsChecked";
	
	public String dstAddr;
	private String resolvedIp;
	public int hops;
	public TracerouteTask(String xml){
		super(TaskType.Traceroute.name(), xml);
		dstAddr = "www.baidu.com";
		resolvedIp = null;
		hops = 30;
		
		// Only the null-JSON path sets the timeout and checked flag.
		if(xml == null){
			timeOut = 30000;
			isChecked = true;
		}else{
			try {
				JSONObject root = new JSONObject(xml);
				// If DstAddr is missing, the exception also skips Hops, which keeps its default of
				// 30.
				dstAddr = root.getString(sDstAddr);
				hops = root.getInt(sHops);
			} catch (JSONException e) {

			}
		}
		
	}
	
	/**
	 * Does a blocking DNS lookup the first time it succeeds and caches the result; on failure it
	 * returns null, and the next call tries again.
	 */
	public final String resolveIp(){
		try {
			if(resolvedIp == null){
				InetAddress inetAddr = InetAddress.getByName(dstAddr);
				resolvedIp = inetAddr.getHostAddress().toString();
			}
		} catch (UnknownHostException e) {
		}
		
		return resolvedIp;
	}
}
