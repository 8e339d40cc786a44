/*
 * Lazily created singleton that wraps one thread pool and runs each submitted Task on it.
 */
package com.raltetec.tianyi.controller;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {

	private static final int POOL_CORE_SIZE = 2;//线程池中保留的线程数量
	private static final int POOL_MAX_SIZE = 6;//线程池最大的线程量
	private ThreadPoolExecutor mExe = null;//线程池
	private static TaskManager mTaskManager = null;//句柄

	private TaskManager() {

		// Two core threads; extra threads, up to six, start only once the two-slot queue is full,
		// and end after 30 s idle. With six busy and the queue full, DiscardPolicy drops a new
		// task without running it, so its listener is never called.
		mExe = new ThreadPoolExecutor(POOL_CORE_SIZE, POOL_MAX_SIZE, 30,
				TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(POOL_CORE_SIZE),
				new ThreadPoolExecutor.DiscardPolicy());
	}

	public static TaskManager getInstance() {
		if (mTaskManager == null) {
			mTaskManager = new TaskManager();
		
		}
		return mTaskManager;
	}

	public void addCommand(Task task) {
		executeComand(task);
	}

	private void executeComand(Task task) {
		mExe.execute(task);
	}

}
