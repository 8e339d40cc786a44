/*
 * Shares content through the IYXAPI client in two chained async stages. The outer task loads a
 * thumbnail, either from the local picture cache or by downloading imgUrl, and falls back to a
 * bundled icon. It then starts an inner task that registers the app and sends one request. The
 * inner task reads the outer task's url, scene and dialog. It sends a text, image or web page
 * message depending on url, then closes the progress dialog opened before loading.
 */
package com.fenraren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenraren.manager.DialogManager;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@SuppressWarnings("all")
public class ShareIMAsync extends AsyncTask<String, String, Bitmap> {

	private ProgressDialog dialog = null;

	/**
	 * Chooses the message kind. An empty value sends text, "wifi" sends the thumbnail as an image,
	 * and anything else sends a web page link to this address.
	 */
	private String url = "";

	private Context context;

	private String name;

	private String imgUrl;

	private String description;

	/**
	 * Passed unchanged as req.scene on every request.
	 */
	private int scene;

	public ShareIMAsync(Context context, String name, String description,
			String imgUrl, String url, int scene) {

		this.context = context;
		this.name = name;
		this.imgUrl = imgUrl;
		this.description = description;
		this.scene = scene;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		// Shown here, and closed only when the inner send task finishes.
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在努力加载数据......");
		dialog.show();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bmp = null;
		try {
			if (imgUrl != null) {
				// A '#' marks a cached picture: "a#b" reads SAVE_PIC_PATH + mD5crypt("ab") +
				// ".jpg", and parts after the second are ignored. Without a '#', imgUrl is
				// downloaded.
				String[] split = imgUrl.split("#");
				if (split != null && split.length > 1) {
					String fileName = split[0] + split[1];
					String md5File = CommonUtil.mD5crypt(fileName);
					bmp = BitmapFactory.decodeFile(CommonUtil.SAVE_PIC_PATH
							+ md5File + ".jpg");
				} else {
					// 从网络获取图片
					URL url = new URL(imgUrl);
					InputStream in = url.openStream();
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing file or a bad URL, leaves bmp null, so onPostExecute
			// falls back to the bundled icon.
			TrackingHelper.trkExceptionInfo("doInBackground", e);
		}

		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		// Runs on the UI thread, which is also where the follow-on AsyncTask must be started. If
		// the asset cannot be read either, a null bitmap is passed on.
		if (bmp == null) {
			try {
				InputStream is = context.getAssets().open("icon.png");
				try {
					bmp = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
			}

		}
		new IMAsnyc(context, name, description, bmp).execute();
	}

	private class IMAsnyc extends AsyncTask<Void, Void, Void> {

		private Context context;

		private String title;

		private String description;

		private Bitmap logo;

		private IYXAPI api;

		private YXMessage msg;

		public IMAsnyc(Context context, String title, String description,
				Bitmap logo) {
			this.context = context;
			this.title = title;
			this.description = description;
			this.logo = logo;

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Creates a client and registers the app key on every share, before any request is
			// sent.
			api = YXAPIFactory.createYXAPI(context, ShareUtil.IM_APP_KEY);
			api.registerApp();
			if (!"".equals(url)) {
				if ("wifi".equals(url)) {
					//使用图片消息
					YXImageMessageData img = new YXImageMessageData(logo);
					YXMessage msg = new YXMessage();
					msg.messageData = img;
					msg.thumbData = ShareUtil.BitmapToByteArray(logo);
					// 构造一个Req
					SendMessageToYX.Req req = new SendMessageToYX.Req();
					// The current time in milliseconds serves as this request's transaction id.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					req.scene = scene;
					api.sendRequest(req);
				} else {
					YXWebPageMessageData webpage = new YXWebPageMessageData();
					webpage.webPageUrl = url;

					this.msg = new YXMessage(webpage);
					this.msg.title = title;
					this.msg.description = description;
					this.msg.thumbData = ShareUtil.BitmapToByteArray(logo);
					// 构造一个Req
					SendMessageToYX.Req req = new SendMessageToYX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = this.msg;
					req.scene = scene;

					api.sendRequest(req);
				}
			} else { // 初始化一个YXTextMessageData对象
				YXTextMessageData textObj = new YXTextMessageData();
				textObj.text = description;
				// 用YXTextMessageData对象初始化YXMessage对象
				
				YXMessage msg = new YXMessage();
				msg.messageData = textObj;
				msg.title = title;
				msg.description = description;
				// 构造一个Req
				SendMessageToYX.Req req = new SendMessageToYX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = scene;
				// 调用api接口发送数据到易信
				api.sendRequest(req);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogManager.tryCloseDialog(dialog);
		}

	}
}
