// Stand-in for the old Sina Weibo SDK's WeiboException (an error reported by the Weibo API).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
