/*
 * Keeps one download queue of URL/file pairs that the whole process shares, and runs at most one
 * download at a time on an AsyncTask. Callers queue pairs with add and then call excute to start
 * the head of the queue. While a task is still running, excute does nothing, so the next item
 * starts only when excute is called again or when cancel stops the running download. The running
 * task streams the HTTP body into its file and records a percent progress. It tells the shared
 * adapter to redraw, and the list can read the current URL and progress back through the manager.
 */
package com.fenraren.net;

import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.fenraren.adapter.Adapter_lv_ranking_app;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 功能点：
 * 有下载进度，可取消
 * 可以添加多个文件，但同一时刻只会下载一个，其它添加进来的Url排队等待
 */
public class ApkManagerDownloader {
	/**
	 * Created lazily by getInstance and returned to every later caller.
	 */
	private static ApkManagerDownloader instance;

	/**
	 * Parallel queues: the URL at index i is downloaded into the file at index i, so add, excute
	 * and cancel change both lists at the same index.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	private ArrayList<File> fileList = new ArrayList<File>();
	/**
	 * Current or most recent download; null before the first excute and right after the running
	 * one is cancelled.
	 */
	private DownloadTask task;
	private Adapter_lv_ranking_app adapter;

	public static ApkManagerDownloader getInstance() {
		if (instance == null)
			instance = new ApkManagerDownloader();
		return instance;
	}

	/**
	 * Stored so that excute hands it to later tasks, and also passed to the running task at once
	 * so its redraws go to the new list.
	 */
	public void setAdapter(Adapter_lv_ranking_app adapter) {
		this.adapter = adapter;
		if (task != null)
			task.setAdapter(adapter);
	}

	public void add(String url, File file) {
		// A URL is queued only if the unfinished task is not already downloading it and it is not
		// already queued; short-circuiting skips getUrl when task is null.
		if ((task == null || task.isFinished() || !task.getUrl().equals(url))
				&& !urlList.contains(url)) {
			urlList.add(url);
			fileList.add(file);
		}
	}

	public void excute() {
		// Starts the queue head only when nothing is running; otherwise the item keeps waiting.
		if ((task == null || task.isFinished()) && urlList.size() > 0) {
			String s = urlList.get(0);
			urlList.remove(0);
			File f = fileList.get(0);
			fileList.remove(0);
			task = new DownloadTask(s, f);
			task.setAdapter(adapter);
			task.execute();
		}
	}

	public void cancel(String url) {
		// A queued URL is simply dropped from both lists; only the URL being downloaded makes the
		// manager stop the task, clear it and start the next queued item.
		int i = urlList.indexOf(url);
		if (i != -1) {
			urlList.remove(i);
			fileList.remove(i);
		} else if (task != null && url.equals(task.getUrl())) {
			task.cancel();
			task = null;
			excute();
		}
	}

	public String getUrl() {
		return task != null ? task.getUrl() : null;
	}

	public int getProgress() {
		// -999 means there is no task; otherwise this is the 0 to 100 percent of the current or
		// last task.
		return task != null ? task.getProgress() : -999;
	}

	public boolean contain(String url) {
		return urlList.contains(url);
	}

	/**
	 * 下载任务
	 */
	private class DownloadTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * Set by cancel and by onPostExecute; connect checks it before each read so a cancelled
		 * copy stops.
		 */
		private boolean isFinished = false;
		protected boolean log = true;
		private String url;
		private File file;
		private int progress;
		private Adapter_lv_ranking_app adapter;
		private String logtime;

		public DownloadTask(String url, File file) {
			this.url = url;
			this.file = file;
		}

		public void cancel() {
			isFinished = true;
			cancel(true);
		}

		public void setAdapter(Adapter_lv_ranking_app adapter) {
			this.adapter = adapter;
		}

		public int getProgress() {
			return progress;
		}

		public String getUrl() {
			return url;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int responseCode = -999;
			try {
				responseCode = connect(url, file);
			} catch (IOException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("doInBackground", e);
			}
			return responseCode;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values are (total length, bytes so far); for example, 300 of 2000 bytes gives 15,
			// and 100L keeps the product in long range for large files.
			int tmpProgress = (int) (values[1] * 100L / values[0]);

			// 进度增长超过5%时才刷新列表
			if (tmpProgress - progress > 5) {
				progress = tmpProgress;
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			isFinished = true;
			// Only a 200 result jumps progress to 100; a cancel (-999) or any other code leaves
			// progress where it was.
			if (result != null && result == 200)
				progress = 100;
			adapter.notifyDataSetChanged();
		}

		public boolean isFinished() {
			return isFinished;
		}

		/**
		 * Returns the HTTP status, or -999 when cancelled during the copy; while it copies in 1 KB
		 * chunks, it publishes progress at most once every 500 ms.
		 */
		private int connect(String url, File des) throws IOException {
			InputStream ins = null;
			OutputStream bos = null;
			FileOutputStream fos = null;
			int responseCode = 0;
			log("url", url);

			try {
				URL uri = new URL(url);
				HttpURLConnection con = (HttpURLConnection) uri
						.openConnection();
				con.connect();
				ins = con.getInputStream();
				responseCode = con.getResponseCode();
				if (responseCode == 200) {
					long tmpTime = System.currentTimeMillis();
					int length = con.getContentLength();
					// Skips the copy and reports 200 when the file already holds the full length.
					if (done(des, length))
						return responseCode;
					fos = new FileOutputStream(des);
					int n = 0, buffer = 0;
					byte[] byFileData = new byte[1024];
					while (true) {
						if (isFinished) {
							responseCode = -999;
							return responseCode;
						}
						n = ins.read(byFileData);
						if (n == -1) {
							break;
						}
						fos.write(byFileData, 0, n);
						buffer += n;
						if (System.currentTimeMillis() - tmpTime >= 500) {
							publishProgress(length, buffer);
							tmpTime = System.currentTimeMillis();
						}
					}
				}
				con.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("connect", e);
			} finally {
				if (ins != null) {
					ins.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			return responseCode;
		}

		/**
		 * 判断之前是否已经下载,如果已经下载则不再下载
		 */
		private boolean done(File file, int length)
				throws IOException {
			if (file.exists()) {
				if ((int) file.length() == length) {
					return true;
				} else {
					file.delete();
				}
			}
			// A file of the wrong size has already been deleted here; a false result from
			// createNewFile is also treated as done.
			return !file.createNewFile();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Runs after cancel(true) in place of onPostExecute and removes the partly written
			// file.
			if (file != null && file.exists())
				file.delete();
		}

		private void log(String title, String content) {
			if (!log)
				return;
			// Formatted only once per task, so every log line of a task shows the time of its
			// first log call.
			if (logtime == null) {
				logtime = DateFormat
						.format("HH:mm:ss", System.currentTimeMillis())
						.toString();
			}

			System.out.println(logtime + " " + title + "----" + ">" + content);
		}
	}
}
