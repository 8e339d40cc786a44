/*
 * Carries one installation or move order record: business name, phone, order flags and status,
 * reception organisation and time, join and order ids, plus an isExc flag and a message. All
 * sixteen fields are strings that start as empty, so getters return "" until a setter runs.
 * Setters store values as given, including null.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class InstallMove implements Serializable {
	private String id = "";
	private String businessName = "";
	private String phone = "";
	private String orderFlag = "";
	/**
	 * receptOrgName and receptOrg are set separately; nothing keeps the name matching the
	 * organisation value.
	 */
	private String receptOrgName = "";
	private String receptTime = "";
	private String orderStatus = "";
	private String businessFlag = "";
	private String productFlag = "";
	/**
	 * The flag fields are strings, so callers compare them with equals, not ==, and an unset flag
	 * reads as "".
	 */
	private String serviceFlag = "";
	private String applyFlag = "";
	private String joinId = "";
	private String receptOrg = "";
	/**
	 * orderId is a field separate from id; the bean does not relate the two.
	 */
	private String orderId = "";
	private String isExc = "";
	
	/**
	 * Defaults to "" like the other fields, so an unset message reads as empty text, not null.
	 */
	private String message="";
	
	
	
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getIsExc() {
		return isExc;
	}
	public void setIsExc(String isExc) {
		this.isExc = isExc;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getOrderFlag() {
		return orderFlag;
	}
	public void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}
	public String getReceptOrgName() {
		return receptOrgName;
	}
	public void setReceptOrgName(String receptOrgName) {
		this.receptOrgName = receptOrgName;
	}
	public String getReceptTime() {
		return receptTime;
	}
	public void setReceptTime(String receptTime) {
		this.receptTime = receptTime;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getBusinessFlag() {
		return businessFlag;
	}
	public void setBusinessFlag(String businessFlag) {
		this.businessFlag = businessFlag;
	}
	public String getProductFlag() {
		return productFlag;
	}
	public void setProductFlag(String productFlag) {
		this.productFlag = productFlag;
	}
	public String getServiceFlag() {
		return serviceFlag;
	}
	public void setServiceFlag(String serviceFlag) {
		this.serviceFlag = serviceFlag;
	}
	public String getApplyFlag() {
		return applyFlag;
	}
	public void setApplyFlag(String applyFlag) {
		this.applyFlag = applyFlag;
	}
	public String getJoinId() {
		return joinId;
	}
	public void setJoinId(String joinId) {
		this.joinId = joinId;
	}
	public String getReceptOrg() {
		return receptOrg;
	}
	public void setReceptOrg(String receptOrg) {
		this.receptOrg = receptOrg;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	

	
}
