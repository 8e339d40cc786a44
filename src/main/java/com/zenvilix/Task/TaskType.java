package com.zenvilix.Task;

/**
 * 测试任务类型。The names are also the type names a task list gives each task.
 */
public enum TaskType {
    PING,
    Traceroute,
    DNS,
    FTP_D,
    FTP_U,
    HTTP_D,
    HTTP_U,
    FTP_D_T,
    HTTP_D_T,
    VIDEO,
    WEBSITE,
    NetErr,
    TencentWeibo,
    Passive,
    eOther
}
