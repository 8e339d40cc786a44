package com.zenvilix.Task;

/**
 * 任务回调。Tasks take one when they are built; results reach the job through the job's handler.
 */
public interface TaskCallback {
}
