/*
 * Observer that reports whether to refresh the view and whether it started a request.
 */
package com.fenraren.listener;

public interface IUpdateObserver {
	// 返回True则刷新界面
	boolean updateView();

	// 主动请求数据,如果返回true则表示发起了一个请求,返回false表示没有发起网络请求;
	boolean requestData();
}
