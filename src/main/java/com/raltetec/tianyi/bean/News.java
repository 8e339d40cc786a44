/*
 * One message that QueuePushTask parses from the server's data.messages array.
 */
package com.raltetec.tianyi.bean;

public class News {
	// 对应返回数据中的 "push_id"
	public String id;
	public String title;
	public String description;
	public String url;
	public int type;

}
