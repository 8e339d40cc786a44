/*
 * Fetches an OAuth access token with a client-credentials form POST and keeps it in a lazily
 * created singleton. The constructor makes the request synchronously, so the first
 * getAccessToken189() call blocks until the HTTP exchange ends. Later calls return the cached
 * instance without a new request, and only setAccess_token replaces the stored value.
 */
package com.fenraren.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccessToken189 {
	private static AccessToken189 accessToken189 = null;
	private String access_token = null;

	private AccessToken189() {
		setAccess_token(accessToken());
	}

	public static AccessToken189 getAccessToken189() {
		if (accessToken189 == null) {
			accessToken189 = new AccessToken189();
		}
		return accessToken189;
	}

	private String accessToken() {
		// 创建httppost
		HttpPost httppost = new HttpPost(
				"https://oauth.api.189.cn/emp/oauth2/v2/access_token");
		HttpClient httpclient = new DefaultHttpClient();
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("grant_type",
				"client_credentials"));
		nameValuePairs.add(new BasicNameValuePair("app_id",
				"YOUR_APP_ID"));
		nameValuePairs.add(new BasicNameValuePair("app_secret",
				"YOUR_APP_SECRET"));

		// Returned unchanged when the status is not 200 or a caught exception occurs, so callers
		// get an empty string, not null.
		String access_token = "";
		try {
			// The three form fields are URL-encoded as UTF-8.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse httpResponse = null;
			// 请求httppost
			httpResponse = httpclient.execute(httppost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String response = EntityUtils.toString(httpResponse
						.getEntity());
				// getString throws JSONException when the body lacks access_token; the catch below
				// handles it.
				access_token = new JSONObject(response)
						.getString("access_token");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("accessToken", e);
		} catch (IOException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("accessToken", e);
		} catch (JSONException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("accessToken", e);
		} finally {
			// A new client is built per call, so its connection manager is shut down on every
			// path.
			httpclient.getConnectionManager().shutdown();
		}
		return access_token;
	}
	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
