/*
 * Runs a Weibo share off the UI thread: onPreExecute shows a progress dialog, doInBackground picks
 * an image and uploads it with the status, and onPostExecute closes the dialog, reports the
 * outcome in a toast and finishes the screen. The image is a cached file or a URL named by pic,
 * with the asset icon.png as the fallback. The context serves the dialog, assets, token and
 * toasts, and is cast to Activity at the end, so it must be an Activity.
 */
package com.fenraren.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenraren.manager.DialogManager;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ShareWeiBoAsync extends AsyncTask<Void, Void, String> {

	private Context context;
	private String status;
	private String pic;
	private String measure;

	private ProgressDialog dialog = null;

	public ShareWeiBoAsync() {

	}

	public ShareWeiBoAsync(Context context, String status, String pic, String measure) {
		this.context = context;
		this.status = status;
		this.pic = pic;
		this.measure = measure;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在努力加载数据......");
		dialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		Bitmap bitmap = null;
		try {
			// icon.png from assets is decoded first as the default image; if it cannot be opened,
			// bitmap stays null.
			InputStream is = context.getAssets().open("icon.png");
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("doInBackground", e);
		}

		Bitmap tempBitmap = null;
		try {
			if (pic == null) {
				tempBitmap = null;
			} else {
				// A pic containing '#' names a cached picture: its first two parts are joined and
				// passed to CommonUtil.mD5crypt to form the file name under SAVE_PIC_PATH. For
				// example "a#b" and "a#b#c" both look up the name from mD5crypt("ab"), because
				// parts after the second are ignored.
				String[] array = pic.split("#");
				if (array != null && array.length > 1) {
					String temp = array[0] + array[1];
					String fileName = CommonUtil.mD5crypt(temp);
					tempBitmap = BitmapFactory.decodeFile(CommonUtil.SAVE_PIC_PATH + fileName
							+ ".jpg");
				} else {
					// Without '#', pic is opened as a URL and the image is streamed from it.
					URL url = new URL(pic);
					InputStream in = url.openStream();
					try {
						tempBitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				}
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("doInBackground", e);
			tempBitmap = null;
		}
		// Any failure or undecodable image leaves tempBitmap null, and the asset icon is uploaded
		// instead.
		if (tempBitmap != null) {
			bitmap = tempBitmap;
		}
		return shareSinaWeiBo(context, status, bitmap);
	}

	@Override
	protected void onPostExecute(String result) {
		DialogManager.tryCloseDialog(dialog);
		String sucMsg = null;
		try {
			// Only a response that holds created_at counts as success; "error", or any text that
			// is not a JSON object with that key, throws JSONException and leads to the failure
			// toast.
			JSONObject sendFlux = new JSONObject(result);
			sucMsg = sendFlux.getString("created_at");

		} catch (JSONException e) {
			TrackingHelper.trkExceptionInfo("onPostExecute", e);
			sucMsg = null;
		}

		if (sucMsg != null) {
			Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
		}
		((Activity) context).finish();
	}

	/**
	 * Posts a multipart upload to statuses/upload.json with the stored token, the URL-encoded
	 * status and the PNG bytes of bitmap, which BitmapToByteArray recycles. Returns the first body
	 * line on HTTP 200 and "error" on any other status or any exception, and the client is shut
	 * down on every path.
	 */
	public String shareSinaWeiBo(Context context, String status, Bitmap bitmap) {
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
			HttpContext localContext = new BasicHttpContext();
			String host = "https://api.weibo.com/2/statuses/upload.json";
			HttpPost httpPost = new HttpPost(host);
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("access_token", new StringBody(mAccessToken.getToken()));
			String encodeStatus = URLEncoder.encode(status, "UTF-8");
			entity.addPart("status", new StringBody(encodeStatus, Charset.forName("UTF-8")));
			entity.addPart("pic", new ByteArrayBody(ShareUtil.BitmapToByteArray(bitmap), "temp.jpg"));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent(), "UTF-8"));
				try {
					result = reader.readLine();
				} finally {
					reader.close();
				}
			} else {
				result = "error";
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("shareSinaWeiBo", e);
			result = "error";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
