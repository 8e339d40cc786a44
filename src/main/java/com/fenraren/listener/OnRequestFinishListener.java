/*
 * Callback that receives a request's parsed JSON result or its failure message.
 */
package com.fenraren.listener;

import org.json.JSONObject;

public interface OnRequestFinishListener {
    //请求成功时回调
    void onSuccess(JSONObject result);

    //请求失败(服务器出错/网络异常)回调
    void onFaild(String msg);
}
