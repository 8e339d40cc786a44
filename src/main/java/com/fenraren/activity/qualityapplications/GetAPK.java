/*
 * Finds APK files already downloaded under the GDCTJD folder and builds list entries from their
 * package metadata, and starts the system installer for a named file. GetAPK_Downed scans external
 * storage when it is mounted, or the /data/media fallback otherwise, and replaces the static list
 * in Act_QualityApplication; IsAPKDowned matches package names against that list. installApk looks
 * in the same two folders, external first.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.fenraren.bean.ApkBean;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 本地APK操作相关类
 * 
 */
public class GetAPK {
	/**
	 * Collects results across the whole recursive walk; each scan uses a fresh GetAPK so earlier
	 * results do not carry over.
	 */
	private List<ApkBean> array = new ArrayList<ApkBean>();

	/**
	 * 遍历目录中所有APK
	 * 
	 * @param file
	 * @param mContext
	 * @return
	 */
	private List<ApkBean> FindAPK(File file, Context mContext) {
		// Walks the tree depth first, adding an entry for each file whose name ends in .apk in any
		// letter case; every call returns the same shared list, so the recursive calls' return
		// values can be ignored.
		if (file.isFile()) {
			String name_s = file.getName();
			if (name_s.toLowerCase().endsWith(".apk")) {
				String apk_path = file.getAbsolutePath();
				PackageManager pm = mContext.getPackageManager();
				PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path,
						PackageManager.GET_ACTIVITIES);
				// getPackageArchiveInfo gives null for a file it cannot parse, and such files are
				// skipped.
				if (packageInfo != null) {
					ApplicationInfo appInfo = packageInfo.applicationInfo;
					String packageName = appInfo.packageName; // 包名
					String version = packageInfo.versionName; // 版本号
					// Whole kilobytes by integer division, e.g. 1536500 bytes gives 1500.
					String apksize = (file.length() / 1024) + ""; // Apk的大小(KB)
					String appName = file.getName();
					// Cuts at the last dot, e.g. my.game.apk becomes my.game.
					appName = appName.substring(0, appName.lastIndexOf('.')); // 不带APK的文件名
					ApkBean apkbean = new ApkBean();
					System.out.println("apk_path  " + apk_path);
					// 设置路径后才能从未安装的APK中加载图标
					appInfo.sourceDir = apk_path;
					appInfo.publicSourceDir = apk_path;
					apkbean.setDra_icon(appInfo.loadIcon(pm));
					apkbean.setTitle(appName);
					apkbean.setVersion(version);
					apkbean.setLength(apksize);
					apkbean.setUrl(apk_path);
					apkbean.setStorage_path(name_s);
					apkbean.setPagName(packageName);
					apkbean.setState("安装");
					apkbean.setTag("2");

					array.add(apkbean);

				}
			}

		} else {
			// listFiles returns null for a missing or unreadable folder, which ends this branch
			// with nothing added.
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File file_str : files) {
					FindAPK(file_str, mContext);
				}
			}
		}

		Log.e("APKsize", array.size() + "");
		return array;
	}

	public static void GetAPK_Downed(Context mContext) {
		// Clearing first empties the old list for anyone still holding it; the scan then puts a
		// new list in its place.
		Act_QualityApplication.array_apk_hasDown.clear();

		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals("mounted")) {
			Act_QualityApplication.array_apk_hasDown = new GetAPK()
					.FindAPK(new File(
							Environment.getExternalStorageDirectory().getPath()
									+ "/GDCTJD/"), mContext);

		} else {
			Act_QualityApplication.array_apk_hasDown = new GetAPK().FindAPK(
					new File("/data/media/GDCTJD/"), mContext);
		}

	}

	/**
	 * 判断APK是否已下载到本地
	 * 
	 * @param APK_NAME
	 *            APK包名
	 * @return
	 */
	public static boolean IsAPKDowned(String APK_NAME) {
		try {
			for (int i = 0; i < Act_QualityApplication.array_apk_hasDown.size(); i++) {
				if (Act_QualityApplication.array_apk_hasDown.get(i)
						.getPagName().equals(APK_NAME)) {
					return true;
				}
			}
			return false;

		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("IsAPKDowned", e);
			// Any exception during the lookup, e.g. an entry with a null package name, makes the
			// result true.
			return true;
		}
	}

	/**
	 * 安装应用
	 * 
	 * @param APK_filename
	 *            文件名
	 */
	public static void installApk(String APK_filename, Context mContext) {
		// Looks for the name plus .apk in the external GDCTJD folder first, then in
		// /data/media/GDCTJD; when neither exists, nothing happens.
		File file = new File(Environment.getExternalStorageDirectory().getPath()
						+ "/GDCTJD/" + APK_filename + ".apk");
		if(!file.exists()){
			file = new File("/data/media/GDCTJD/" + APK_filename + ".apk");
		}
		if (file.exists()) {
			Intent intent = new Intent();
		    // Needed when mContext is not an Activity, since starting an activity from another
		    // kind of context requires a new task.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(file), type);
			mContext.startActivity(intent);
		}
	}

}
