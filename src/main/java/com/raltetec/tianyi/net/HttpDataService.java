/*
 * Builds request objects for a URL and posts a JSON string to an action path on the configured
 * host.
 */
package com.raltetec.tianyi.net;

import android.util.Log;

import com.raltetec.tianyi.base.Constant;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class HttpDataService {

	/**
	 * 根据请求地址获取GET请求对象
	 * @param url
	 * @return
	 */
	public static HttpGet getGETMethod(String url) {
		return new HttpGet(url);
	}
	
	/**
	 * 根据请求地址获取POST请求对象
	 * @param url
	 * @return
	 */
	public static HttpPost getPOSTMethod(String url) {
		return new HttpPost(url);
	}
	
	
	public static HttpData postRequest(String action, String jsonData){
		Log.e("info", jsonData);
		// Plain concatenation, so HOST_URL must be set first and action carries its own leading
		// slash, e.g. host plus "/Message/activity".
		String path = String.format("%s%s", Constant.HOST_URL, action);
		HttpPost postMethod = HttpDataService.getPOSTMethod(path);
		return HttpConnection.postRequest(postMethod, jsonData);
	}
}
