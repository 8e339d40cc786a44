/*
 * Holds three text values, an order, a name and a description, through plain accessors; each is
 * null until set, and the class is Serializable so it can travel inside ActiveInfo_item's details
 * list.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class ActiveInfo_details implements Serializable{


	private String btn_order;
	private String btn_name;
	private String btn_desc;
	public String getBtn_order() {
		return btn_order;
	}
	public void setBtn_order(String btn_order) {
		this.btn_order = btn_order;
	}
	public String getBtn_name() {
		return btn_name;
	}
	public void setBtn_name(String btn_name) {
		this.btn_name = btn_name;
	}
	public String getBtn_desc() {
		return btn_desc;
	}
	public void setBtn_desc(String btn_desc) {
		this.btn_desc = btn_desc;
	}
	


}
