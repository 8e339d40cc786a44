package com.zenvilix.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网站访问任务
 */
public final class WebsiteTask extends BaseTask {
	/**
	 * Parallel to siteUrls by index; both arrays must keep the same length and order.
	 */
	private static String[] siteNames = { "网易", "新浪", "搜狐", "人民网", "凤凰网",
			"新浪微博", "苹果", "腾讯", "百度", "淘宝" };
	private static String[] siteUrls = { "www.163.com", "www.sina.com.cn",
			"www.sohu.com", "www.people.com.cn", "www.ifeng.com",
			"weibo.com/u/0000000000/home?wvr=5", "www.apple.com", "www.qq.com",
			"www.baidu.com", "www.taobao.com" };
	public String url;
	public String webName;
	public int port;
	public BrowserType browserType;

	public WebsiteTask(String xml) {
		super(TaskType.WEBSITE.name(), xml);
		port = 80;
		try {
			JSONObject root = new JSONObject(xml);
			// 网站名称
			if (root.has("WebName")) {
				webName = root.getString("WebName");
			}
			// 網址
			if (root.has("URL")) {
				url = root.getString("URL");
			} else if (root.has("DEST_WEBSITE")) {
				url = root.getString("DEST_WEBSITE");
			}

			if (url != null) {
				// replace removes every occurrence, not only a leading one.
				url = url.replace("http://", "");
			}
			// 浏览器类型
			if (root.has("BrowserType")) {
				// valueOf throws IllegalArgumentException for an unknown name; that is not a
				// JSONException, so it leaves the constructor.
				browserType = BrowserType.valueOf(root.getString("BrowserType"));
			} else if (root.has("BROSWERTYPE")) {
				browserType = BrowserType.valueOf(root.getString("BROSWERTYPE"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (webName == null || webName.length() <= 0) {
			webName = "";
			for (int i = 0; url != null && i < siteUrls.length; i++) {
				if (siteUrls[i].contains(url) || url.contains(siteUrls[i])) {
					webName = siteNames[i];
					break;
				}
			}
		}
	}
}
