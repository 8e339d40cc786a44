package com.zenvilix.Task.traffic;

/**
 * 任务状态
 */
public enum TaskState {
    eReady,
    eStarting,
    eWaiting,
    eTesting,
    eUploading,
    eStoped,
    eComplete
}
