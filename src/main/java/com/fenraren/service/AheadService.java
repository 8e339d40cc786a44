package com.fenraren.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenraren.app.GdctApplication;
import com.fenraren.common.LogEx;

/**
 * 主界面在前台期间运行的后台服务：启动时登记到 GdctApplication，
 * 由 Act_base 启动、停止（GdctApplication.closeService 也可停止）。
 */
public class AheadService extends Service {

	private static final String TAG = "AheadService";

	@Override
	public void onCreate() {
		super.onCreate();
		LogEx.d(TAG, "onCreate");
		GdctApplication.getInstance().setAheadService(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogEx.d(TAG, "onStartCommand");
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		LogEx.d(TAG, "onDestroy");
		// Only this instance is forgotten; a newer one that registered since stays.
		if (GdctApplication.getInstance().getAheadService() == this) {
			GdctApplication.getInstance().setAheadService(null);
		}
		super.onDestroy();
	}
}
