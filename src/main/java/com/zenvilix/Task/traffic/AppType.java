package com.zenvilix.Task.traffic;

/**
 * 宿主应用类型，由 TaskGlobal.getAppType 按包名判断
 */
public enum AppType {
    eUnknow,
    eInet,
    eDetection
}
