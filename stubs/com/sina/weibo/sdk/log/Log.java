// Stand-in for the Sina Weibo SDK's debug logger com.sina.weibo.sdk.log.Log; writes to android.util.Log.
package com.sina.weibo.sdk.log;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
