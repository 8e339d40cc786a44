// Stand-in for the Baidu map SDK's SDKInitializer. No map engine is loaded; nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
