// Stand-in for the old Sina Weibo SDK's Weibo (OAuth entry point). No Weibo service is reachable:
// authorizing reports an error to the listener instead of opening the web dialog.
package com.weibo.sdk.android;

import android.content.Context;

public class Weibo {
    private static Weibo instance;

    private String redirectUrl;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (instance == null) {
            instance = new Weibo();
        }
        instance.redirectUrl = redirectUrl;
        return instance;
    }

    public void anthorize(Context context, WeiboAuthListener listener) {
        listener.onError(new WeiboDialogError("Weibo authorization not available", redirectUrl));
    }
}
