/*
 * A thread that performs one GET on the URL given to its constructor and broadcasts the response
 * body. run calls getRequest, which sends the request with a fixed User-Agent through a fresh
 * DefaultHttpClient and reads the whole entity as UTF-8 via retrieveInputStream. The text is
 * broadcast in an Intent with action HTTP_ON_SERVICE_002 under the extra "YUEI", whatever the
 * status code was. On any exception the failure is tracked and logged, and no broadcast is sent.
 */
package com.fenraren.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenraren.util.TrackingHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class HttpThread extends Thread {
	private static final String TAG = "API";
	private static final String USER_AGENT = "Mozilla/4.5";
	/**
	 * Action string that broadcast receivers register for to receive the result.
	 */
	public static final String HTTP_ON_SERVICE_002 = "HTTP_ON_SERVICE_002";
	private String sturl = "";
	private Context context;

	public HttpThread(String url, Context thiscontext) {
		sturl = url;
		context = thiscontext;

	}

	/**
	 * Replaces the context used for sendBroadcast; it only takes effect if called before run
	 * reaches the broadcast.
	 */
	public void setContext(Context thiscontext) {
		context = thiscontext;

	}

	@Override
	public void run() {
		String strresult = "";

		try {
			strresult = getRequest(sturl);

			Intent smsintent = new Intent(
					HTTP_ON_SERVICE_002);
			// Holds the body text, which is "" for an empty response.
			smsintent.putExtra("YUEI", strresult);
			context.sendBroadcast(smsintent);
			Log.d(TAG, "strresult=" + strresult);
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("run",e);
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * 处理get请求
	 * 
	 * @param url
	 *            请求url
	 * @return response
	 * @throws Exception
	 */
	protected String getRequest(String url) throws Exception {
		// Uses a new client with default parameters on each call; the client is not shut down
		// here.
		return getRequest(url, new DefaultHttpClient(new BasicHttpParams()));
	}

	/**
	 * 处理get请求
	 * 
	 * @param url
	 *            请求url
	 * @param client
	 *            请求client
	 * @return response
	 * @throws Exception
	 */

	protected String getRequest(String url, DefaultHttpClient client)
			throws Exception {
		int statuscode;
		String body = "";
		HttpResponse httpresponse;
		HttpGet getMethod = new HttpGet(url);
		Log.d(TAG, "do the getRequest,url=" + url);
		try {

			getMethod.setHeader("User-Agent", USER_AGENT);
			httpresponse = client.execute(getMethod);
			// The status is only logged: the body is read and returned for error codes too.
			statuscode = httpresponse.getStatusLine().getStatusCode();
			Log.d(TAG, "statuscode = " + statuscode);
			body = retrieveInputStream(httpresponse.getEntity());
			return body;
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("getRequest",e);
			Log.e(TAG, e.getMessage());
			// Wraps the failure so the caller receives an Exception whose cause is the original
			// one.
			throw new Exception(e);
		} finally {
			// Runs after the body has already been read into a string, releasing the connection
			// without affecting the returned value.
			getMethod.abort();
		}

	}

	/**
	 * 将结果转换成字符串
	 * 
	 * @param httpEntity
	 *            内容流
	 * @return
	 */
	protected String retrieveInputStream(HttpEntity httpEntity) {
		// The chunk size comes from Content-Length, or 10000 when the length is unknown
		// (negative). A Content-Length of 0 gives a zero-length buffer, so the first read returns
		// 0 and "" is returned.
		int length = ((int) httpEntity.getContentLength() < 0) ? 10000
				: (int) httpEntity.getContentLength();
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					httpEntity.getContent(), "UTF-8");
			char buffer[] = new char[length];
			int count;
			// Loops until read returns -1 at end of stream; text longer than one chunk is still
			// read completely.
			while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (UnsupportedEncodingException e) {
			TrackingHelper.trkExceptionInfo("retrieveInputStream",e);
			Log.e(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			TrackingHelper.trkExceptionInfo("retrieveInputStream",e);
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			TrackingHelper.trkExceptionInfo("retrieveInputStream",e);
			Log.e(TAG, e.getMessage());
			throw new RuntimeException(e);
		}
		// On a read error an exception is thrown instead of returning the text gathered so far.
		return stringBuffer.toString();
	}
}
