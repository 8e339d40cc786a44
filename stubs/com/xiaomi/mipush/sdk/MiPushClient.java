// Stand-in for the Xiaomi push SDK's MiPushClient. There is no Xiaomi push service here: the calls
// are only logged, and no command result comes back from a server.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId);
    }

    public static void setAlias(Context context, String alias, String category) {
        Logger.log("setAlias " + alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Logger.log("unsetAlias " + alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        Logger.log("subscribe " + topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        Logger.log("unsubscribe " + topic);
    }
}
