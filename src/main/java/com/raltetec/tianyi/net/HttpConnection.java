/*
 * Performs a blocking HTTP POST with a UTF-8 string body and returns the outcome as HttpData.
 * postRequest sets headers and timeouts, executes the request and, on status 200, copies the whole
 * body into bytes through ImageInputStream. Any other status is stored as text. Exceptions are
 * printed and swallowed, so callers see failure as a null byte array.
 */
package com.raltetec.tianyi.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnection {
	/**
	 * 网络超时时间
	 */
	public static final int HTTP_TIMEOUT = 20000;

	/**
	 * 下载数据单次最大数
	 */
	private static final int MAX_BYTE = 1024 * 10;
	/**
	 * 默认请求超时时间
	 */
	public static final Integer DEFAULT_GET_REQUEST_TIMEOUT = 20 * 1000;// ms
	/**
	 * 根据请求块设置的超时时间
	 */
	public static final Integer DEFAULT_POST_REQUEST_TIMEOUT = 30 * 1000;// ms

	/**
	 * Reads the entity to its end in 10 KB chunks. It returns null if getContent or a read throws,
	 * because imgbyte is assigned only after the loop finishes.
	 */
	protected static byte[] ImageInputStream(HttpEntity entity) {
		byte[] imgbyte = null;
		InputStream in = null;
		try {
			in = entity.getContent();
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			byte[] buffer = new byte[MAX_BYTE];
			int count;
			while (true) {
				count = in.read(buffer);
				if (count == -1) {
					break;
				}
				bytestream.write(buffer, 0, count);
			}

			imgbyte = bytestream.toByteArray();
			bytestream.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgbyte;
	}

	public static HttpData postRequest(HttpPost postMethod, String jsondata) {
		HttpData data = new HttpData();
		
		try {

			postMethod.addHeader("Content-Type", "text/xml; charset=utf-8");
			postMethod.addHeader("Connection", "Keep-Alive");
			postMethod.addHeader("User-Agent", "Openwave");
			StringEntity se = new StringEntity(jsondata, "UTF-8");
			postMethod.setEntity(se);
			// The 30 s value set below on the client's parameters replaces this 20 s connect
			// timeout and adds a 30 s read timeout.
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);
			HttpClient client = new DefaultHttpClient(httpParams);
			client.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					DEFAULT_POST_REQUEST_TIMEOUT);
			client.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT,
					DEFAULT_POST_REQUEST_TIMEOUT);
			HttpResponse httpResponse = client.execute(postMethod);
		
			// Only 200 yields a body. Any other status leaves the array null and stores the code
			// as text, e.g. 404 becomes "404".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				byte[] bytearray = ImageInputStream(httpResponse.getEntity());
				data.setByteArray(bytearray);
				if(bytearray != null)
				  Log.i("info", new String(bytearray));
			} else {

				// 将响应码做为出去的错误码
				data.setStatusCode(httpResponse.getStatusLine().getStatusCode()
						+ "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success, failure or exception; the body has already been copied into memory
			// by then.
			postMethod.abort();
		}

		// After an exception, data keeps statusCode "-1" and a null byte array.
		return data;
	}
}
