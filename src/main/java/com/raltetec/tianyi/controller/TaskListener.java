/*
 * Callback for a finished Task; QueuePushTask calls it on the worker thread that ran the task.
 */
package com.raltetec.tianyi.controller;

public interface TaskListener {
	public void onTaskResult(Task res);
}
