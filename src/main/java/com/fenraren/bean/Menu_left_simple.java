/*
 * Describes one entry of a left-side menu: a display name, an int resource id, a class name string
 * and data passed to the activity. The only constructor sets all four values, and the setters can
 * change them later.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class Menu_left_simple implements Serializable {
	/**
	 * There is no no-argument constructor, so every instance starts with all four values supplied
	 * by the caller. The fields are declared at the bottom of the class.
	 */
	public Menu_left_simple(String menu_name, int menu_resID, String menu_class, String menu_ActData) {
		this.menu_name = menu_name;
		this.menu_resID = menu_resID;
		this.menu_class = menu_class;
		this.menu_ActData = menu_ActData;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public int getMenu_resID() {
		return menu_resID;
	}

	public void setMenu_resID(int menu_resID) {
		this.menu_resID = menu_resID;
	}

	public String getMenu_class() {
		return menu_class;
	}

	public void setMenu_class(String menu_class) {
		this.menu_class = menu_class;
	}

	public String getMenu_ActData() {
		return menu_ActData;
	}

	public void setMenu_ActData(String menu_ActData) {
		this.menu_ActData = menu_ActData;
	}

	private String menu_name;
	private int menu_resID;
	private String menu_class;
	private String menu_ActData;// activity传入数据
}
