/*
 * Helpers for installing APK files and reading package details, each returning a fallback value
 * instead of throwing. installApkByCheck parses the archive first, starts the installer if it is
 * valid, and deletes the file if it is not. The version and permission checks refer to this app's
 * own package through GdctApplication.
 */
package com.fenraren.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenraren.app.GdctApplication;

import java.io.File;

public abstract class PackageUtil {
	public static void installApk(Context context, String filePathName) {
		File file = new File(filePathName);

		// 安装
		Intent intent = new Intent();
		// NEW_TASK is required to start an activity from a context that is not an Activity, such
		// as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		String type = "application/vnd.android.package-archive";
		// A file Uri plus the APK MIME type routes the VIEW intent to the system package
		// installer.
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	public static boolean installApkByCheck(Context context, String filePathName) {
		boolean result = false;
		if (isPackageCanInstall(context, filePathName)) {
			installApk(context, filePathName);
			result = true;
		} else {
			File file = new File(filePathName);
			if (file != null && file.isFile() && file.exists()) {
				// An archive that cannot be parsed is deleted so a broken download is not offered
				// again.
				file.delete();
			}
		}
		return result;
	}

	public static boolean isPackageCanInstall(Context context, String filePathName) {
		boolean result = false;

		try {
			// The archive is parsed without being installed, and a null result means it is not a
			// readable package.
			PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(
					filePathName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("isPackageExit", e);
		}
		return result;
	}

	public static boolean isPackagInstalled(Context context, String packageName) {
		boolean result = true;
		try {
			// A package that is not installed makes this call throw, and the catch turns that into
			// false.
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			if (info == null) {
				result = false;
			}
		} catch (Exception ex) {
			result = false;
			TrackingHelper.trkExceptionInfo("isPackagInstalled", ex);
		}

		return result;

	}

	/**
	 * 获得当前应用的版本信息
	 */
	public static String getVersionName() {
		String versionName;
		try {
			versionName = GdctApplication.getInstance().getPackageManager()
					.getPackageInfo(GdctApplication.getInstance().getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Falls back to "1.0" when the package lookup fails, so callers always get a non-null
			// string.
			versionName = "1.0";
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("getVersionName", e);
		}
		return versionName;
	}

	public static int getVersion() {
		int versioncode = 0;
		PackageManager packmanager = GdctApplication.getInstance().getPackageManager();
		try {
			PackageInfo info = packmanager.getPackageInfo(GdctApplication.getInstance()
					.getPackageName(), 0);
			// The version code stays 0 on failure, which callers can treat as unknown.
			versioncode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("getVersion", e);
		}
		return versioncode;
	}

	public static boolean checkPermission(String permission) {
		boolean res = false;
		try {
			// The permission is checked for this app's own package, not for the caller, and any
			// exception counts as not granted.
			PackageManager pm = GdctApplication.getInstance().getPackageManager();
			// 通过 checkPermission方法检查是否 持有权限
			if (pm.checkPermission(permission, GdctApplication.getInstance().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				res = true;
			}
		} catch (Exception ex) {
			TrackingHelper.trkExceptionInfo("checkPermission", ex);
			ex.printStackTrace();
		}

		return res;
	}

}
