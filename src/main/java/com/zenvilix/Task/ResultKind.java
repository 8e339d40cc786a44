package com.zenvilix.Task;

/**
 * 结果种类，用作任务名前缀，如 "ePing:127.0.0.1"
 */
public enum ResultKind {
    eDNS,
    ePing,
    eTraceroute,
    eNetspeed
}
