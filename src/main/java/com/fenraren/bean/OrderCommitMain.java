/*
 * Carries the inputs of one order submission as plain strings. These cover a flow instance, a
 * cancel-package flag, the main and the sub number each with its service and product ids, the old
 * and the new discount grade, and the 9X add-on choices. The 9X choices travel as raw XML text in
 * item9Xnew, cancel9XXML and order9XXML, next to two scalar values. Every field starts null and is
 * filled only through its setter. The class does no parsing, checking or conversion, so callers
 * must fill whatever the receiving side expects before passing the object on.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class OrderCommitMain implements Serializable{
	
	private String flowInstanceId;//流程实例ID
	
	/**
	 * A string flag, not a boolean; any value is stored as given, and nothing here maps it to true
	 * or false.
	 */
	private String isCancelFlowPcg;//是否取消流量产品包
	/**
	 *办理主号码和产品
	 */
	private String numberMain;//	接入号码
		
	private String servIdMain;//	账户ID
		
	private String prodIdMain;
	
	/**
	 办理副号码的信息
	*/
	
	
	private String numberSub;//	接入号码
	
	private String servIdSub;//	账户ID
	
	private String prodIdSub;//	产品类型

	private String oldDiscGrade;//	原档次

	private String oldDiscInstance;//	原档次流程实例ID

	private String descDiscParas;//	变更档次标识

	private String amountCanSel9X;//可选9X类流量流量值KB（只有单独选9X需要传）

	private String increment9XInst;//可选9X类业务集团客户编码（只有单独选9X需要传）

	private String item9Xnew;//办理套餐时可选9X类业务,xml格式如下
//	<ROOT>
//	<Item>
//	<PRODID>8945278460</PRODID>
//	<PRODNAME>3GMAS套餐（亲情网）</PRODNAME>
//	<PRODNAME>3G标准套餐（亲情网）</PRODNAME>
//	<PRODTYPE>08</PRODTYPE>
//	<LIMITFLOW>192</LIMITFLOW>
//	<pkg_id>ACT8945278460</pkg_id>
//	</Item>
//	</ROOT>
	private String cancel9XXML;

	/**
	 * Stored verbatim like the other XML fields; nothing here builds or parses it, so a malformed
	 * document passes through unnoticed.
	 */
	private String order9XXML;
//	<ROOT>
//	<Item>
//	<BIZ_NBR>8945257215</BIZ_NBR>
//	<PROD_OFFER_ID>899169</PROD_OFFER_ID>
//	<SERIAL_NUMBER></SERIAL_NUMBER>
//	</Item>
//	</ROOT>

	public String getFlowInstanceId() {
		return flowInstanceId;
	}

	public void setFlowInstanceId(String flowInstanceId) {
		this.flowInstanceId = flowInstanceId;
	}

	public String getIsCancelFlowPcg() {
		return isCancelFlowPcg;
	}

	public void setIsCancelFlowPcg(String isCancelFlowPcg) {
		this.isCancelFlowPcg = isCancelFlowPcg;
	}

	public String getNumberMain() {
		return numberMain;
	}

	public void setNumberMain(String numberMain) {
		this.numberMain = numberMain;
	}

	public String getServIdMain() {
		return servIdMain;
	}

	public void setServIdMain(String servIdMain) {
		this.servIdMain = servIdMain;
	}

	public String getProdIdMain() {
		return prodIdMain;
	}

	public void setProdIdMain(String prodIdMain) {
		this.prodIdMain = prodIdMain;
	}

	public String getNumberSub() {
		return numberSub;
	}

	public void setNumberSub(String numberSub) {
		this.numberSub = numberSub;
	}

	public String getServIdSub() {
		return servIdSub;
	}

	public void setServIdSub(String servIdSub) {
		this.servIdSub = servIdSub;
	}

	public String getProdIdSub() {
		return prodIdSub;
	}

	public void setProdIdSub(String prodIdSub) {
		this.prodIdSub = prodIdSub;
	}

	public String getOldDiscGrade() {
		return oldDiscGrade;
	}

	public void setOldDiscGrade(String oldDiscGrade) {
		this.oldDiscGrade = oldDiscGrade;
	}

	public String getOldDiscInstance() {
		return oldDiscInstance;
	}

	public void setOldDiscInstance(String oldDiscInstance) {
		this.oldDiscInstance = oldDiscInstance;
	}

	public String getDescDiscParas() {
		return descDiscParas;
	}

	public void setDescDiscParas(String descDiscParas) {
		this.descDiscParas = descDiscParas;
	}

	public String getAmountCanSel9X() {
		return amountCanSel9X;
	}

	public void setAmountCanSel9X(String amountCanSel9X) {
		this.amountCanSel9X = amountCanSel9X;
	}

	public String getIncrement9XInst() {
		return increment9XInst;
	}

	/**
	 * The parameter differs from the field only in case, so the unqualified assignment still
	 * writes the field; setCancel9XXML and setOrder9XXML rely on the same thing.
	 */
	public void setIncrement9XInst(String increment9xInst) {
		increment9XInst = increment9xInst;
	}

	public String getItem9Xnew() {
		return item9Xnew;
	}

	public void setItem9Xnew(String item9Xnew) {
		this.item9Xnew = item9Xnew;
	}

	public String getCancel9XXML() {
		return cancel9XXML;
	}

	public void setCancel9XXML(String cancel9xxml) {
		cancel9XXML = cancel9xxml;
	}

	public String getOrder9XXML() {
		return order9XXML;
	}

	public void setOrder9XXML(String order9xxml) {
		order9XXML = order9xxml;
	}
}
