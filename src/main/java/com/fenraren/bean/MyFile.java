/*
 * Describes one downloadable apk through plain accessors: its url, package name, title, version,
 * size and icon.
 */
package com.fenraren.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class MyFile implements Serializable {
	private String apk_url;
	private String apk_pagName;
	private String title;
	/**
	 * transient keeps the Drawable out of Java serialization, so a deserialized MyFile has a null
	 * icon until setApk_icon is called again.
	 */
	private transient Drawable apk_icon;
	private String apk_version;

	// apk大小
	private String apk_size;

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public String getApk_pagName() {
		return apk_pagName;
	}

	public void setApk_pagName(String apk_pagName) {
		this.apk_pagName = apk_pagName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getApk_icon() {
		return apk_icon;
	}

	public void setApk_icon(Drawable apk_icon) {
		this.apk_icon = apk_icon;
	}

	public String getApk_version() {
		return apk_version;
	}

	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}

	public String getApk_size() {
		return apk_size;
	}

	public void setApk_size(String apk_size) {
		this.apk_size = apk_size;
	}

}
