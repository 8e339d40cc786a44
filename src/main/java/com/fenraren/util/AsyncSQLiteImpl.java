/*
 * Runs a caller's database work on a background thread while a progress dialog is shown, then
 * passes the result to refreshUI on the handler's thread. The list travels in a Bundle under the
 * caller's key with what 0. A failure sends what 1, which skips refreshUI. Either message closes
 * the dialog.
 */
package com.fenraren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenraren.common.LogEx;
import com.fenraren.manager.DialogManager;

import java.io.Serializable;
import java.util.concurrent.Executors;

/**
 * 异步对SQLite进行操作
 */
public class AsyncSQLiteImpl {
	
	public AsyncSQLiteImpl(Context context, AsyncSQLite asyncSQLite) {
		this.context = context;
		this.asyncSQLite = asyncSQLite;
	}
	
	public void excute(final String key){
		try{
			// Indeterminate and cancelable; cancelling the dialog does not stop the background
			// work.
			dialog = ProgressDialog.show(context, "", "正在处理中，请稍候 …", true, true);
			// Each call creates a new cached thread pool.
			Executors.newCachedThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					try{
					// The returned list must be Serializable. This cast runs on the worker thread,
					// inside the catch below.
					Serializable obj = (Serializable)asyncSQLite.operateSQLite();
					
					Message m = handler.obtainMessage();
					//使用Bundle放置数据
					Bundle bl = new Bundle();
					bl.putSerializable(key, obj);
					//将Bundle放置到消息当中
					m.setData(bl);
					m.what=0;
					//发送消息
					handler.sendMessage(m);
					}catch (Exception e) {
						TrackingHelper.trkExceptionInfo("excute" ,e) ;
						LogEx.e("AsyncSQLiteImpl", e.getMessage());
						handler.sendEmptyMessage(1);
					}
				}
			});
		}catch (Exception e) {
			TrackingHelper.trkExceptionInfo("excute" ,e) ;
			LogEx.e("AsyncSQLiteImpl", e.getMessage());
		}
	}
	
	private AsyncSQLite asyncSQLite;
	private ProgressDialog dialog;
	private Context context;
	
	/**
	 * Uses the constructing thread's Looper, so this object must be created on a thread that has
	 * one.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				asyncSQLite.refreshUI(msg);
				break;

			default:
				break;
			}
			if(dialog!=null&&dialog.isShowing()){
				DialogManager.tryCloseDialog(dialog);
			}
		}
	};
}
