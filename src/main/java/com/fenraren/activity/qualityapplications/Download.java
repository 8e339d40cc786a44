/*
 * Starts one download: download() spawns a short-lived thread that builds a DownloadThread from
 * the command and listener and starts it, so the caller returns at once. Any exception while
 * building or starting it is logged and the download is not retried.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;

import com.fenraren.util.TrackingHelper;

/**
 * 线程下载类
 *
 */
public class Download {
	private DownloadManager.DownloadListener downloadListener;
	private DownLoadCommand downLoadCommand;

	private Context mContext;

	public Download(Context context, DownLoadCommand _downLoadCommand,
			DownloadManager.DownloadListener _downloadListener) {
		this.mContext = context;
		this.downLoadCommand = _downLoadCommand;
		this.downloadListener = _downloadListener;
	}

	public void download() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					DownloadThread threads = new DownloadThread(
							downLoadCommand, downloadListener);
					threads.start();
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("download", e);
					e.printStackTrace();
				}

			}
		}).start();

	}
}
