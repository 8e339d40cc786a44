/*
 * Pairs two URL strings, desUrl and notDesUrl, with plain accessors and no conversion between
 * them.
 */
package com.fenraren.bean;

public class LogBean {
	private String desUrl;
	private String notDesUrl;
	public String getDesUrl() {
		return desUrl;
	}
	public void setDesUrl(String desUrl) {
		this.desUrl = desUrl;
	}
	public String getNotDesUrl() {
		return notDesUrl;
	}
	public void setNotDesUrl(String notDesUrl) {
		this.notDesUrl = notDesUrl;
	}

}
