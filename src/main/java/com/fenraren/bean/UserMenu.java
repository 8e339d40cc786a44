/*
 * Links a menu id to a user name, along with a row id, an added flag and an order number; toString
 * prints all five fields.
 */
package com.fenraren.bean;

import com.fenraren.listener.IEntity;

/**
 * 用户菜单
 * 
 */
public class UserMenu implements IEntity {
	public UserMenu() {
	}
	/**
	 * Leaves isAdd false and UserAddOrder 0.
	 */
	public UserMenu(int id, int menuId, String userName) {
		super();
		Id = id;
		MenuId = menuId;
		UserName = userName;
	}
	private int Id;
	private int MenuId;
	private String UserName;
	private boolean isAdd;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getMenuId() {
		return MenuId;
	}

	public void setMenuId(int menuId) {
		MenuId = menuId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	/**
	 * Accepts both flag styles: "1" gives true; otherwise Boolean.parseBoolean applies, so "true"
	 * in any letter case gives true, while "0", null or any other text gives false.
	 */
	public void setAdd(String isAddStr) {
		if ("1".equals(isAddStr)) {
			this.isAdd = true;
		} else {
			this.isAdd = Boolean.parseBoolean(isAddStr);
		}
	}

	private int UserAddOrder;

	public int getUserAddOrder() {
		return UserAddOrder;
	}

	public void setUserAddOrder(int userAddOrder) {
		UserAddOrder = userAddOrder;
	}
	public String toString(){
		return "UserMenu ["
				+ "Id=" + Id 
				+ ", MenuId="+ MenuId
				+ ", UserName="+ UserName
				+ ", isAdd="+ isAdd
				+ ", UserAddOrder="+ UserAddOrder
				+ "]";
	}
}
