/*
 * Holds one message entry as an int id and nine strings: login and read flags, news type,
 * component name and parameters, a type, cnios, a url and a menu code.
 */
package com.fenraren.bean;

import com.fenraren.listener.IEntity;

public class XiaomiInfo   implements IEntity{
	private int id;
	/**
	 * Kept as raw text; nothing here turns the login or read flags into booleans, so callers
	 * compare the strings themselves.
	 */
	private String isLogin;
	private String newsType;
	/**
	 * The field and accessor names keep the spellings compnentParams and componetName, so any
	 * lookup by name must use those spellings exactly.
	 */
	private String compnentParams;
	private String componetName;
	private String isRead;
	private String type;
	private String cnios;
	private String url;
	private String menuCode;
	
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getNewsType() {
		return newsType;
	}
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return 0;
	}
	public String getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCompnentParams() {
		return compnentParams;
	}
	public void setCompnentParams(String compnentParams) {
		this.compnentParams = compnentParams;
	}
	public String getComponetName() {
		return componetName;
	}
	public void setComponetName(String componetName) {
		this.componetName = componetName;
	}
	public String getCnios() {
		return cnios;
	}
	public void setCnios(String cnios) {
		this.cnios = cnios;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMenuCode() {
		return menuCode;
	}
	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}
}
