/*
 * Resumes an APK download on a background thread. It builds the local path from the manager's
 * directory and name, asks the manager for the server file size, and picks a start offset from any
 * file already on disk. It then sends an HTTP GET with a Range header from that offset and writes
 * the body into the file, seeking to the offset only on a 206 reply. After each chunk it updates
 * the progress bar from the file length; at 100% it saves the progress and calls the manager's
 * finish method. setManager must be called before start, because run reads the manager's view,
 * URL, path and context fields.
 */
package com.fenraren.manager;

import android.widget.ProgressBar;

import com.fenraren.R;
import com.fenraren.common.LogEx;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 断点下载线程
 */
class DownThread extends Thread {

	public static final String TAG = "DownThread";
	/**
	 * 本地文件
	 */
	private File localFile;
	/**
	 * 服务器文件大小
	 */
	private long serverFileSize;
	/**
	 * 已经下载的文件大小
	 */
	private long downloadSize;

	protected int pro;

	private BreakPointDownLoadManager manager;

	/**
	 * Volatile so that a stopThread call made on another thread is seen by the read loop, which
	 * checks this flag after each chunk.
	 */
	private volatile boolean isRun = false;

	public DownThread() {

	}

	public void setManager(BreakPointDownLoadManager manager) {
		this.manager = manager;

	}
	@Override
	public void run() {

		ProgressBar pb_downline = (ProgressBar) (manager.downView
				.findViewById(R.id.pb_downline));
		localFile = new File(manager.filePath + "/" + manager.fileName + ".apk");
		serverFileSize = BreakPointDownLoadManager
				.getServerFileSzie(manager.downUrl);
		LogEx.d(TAG, "文件总大小:" + serverFileSize);
		// Without a size no percentage can be computed, so the thread ends before any file or
		// network work.
		if (serverFileSize == 0) {
			// 0为获取失败，不知道文件大小就算不出进度
			return;
		}
		// nPos stays 0 when there is no file, when the file already matches the server size, or
		// when a larger file was recreated, so those cases request from byte 0.
		long nPos = 0;
		if (localFile.exists()) {
			// 若已经下载文件存在则获取已经下载文件长度
			downloadSize = localFile.length();
			LogEx.d(TAG, "已经下载大小:" + downloadSize);
			if (downloadSize < serverFileSize) {
				LogEx.d(TAG, "开始");
				nPos = downloadSize; // 从本地文件长度开始下载
			} else if (downloadSize == serverFileSize) {
				LogEx.d(TAG, "文件已经存在");
			} else {
				// 本地文件大小大于网络端文件大小
				LogEx.d(TAG, "文件已经改变,重新下载");
				localFile.delete();
				try {
					localFile.createNewFile(); // 再次新建文件
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else {
			// 若本地文件不存在则新建文件
			try {
				File path = new File(manager.filePath);
				if (!path.exists()) {
					path.mkdirs();
				}
				localFile.createNewFile(); // 新建文件
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			isRun = true;
			// downloadSize stays 0 when no file existed; e.g. 500000 bytes of a 2000000-byte file
			// gives 500000*100/2000000 = 25.
			manager.showDownline((int) (downloadSize * 100 / serverFileSize));
			HttpClient hclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(manager.downUrl);
			request.setHeader("User-Agent", "Net");
			// Open-ended range: with nPos 500000 the header is "bytes=500000-", asking for
			// everything from that byte to the end.
			request.setHeader("Range", "bytes=" + nPos + "-"); // 设置断点续传
															// 设置下载范围
			HttpResponse response = hclient.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 200
					|| responseCode == 206) { // 服务器返回200或者206
				byte[] buf = new byte[1024];
				int size = 0;
				BufferedInputStream is = new BufferedInputStream(response
						.getEntity().getContent());
				RandomAccessFile oSavedFile = null;
				try {
				oSavedFile = new RandomAccessFile(
						manager.filePath + "/" + manager.fileName + ".apk",
						"rw");
				// On 200 the server sends the whole file and writes start at offset 0; only 206
				// means the range was honoured, so only then does the write position move and
				// isBreakPoint get set.
				if (responseCode == 206) {
					manager.isBreakPoint = true;
					oSavedFile.seek(nPos);
				}

				do {
					size = is.read(buf);
					if (size != -1) {
						oSavedFile.write(buf, 0, size);
						// 更新进度条
						pro = (int) (localFile.length() * 100 / serverFileSize);
						pb_downline.setProgress(pro);
						LogEx.d(TAG, "下载百分比:" + pro + "%");
						if (pro == 100) {
							BreakPointDownLoadManager.putPro(manager.mContext, manager.fileName, pro);
							manager.finnishDown();
							is.close();
						}
					}
				} while (isRun && size != -1);
				} finally {
					if (oSavedFile != null) {
						oSavedFile.close();
					}
					is.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the run flag so the loop exits after its current read, and stores the last computed
	 * percentage (0 if no chunk was written yet) for a later resume.
	 */
	public void stopThread(){
		isRun = false;        
		 BreakPointDownLoadManager.putPro(manager.mContext, manager.fileName, pro);
	 	this.interrupt();    
	}
	
}
