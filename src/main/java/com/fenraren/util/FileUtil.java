package com.fenraren.util;

import java.io.File;

/**
 * 文件操作。
 */
public class FileUtil {

	private FileUtil() {
	}

	/** 删除文件或目录（连同其中的全部内容） */
	public static void deleteAll(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/** 把目录 dir 下的 oldName 改名为 newName，已有的 newName 先删除 */
	public static boolean renameFile(String dir, String oldName, String newName) {
		File from = new File(dir, oldName);
		if (!from.exists()) {
			return false;
		}
		File to = new File(dir, newName);
		if (to.exists()) {
			to.delete();
		}
		return from.renameTo(to);
	}
}
