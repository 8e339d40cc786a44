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
		HttpGet getMethod = new HttpGet(url);
		return getMethod;
	}
	
	/**
	 * 根据请求地址获取POST请求对象
	 * @param url
	 * @return
	 */
	public static HttpPost getPOSTMethod(String url) {
		HttpPost getMethod = new HttpPost(url);
		return getMethod;
	}
	
	
	public static HttpData postRequest(String action, String jsonData){
		Log.e("info", jsonData);
		String path = String.format("%s%s", Constant.HOST_URL, action);
		HttpPost postMethod = HttpDataService.getPOSTMethod(path);
		return HttpConnection.postRequest(postMethod, jsonData);
	}
}
