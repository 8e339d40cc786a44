/*
 * Appends text lines or raw bytes to files on external storage, creating parent directories and
 * the file as needed. Logg writes a string to a fixed log path. Failures are printed and reported
 * through TrackingHelper rather than passed to the caller.
 */
package com.fenraren.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Logg {

	/**
	 * The path joins the external storage root with a nested "sdcard" folder, so the file lives in
	 * that subfolder.
	 */
	public static final String LOG2 = Environment.getExternalStorageDirectory().getPath() + "/sdcard/XML.txt";

	public static void Logg(String name) {
		try {
			writeFile(LOG2, name);

		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("Logg", e);
			e.printStackTrace();
		}
	}

	private static void writeFile(String filepath, String data) throws IOException {
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		File file = new File(filepath);
		try {
			if (!file.isFile()) {
				// The path must contain '/'. Without one, lastIndexOf gives -1, substring throws
				// and the IOException catch does not handle it.
				String pa = filepath.substring(0, filepath.lastIndexOf("/"));

				new File(pa).mkdirs();

				file.createNewFile();
			}

		} catch (IOException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("writeFile", e);
		}
		/* 打开一个FileOutputStream */
		try {
			// 文件达到1MB时覆盖重写
			if (file.length() >= 1024 * 1024) {
				// The limit is 1024 * 1024 = 1,048,576 bytes. A file at 1,048,576 bytes or more is
				// truncated before writing, and one at 1,048,575 bytes is appended to, so the file
				// can grow a little past the limit.
				fOut = new FileOutputStream(file, false);
			} else {
				fOut = new FileOutputStream(file, true);
			}

			// Each entry is written as UTF-8 and ended with "\r\n", so one call makes exactly one
			// line.
			osw = new OutputStreamWriter(fOut, "UTF-8");
			/* 将String字符串以字节流的形式写入到输出流中 */
			osw.write(data + "\r\n");
			osw.flush();
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("writeFile", e);
		} finally {
			try {
				/* 关闭文件输出流 */
				if (osw != null) {
					// The writer is closed before the raw stream it wraps, so buffered characters
					// are flushed into the file first.
					osw.close();
				}
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("writeFile", e);
			}
		}
	}

	public static void writeFile(String filepath, byte[] data) throws IOException {
		FileOutputStream fOut = null;
		File file = new File(filepath);
		try {
			if (!file.isFile()) {
				String pa = filepath.substring(0, filepath.lastIndexOf("/"));

				new File(pa).mkdirs();

				file.createNewFile();
			}

		} catch (IOException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("writeFile", e);
		}
		/* 打开一个FileOutputStream */
		try {
			// Unlike the string version, this one always appends with no size limit.
			fOut = new FileOutputStream(file, true);
			/* 将数据以字节流的形式写入到输出流中 */
			fOut.write(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("writeFile", e);
		} finally {
			try {
				/* 关闭文件输出流 */
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("writeFile", e);
			}
		}
	}
}
