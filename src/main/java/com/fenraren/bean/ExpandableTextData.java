/*
 * Pairs a full text with a shortened form and an expanded flag, so a view can pick which string to
 * show and toggle it through setIsExpanded.
 */
package com.fenraren.bean;

public class ExpandableTextData {
	private String data;
	private String simpleData;
	private boolean isExpanded;

	public ExpandableTextData(String data, String simpleData, boolean isExpanded) {
		super();
		this.data = data;
		this.simpleData = simpleData;
		this.isExpanded = isExpanded;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSimpleData() {
		return simpleData;
	}

	public void setSimpleData(String simpleData) {
		this.simpleData = simpleData;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setIsExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
