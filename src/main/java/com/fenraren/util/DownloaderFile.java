package com.fenraren.util;

import com.fenraren.common.LogEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 把网络文件下载到目录中（在后台线程调用），文件名取地址的最后一段。
 */
public class DownloaderFile {

	private static final String TAG = "DownloaderFile";

	private String fileName;

	/** 最近一次下载的文件名，下载前为 null */
	public String getFileName() {
		return fileName;
	}

	public void downloadFile(String url, String dirPath) {
		fileName = null;
		try {
			String name = url.substring(url.lastIndexOf('/') + 1);
			int q = name.indexOf('?');
			if (q != -1) {
				name = name.substring(0, q);
			}
			name = URLDecoder.decode(name, "UTF-8");
			File dir = new File(dirPath);
			dir.mkdirs();
			File file = new File(dir, name);
			File parent = file.getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(dir.getCanonicalFile())) {
				LogEx.e(TAG, "download " + url + " : bad name " + name);
				return;
			}
			File temp = new File(dir, name + ".tmp");

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogEx.e(TAG, "download " + url + " : " + conn.getResponseCode());
				conn.disconnect();
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(temp);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				conn.disconnect();
			}
			if (file.exists()) {
				file.delete();
			}
			if (temp.renameTo(file)) {
				fileName = name;
			}
		} catch (Exception e) {
			LogEx.e(TAG, "download " + url + " : " + e);
			TrackingHelper.trkExceptionInfo("downloadFile", e);
		}
	}
}
