/*
 * Background task started by OblaFen.Init that fetches plugin info with the shared appContext and
 * saves it through TaskGlobal.
 */
package com.OblaFen;

import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.engine.net.NetworkApi;

/**
 * 初始化函数, 更新插件信息
 *
 */
final class InitTask implements Runnable {

    public final void run() {
        String pluginVal = NetworkApi.fetchPlugInfo(OblaFen.appContext);
        TaskGlobal.savePluginInfo(OblaFen.appContext, pluginVal);

    }
}
