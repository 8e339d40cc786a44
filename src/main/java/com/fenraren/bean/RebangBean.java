/*
 * Holds one list entry as a Bitmap icon, its address, and kind, service name, text and time
 * strings, all null until set.
 */
package com.fenraren.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class RebangBean implements Serializable {
	/**
	 * The decoded image and icon_url are independent fields; setting one does not load or clear
	 * the other.
	 */
	private Bitmap icon_rebang;
	private String icon_url;
	private String  kind;
	private String serviceName;
	private String text;
	/**
	 * Time is kept as text; nothing here parses or formats it.
	 */
	private String time;
	public Bitmap getIcon_rebang() {
		return icon_rebang;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public String getKind() {
		return kind;
	}
	public String getServiceName() {
		return serviceName;
	}
	public String getText() {
		return text;
	}
	
	public String getTime() {
		return time;
	}
	public void setIcon_rebang(Bitmap icon_rebang) {
		this.icon_rebang = icon_rebang;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	
}
