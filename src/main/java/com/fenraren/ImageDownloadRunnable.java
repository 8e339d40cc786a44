package com.fenraren;

import android.text.TextUtils;

import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import org.json.JSONObject;

/**
 * 下载启动图：查询当前启动图，编号与上次下载的（downimg_tag）不同时，把图片存入 /sdcard/gdzt/loading/，
 * 图片信息存入同目录的 str.txt。在后台线程运行。
 */
class ImageDownloadRunnable implements Runnable {

	private final MainNewActvity activity;

	ImageDownloadRunnable(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String result = new SaveGdctApi(activity).downImg(0);
			if (TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject json = new JSONObject(result);
			if (!"00".equals(json.getString("errorcode"))) {
				return;
			}
			int picId = Integer.parseInt(json.getString("picId"));
			if (picId == activity.downImgTag) {
				return;
			}
			String picUrl = json.getString("picUrl");
			activity.downloadFlag = picId;
			activity.downloadFile(picUrl, activity.imageDir, picUrl.substring(picUrl.lastIndexOf('/') + 1), result);
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("ImageDownloadRunnable", e);
		}
	}
}
