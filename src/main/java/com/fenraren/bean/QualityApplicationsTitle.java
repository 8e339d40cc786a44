/*
 * Pairs a title string with an int count, set either at construction or through the setters.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class QualityApplicationsTitle implements Serializable {
	private String title_name;
	private int count;
	
	public QualityApplicationsTitle(String title_name, int count) {
		super();
		this.title_name = title_name;
		this.count = count;
	}
	
	/**
	 * Leaves title_name null and count 0 until the setters are called.
	 */
	public QualityApplicationsTitle(){
		
	}
	
	public String getTitle_name() {
		return title_name;
	}
	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	

}
