/*
 * Runs doInBackground on this thread, then posts onPostExecute and the optional after-action to
 * the shared handler. setParams must come before start(), or doInBackground receives null.
 */
package com.fenraren.thread;

import android.os.Handler;

public abstract class BaseThreadTask<Params, Progress, Result> extends Thread{
	
	private Params[] mParams ;
	private Result mResult ;//doInBackground的返回值
	private Runnable afterOnPostExecuteAction ; 
	/**
	 * Bound to the Looper of the thread that first loads this class, so callbacks run there.
	 */
	private static Handler mHandler = new Handler() ;

	 public void setParams(Params[] params){
		mParams = params ;
	}
	 
	@Override
	public void run() {
		super.run();
		mResult = doInBackground(mParams);
		mHandler.post(new Runnable() {
			public void run() {
				onPostExecute(mResult);
				if(afterOnPostExecuteAction!=null){
					afterOnPostExecuteAction.run(); ;
				}
			}
		});
	}
	
	protected abstract Result doInBackground(Params...params) ;
	
	
	protected void onProgressUpdate(Progress progress){
		
	}
	
	protected void onPostExecute(Result result){
		
	}


	public BaseThreadTask setAfterOnPostExecuteAction(Runnable afterOnPostExecuteAction) {
		this.afterOnPostExecuteAction = afterOnPostExecuteAction;
		return this;
	}
	

}
