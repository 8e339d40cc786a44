// Stand-in for the old Sina Weibo SDK's WeiboAuthListener (OAuth dialog callbacks).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}
