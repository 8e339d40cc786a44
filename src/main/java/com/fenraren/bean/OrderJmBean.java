/*
 * Bundles the string values for one request: an operator id, a main line and a wifi line each
 * given by a serv id, an access number and a product id, three ids for voice, SMS and flow, a
 * discount XML string, and old and new values for the voice pack, SMS and flow. Every field starts
 * as an empty string, so a getter returns null only after its setter was given null.
 */
package com.fenraren.bean;

import java.io.Serializable;

/**
 * 软总机开户请求Bean
 */
public class OrderJmBean implements Serializable {
	/**
	 * The empty-string defaults let callers concatenate or compare values without null checks, as
	 * long as no setter is passed null.
	 */
	private String operId = "";
	
	private String served_main = "";
	private String accNbr_main = "";
	private String prodId_main = "";
	
	/**
	 * Mirrors the three main-line fields for the wifi line; the two triples are independent, and
	 * nothing ties one to the other.
	 */
	private String served_wifi = "";
	private String accNbr_wifi= "";
	private String prodId_wifi = "";

	private String msinfoId_voice = "";
	private String msinfoId_sms= "";
	private String msinfoId_flow = "";
	
	/**
	 * Opaque text to this class; it is neither parsed nor checked.
	 */
	private String discIdxml = "";
	/**
	 * Each old/new pair is kept as two separate strings; nothing here compares them or requires
	 * them to differ.
	 */
	private String old_voicePack = "";
	private String new_voicePack = "";

	private String old_sms = "";
	private String new_sms = "";
	
	private String old_flow = "";
	private String new_flow = "";
	
	public String getOperId() {
		return operId;
	}
	public void setOperId(String operId) {
		this.operId = operId;
	}
	public String getServed_main() {
		return served_main;
	}
	public void setServed_main(String served_main) {
		this.served_main = served_main;
	}
	public String getAccNbr_main() {
		return accNbr_main;
	}
	public void setAccNbr_main(String accNbr_main) {
		this.accNbr_main = accNbr_main;
	}
	public String getProdId_main() {
		return prodId_main;
	}
	public void setProdId_main(String prodId_main) {
		this.prodId_main = prodId_main;
	}
	public String getServed_wifi() {
		return served_wifi;
	}
	public void setServed_wifi(String served_wifi) {
		this.served_wifi = served_wifi;
	}
	public String getAccNbr_wifi() {
		return accNbr_wifi;
	}
	public void setAccNbr_wifi(String accNbr_wifi) {
		this.accNbr_wifi = accNbr_wifi;
	}
	public String getProdId_wifi() {
		return prodId_wifi;
	}
	public void setProdId_wifi(String prodId_wifi) {
		this.prodId_wifi = prodId_wifi;
	}
	public String getMsinfoId_voice() {
		return msinfoId_voice;
	}
	public void setMsinfoId_voice(String msinfoId_voice) {
		this.msinfoId_voice = msinfoId_voice;
	}
	public String getMsinfoId_sms() {
		return msinfoId_sms;
	}
	public void setMsinfoId_sms(String msinfoId_sms) {
		this.msinfoId_sms = msinfoId_sms;
	}
	public String getMsinfoId_flow() {
		return msinfoId_flow;
	}
	public void setMsinfoId_flow(String msinfoId_flow) {
		this.msinfoId_flow = msinfoId_flow;
	}
	public String getDiscIdxml() {
		return discIdxml;
	}
	public void setDiscIdxml(String discIdxml) {
		this.discIdxml = discIdxml;
	}
	public String getOld_voicePack() {
		return old_voicePack;
	}
	public void setOld_voicePack(String old_voicePack) {
		this.old_voicePack = old_voicePack;
	}
	public String getNew_voicePack() {
		return new_voicePack;
	}
	public void setNew_voicePack(String new_voicePack) {
		this.new_voicePack = new_voicePack;
	}
	public String getOld_sms() {
		return old_sms;
	}
	public void setOld_sms(String old_sms) {
		this.old_sms = old_sms;
	}
	public String getNew_sms() {
		return new_sms;
	}
	public void setNew_sms(String new_sms) {
		this.new_sms = new_sms;
	}
	public String getOld_flow() {
		return old_flow;
	}
	public void setOld_flow(String old_flow) {
		this.old_flow = old_flow;
	}
	public String getNew_flow() {
		return new_flow;
	}
	public void setNew_flow(String new_flow) {
		this.new_flow = new_flow;
	}

	
}
