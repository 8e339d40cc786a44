// Stand-in for the old Sina Weibo SDK's WeiboDialogError (an error of the OAuth dialog).
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    public WeiboDialogError(String message, String failingUrl) {
        super(message + ": " + failingUrl);
    }
}
