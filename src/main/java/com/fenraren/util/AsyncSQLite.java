package com.fenraren.util;

import com.fenraren.bean.Message;

import java.util.List;

/**
 * operateSQLite runs on a worker thread. Its list reaches refreshUI through the message's Bundle.
 */
public interface AsyncSQLite {
	/**
	 * 需要异步写入到数据库的方法
	 * @return
	 */
	List<Message> operateSQLite();
	
	/**
	 * 主线程刷新UI
	 * @param msg
	 */
	void refreshUI(android.os.Message msg);
}
