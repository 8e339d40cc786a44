/*
 * Describes one menu entry on top of the id, name, component, type, url, params and login values
 * passed to the TransferInfo superclass. The constructors differ in how many menu fields they
 * fill; the shortest one leaves ParentId, MenuCategory and redRemind null and both boolean flags
 * false. Two orderings are offered: compareTo sorts by Weight parsed as an integer, and
 * userAddOrderComparator sorts by UserAddOrder. Equality depends only on getId from the
 * superclass, so two entries with the same id but different names or weights are equal.
 */
package com.fenraren.bean;

import com.fenraren.common.LogEx;
import com.fenraren.util.TrackingHelper;

import java.io.Serializable;
import java.util.Comparator;

public class OperateMenuInfo extends TransferInfo implements Cloneable,
		Comparable<OperateMenuInfo>, Serializable {

	private static final long serialVersionUID = 568109270597692278L;

	/**
	 * Sorts ascending by UserAddOrder: orders 2 and 5 give 2 - 5 = -3, so the entry with order 2
	 * comes first.
	 */
	public static class userAddOrderComparator implements
			Comparator<OperateMenuInfo> {

		@Override
		public int compare(OperateMenuInfo lHs, OperateMenuInfo rHs) {
			return lHs.getUserAddOrder() - rHs.getUserAddOrder();
		}

	}

	private String MenuId;

	private String ParentId;

	private String Icon_Url;

	private String Description;

	private String IsNew;

	private String IsHot;

	private String Weight;

	private String isFunctionMenu;

	/** 是否可以删除 :用户是否可以对其进行 删除双击合成多选删除等操作， */
	private boolean isCanDelete = false;

	/**
	 * 是否用户添加
	 */
	private boolean isUserAdd = false;

	/**
	 * UserAddOrder is 0 after every constructor and changes only through setUserAddOrder.
	 */
	private int UserAddOrder;

	private String MenuCategory;
	/**
	 * 这个客户端要用来判断控制红点展示的字段
	 * */
	private String redRemind;

	public OperateMenuInfo() {
		super();
	}

	/**
	 * Leaves ParentId, MenuCategory and redRemind null. Its argument order differs from the two
	 * longer constructors: here menuId comes right after id, while they take name and
	 * componentName first.
	 */
	public OperateMenuInfo(int id, String menuId, String name, String type,
			String icon_Url, String componentName, String url, String isLogin,
			String description, String isNew, String isHot, String weight,
			String params, String isFunctionMenu) {
		super(id, name, componentName, type, url, params, isLogin);

		MenuId = menuId;
		Icon_Url = icon_Url;
		Description = description;
		IsNew = isNew;
		IsHot = isHot;

		Weight = weight;
		this.isFunctionMenu = isFunctionMenu;
		setUserAddOrder(0);
	}

	/**
	 * Fills every menu field except redRemind, which stays null.
	 */
	public OperateMenuInfo(int id, String name, String componentName,
			String type, String url, String params, String isLogin,
			String menuId, String parentId, String icon_Url,
			String description, String isNew, String isHot, String weight,
			String menuCategory, String isFunctionMenu, boolean isCanDelete,
			boolean isUserAdd) {
		super(id, name, componentName, type, url, params, isLogin);

		MenuId = menuId;
		ParentId = parentId;
		Icon_Url = icon_Url;
		Description = description;
		IsNew = isNew;
		IsHot = isHot;

		Weight = weight;

		MenuCategory = menuCategory;
		this.isFunctionMenu = isFunctionMenu;
		// 可删除性
		this.isCanDelete = isCanDelete;
		this.isUserAdd = isUserAdd;
		setUserAddOrder(0);
	}

	/**
	 * Same as the previous constructor, plus redRemind, which is assigned last.
	 */
	public OperateMenuInfo(int id, String name, String componentName,
			String type, String url, String params, String isLogin,
			String menuId, String parentId, String icon_Url,
			String description, String isNew, String isHot, String weight,
			String menuCategory, String isFunctionMenu, boolean isCanDelete,
			boolean isUserAdd, String redRemind) {
		super(id, name, componentName, type, url, params, isLogin);

		MenuId = menuId;
		ParentId = parentId;
		Icon_Url = icon_Url;
		Description = description;
		IsNew = isNew;
		IsHot = isHot;

		Weight = weight;

		MenuCategory = menuCategory;
		this.isFunctionMenu = isFunctionMenu;
		// 可删除性
		this.isCanDelete = isCanDelete;
		this.isUserAdd = isUserAdd;
		setUserAddOrder(0);
		this.redRemind = redRemind;
	}

	public String getRedRemind() {
		return redRemind;
	}

	public void setRedRemind(String redRemind) {
		this.redRemind = redRemind;
	}

	public String getMenuId() {
		return MenuId;
	}

	public void setMenuId(String menuId) {
		MenuId = menuId;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public String getIcon_Url() {
		return Icon_Url;
	}

	public void setIcon_Url(String icon_Url) {
		Icon_Url = icon_Url;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getIsNew() {
		return IsNew;
	}

	public void setIsNew(String isNew) {
		IsNew = isNew;
	}

	public String getIsHot() {
		return IsHot;
	}

	public void setIsHot(String isHot) {
		IsHot = isHot;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	/**
	 * Stores the number as decimal text, so 7 becomes "7" and compareTo can parse it back.
	 */
	public void setWeight(int weight) {
		Weight = Integer.toString(weight);
	}

	public String getIsFunctionMenu() {
		return isFunctionMenu;
	}

	public void setIsFunctionMenu(String isFunctionMenu) {
		this.isFunctionMenu = isFunctionMenu;
	}

	public String getMenuCategory() {
		return MenuCategory;
	}

	public void setMenuCategory(String menuCategory) {
		MenuCategory = menuCategory;
	}

	public boolean isCanDelete() {
		return isCanDelete;
	}

	public void setCanDelete(boolean isCanDelete) {
		this.isCanDelete = isCanDelete;
	}

	/**
	 * Accepts "1" or any case of "true" as true; "0", any other text and null give false.
	 */
	public void setCanDelete(String isCanDelete) {
		if ("1".equals(isCanDelete))
			this.isCanDelete = true;
		else
			this.isCanDelete = Boolean.parseBoolean(isCanDelete);
	}

	public boolean isUserAdd() {
		return isUserAdd;
	}

	public void setUserAdd(boolean isUserAdd) {
		this.isUserAdd = isUserAdd;
	}

	/**
	 * Uses the same text-to-boolean mapping as setCanDelete(String).
	 */
	public void setUserAdd(String isUserAdd) {
		if ("1".equals(isUserAdd))
			this.isUserAdd = true;
		else
			this.isUserAdd = Boolean.parseBoolean(isUserAdd);
	}

	public int getUserAddOrder() {
		return UserAddOrder;
	}

	public void setUserAddOrder(int userAddOrder) {
		UserAddOrder = userAddOrder;
	}

	/**
	 * Orders by Weight parsed as an int. For example, "3" against "10" gives 3 - 10 = -7, so
	 * weight 3 sorts first, whereas comparing the text would put "10" first. If either weight is
	 * null or not a number, or another is null, the exception is reported through TrackingHelper
	 * and LogEx, and the method returns 0 so the pair counts as equal.
	 */
	@Override
	public int compareTo(OperateMenuInfo another) {
		int i = 0;
		try {
			Integer weI = Integer.parseInt(getWeight());
			Integer weT = Integer.parseInt(another.getWeight());
			i = weI - weT;
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("compareTo", e);
			LogEx.d("Menu", e.getMessage());
		}
		return i;
	}

	/**
	 * Any object that is not an OperateMenuInfo, including null, gives false; otherwise the two
	 * getId values must be equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof OperateMenuInfo) {
			if (getId() - ((OperateMenuInfo) o).getId() == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Starts with the superclass text, then lists the menu fields in brackets.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("OperateMenuInfo ").append(super.toString());
		sb.append("[MenuId=").append(MenuId);
		sb.append(", ParentId=").append(ParentId);
		sb.append(", Icon_Url=").append(Icon_Url);
		sb.append(", Description=").append(Description);
		sb.append(", IsNew=").append(IsNew);
		sb.append(", IsHot=").append(IsHot);
		sb.append(", Weight=").append(Weight);
		sb.append(", MenuCategory=").append(MenuCategory);
		sb.append(", isFunctionMenu=").append(isFunctionMenu);
		sb.append(", isCanDelete=").append(isCanDelete);
		sb.append(", isUserAdd=").append(isUserAdd);
		sb.append(", UserAddOrder=").append(UserAddOrder);
		sb.append("]");
		return sb.toString();
	}
}
