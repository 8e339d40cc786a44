/*
 * Base for background jobs. A subclass's run fills rspCode, rspDesc and resData and then reports
 * through listener, as QueuePushTask does. execu hands the task to the shared TaskManager pool, so
 * run executes on a worker thread.
 */
package com.raltetec.tianyi.controller;

public abstract class Task implements Runnable {
	public int id;
	public int type = -1;//数据类型
	public TaskListener listener = null; //回调
	public Object param = null;//请求的的参数
	public Object resData = null;// 拿到的数据
	/**
	 * Defaults to "-1", the value every fail helper sets, so a task that never sets it reads as
	 * failed.
	 */
	public String rspCode = "-1";
	public String rspDesc;
	public int arg1;
	public int arg2;
	public int arg3;
	public Object[] params;
	public boolean isReadCache = false;//是否读缓存
	public boolean writeCache = false;//是否缓存数据
	
	public Task(TaskListener _listener){
		this.listener = _listener;
	}
	
	public Task(TaskListener _listener,int id){
		this.listener = _listener;
		this.id = id;
	}
	
	public void execu(){
		TaskManager.getInstance().addCommand(this);
	}
	
	/**
	 * All three helpers set code "-1" and differ only in message: bad response, network failure,
	 * unknown error.
	 */
	protected void fail0(){
		rspCode = "-1";
		rspDesc = "返回参数不正确！";
	}
	
	protected void fail1(){
		rspCode = "-1";
		rspDesc = "网络不给力，请稍后再试";
	}
	
	protected void fail2(){
		rspCode = "-1";
		rspDesc = "未知错误";
	}
}
