package com.fenraren.bean;

import com.fenraren.listener.IEntity;

import java.io.Serializable;

public class TransferInfo extends DownInfo implements Serializable ,IEntity{
	public TransferInfo() 
	{
		
	}
	public TransferInfo(int id, String name, String componentName, String type,
			String url, String params, String isLogin) {
		// Runs DownInfo's no-arg constructor before these fields are assigned.
		super();
		Id = id;
		Name = name;
		ComponentName = componentName;
		Type = type;
		Url = url;
		Params = params;
		IsLogin = isLogin;
	}
	/**
	 * Kept fixed so serialized instances survive compatible field changes.
	 */
	private static final long serialVersionUID = -5034499178950795952L;
	private int Id;
	private String Name;
	private String ComponentName;
	private String Type;
	private String Url;
	private String Params;
	private String IsLogin;
	/**
	 * @return the id
	 */
	public int getId() {
		return Id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		Id = id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}
	/**
	 * @return the componentName
	 */
	public String getComponentName() {
		return ComponentName;
	}
	/**
	 * @param componentName the componentName to set
	 */
	public void setComponentName(String componentName) {
		ComponentName = componentName;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return Type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		Type = type;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return Url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		Url = url;
	}
	/**
	 * @return the params
	 */
	public String getParams() {
		return Params;
	}
	/**
	 * @param params the params to set
	 */
	public void setParams(String params) {
		Params = params;
	}
	/**
	 * @return the isLogin
	 */
	public String getIsLogin() {
		return IsLogin;
	}
	/**
	 * True only for exactly "1". "0", null and any other text read as false.
	 */
	public boolean IsLogin() {
		return "1".equals(IsLogin);
	}
	/**
	 * @param isLogin the isLogin to set
	 */
	public void setIsLogin(String isLogin) {
		IsLogin = isLogin;
	}
	/**
	 * Writes "1" or "0", the encoding IsLogin() reads, so a boolean round-trips.
	 */
	public void setIsLogin(boolean value) {
		if (value) {
			IsLogin = "1";
		} else {
			IsLogin = "0";
		}
	}
	public String toString() {
		// Puts DownInfo's toString first, so its fields appear ahead of these.
		return "TransferInfo ["
				+ super.toString()
				+ "][Id=" + Id 
				+ ", Name="+ Name
				+ ", ComponentName="+ ComponentName
				+ ", Type="+ Type
				+ ", Url="+ Url
				+ ", Params="+ Params
				+ ", IsLogin="+ IsLogin
				+ "]";
	}
}
