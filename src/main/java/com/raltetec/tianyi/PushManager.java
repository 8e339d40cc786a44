/*
 * Static entry point for the beacon push service. init settles a user id and a notification icon,
 * keeps them in static fields, and saves the id in a private preference file. It then starts the
 * service only if Bluetooth is already on. startWork and stopWork start or stop the service by
 * class name, passing the static id and icon as extras, so init must run first or the service
 * receives a null id and a zero icon. A stored "useable" flag, true by default and changed through
 * setUseable, gates starting but not stopping.
 */
package com.raltetec.tianyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager{
	
	private static final String SP_NAME = "push_sdk";
	private static String id;	//用户id
	private static int notifyIcon;	//接收消息时显示的icon 
	
	private static boolean isNullContext(Context context){
		if(context == null){
			Log.d("PushService", "Context is null!");
			return true;
		}
		return false;
	}
	
	/**
	 * 初始化
	 * @param context
	 * @param id
	 * @param notifyIcon
	 */
	public static void init(Context context, String id, int notifyIcon){
		//检查参数合法性
		if(isNullContext(context)){
			return;
		}
		//保存用户id
		Log.d("PushService", "ID="+id);
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// A null or empty id reuses the stored one, and a random UUID is made only when none is
		// stored. For example, a first call with "" saves a new UUID, and later calls with ""
		// return that same UUID.
		if(id == null || "".equals(id)){
			id = sp.getString("id", "");
			if("".equals(id)){
				//没有保存的id时，则创建id
				UUID uuid = UUID.randomUUID();
				id = uuid.toString();
			}
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("id", id);
		editor.commit();
		//保存消息通知图标
		if(notifyIcon == 0){
			//默认情况下notifyIcon为该应用的icon
			notifyIcon = context.getApplicationInfo().icon;
		}
		// Overwritten on every init. bind reads these static fields, not the preferences, so a new
		// process gets a null id until init runs again.
		PushManager.id = id;
		PushManager.notifyIcon = notifyIcon;
		//判断蓝牙是否打开
		if(BluetoothUtil.getInstance(context).isEnable()){
			//蓝牙已打开
			startWork(context);
		}
	}
	
	/**
	 * 开始蓝牙信息推送服务
	 * @param context
	 */
	public static void startWork(Context context){
		//检查参数合法性
		if(isNullContext(context)){
			return;
		}
		//绑定服务
		bind(context);
	}
	
	/**
	 * 关闭蓝牙信息推送服务
	 * @param context
	 */
	public static void stopWork(Context context){
		//检查参数合法性
		if(isNullContext(context)){
			return;
		}
		//解绑服务
		unbind(context);
	}
	
	/**
	 * 绑定服务
	 * @param context
	 */
	private static void bind(Context context){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// The key defaults to true when missing, so starting is blocked only after
		// setUseable(context, false).
		boolean useable = sp.getBoolean("useable", true);
		//服务设置为可用时才启动该服务
		if(useable){
			Log.d("PushService", "Start push service!");
			Intent intent = new Intent();
			intent.setClassName(context, "com.raltetec.tianyi.PushService");
			intent.putExtra("id", id);
			intent.putExtra("icon", notifyIcon);
			context.startService(intent);
		}
	}
	
	/**
	 * 解绑服务
	 * @param context
	 */
	private static void unbind(Context context){
		Log.d("PushService", "Stop push service!");
		Intent intent = new Intent();
		intent.setClassName(context, "com.raltetec.tianyi.PushService");
		context.stopService(intent);
	}
	
	/**
	 * 切换该服务是否可用
	 * @param context
	 * @param useable
	 */
	public static void setUseable(Context context, boolean useable){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("useable", useable);
		editor.commit();
	}
	
}
