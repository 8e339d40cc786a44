/*
 * Holds the app keys and OAuth settings read from string resources, and posts a status with an
 * image to Weibo. BitmapToByteArray turns a bitmap into PNG bytes, and shareSinaWeiBo sends those
 * bytes with the stored access token in one multipart upload. The bitmap is recycled during
 * encoding, so the caller must not use it afterwards.
 */
package com.fenraren.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public final class ShareUtil {

	/**
	 * These values are read once, when the class is first loaded, so GdctApplication.getInstance()
	 * must already return the running application by then or class initialization fails.
	 */
	public static String WX_APP_KEY = GdctApplication.getInstance().getResources()
			.getString(R.string.WX_APP_KEY);
	public static String IM_APP_KEY = GdctApplication.getInstance().getResources()
			.getString(R.string.IM_APP_KEY);
	public static String SINA_APP_KEY = GdctApplication.getInstance().getResources()
			.getString(R.string.SINA_APP_KEY);
	public static String REDIRECT_URL = GdctApplication.getInstance().getResources()
			.getString(R.string.REDIRECT_URL);
	public static String SCOPE = GdctApplication.getInstance().getResources()
			.getString(R.string.SCOPE);

	/**
	 * 把bitmap转换成byte
	 * 
	 * @param bmp
	 * @return
	 */
	public static byte[] BitmapToByteArray(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// The bitmap is recycled right after encoding, so the caller's Bitmap can no longer be
		// drawn once this returns.
		bmp.recycle();
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("BitmapToByteArray", e);
		}
		return result;
	}

	/**
	 * 分享微博
	 * 
	 * @return
	 */
	public static String shareSinaWeiBo(Context context, String status, Bitmap bitmap) {
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// The token is whatever AccessTokenKeeper last stored; the multipart form then carries
			// access_token, the URL-encoded status and the image bytes as pic.
			Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
			HttpContext localContext = new BasicHttpContext();
			String host = "https://api.weibo.com/2/statuses/upload.json";
			HttpPost httpPost = new HttpPost(host);
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("access_token", new StringBody(mAccessToken.getToken()));
			String encodeStatus = URLEncoder.encode(status, "UTF-8");
			entity.addPart("status", new StringBody(encodeStatus,Charset.forName("UTF-8")));

			entity.addPart("pic", new ByteArrayBody(ShareUtil.BitmapToByteArray(bitmap), "temp.jpg"));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			// Only HTTP 200 counts as success and returns the first line of the body; any other
			// status, or any exception below, gives the string "error".
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent(), "UTF-8"));
				result = reader.readLine();
				reader.close();
			} else {
				result = "error";
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("shareSinaWeiBo", e);
			result = "error";
		} finally {
			// A new client is created on each call, and its connection manager is shut down here
			// on every path.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

}
