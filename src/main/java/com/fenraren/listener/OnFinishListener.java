/*
 * Callback that receives a request's raw string result or its failure message.
 */
package com.fenraren.listener;

public interface OnFinishListener {
	//请求成功时回调
	void onSuccess(String result);
	//请求失败(服务器出错/网络异常)回调
	void onFaild(String msg);
}
