/*
 * Carries one activity record as plain text fields plus a list of ActiveInfo_details entries,
 * filled through setters and read back unchanged through matching getters. No field has an
 * initializer, so every String and the details list start as null and stay null until set, and
 * readers must check before use. Because this class and its list element type are both
 * Serializable, a whole item with its details can be serialized, provided the List implementation
 * passed to setDetails is itself serializable.
 */
package com.fenraren.bean;

import java.io.Serializable;
import java.util.List;

public class ActiveInfo_item implements Serializable{
	
	/**
	 * Stores the list reference handed to setDetails; getDetails returns that same list, so
	 * changes made through either side are seen by the other.
	 */
	private List<ActiveInfo_details> details;
	private String button_name;
	private String act_type;
	private String act_title;
	private String act_id;
	/**
	 * Dates are kept as text in whatever form the source supplies; no parsing or range check
	 * happens here, so an end_date earlier than start_date is accepted as is.
	 */
	private String end_date;
	private String start_date;
	private String actmgr_act_id;
	private String actmgr_act_type;
	private String  act_photos;
	private String actmgr_wave_id;
	private String oper_po_id;
	private String area_code;
	private String act_url;
	/**
	 * Both bounds are raw strings with no ordering enforced here; a caller comparing them
	 * numerically must parse both first, since plain string comparison puts "10" before "9".
	 */
	private String oper_type_min;
	private String oper_type_max;
	private String active_type;//游园行活动标识
	/**
	 * Both counts are text: numeric use needs a parse such as Integer.parseInt, which throws
	 * NumberFormatException on an empty or non-numeric value.
	 */
	private String count;//游园行活动批次数
	private String awardCount;//活动奖品种数
	private String dialogContent ;//活动中心、游园行 弹框内容
	private String oper_po_name;
	private String act_interface; 
	private String act_desc;
	private String act_mid_photo;
	private String act_large_photo;
	private String locationType;//是否标识配置
	/**
	 * The flag is the string "0" or "1", not a number or boolean, so a test should use
	 * equals("1"); a null value matches neither.
	 */
	private String  dialogFlag;//是否标识    0：不标识 ，1：标识
	private String  dialogPhoto;//弹框图片URL
	
	public String getDialogPhoto() {
		return dialogPhoto;
	}
	public void setDialogPhoto(String dialogPhoto) {
		this.dialogPhoto = dialogPhoto;
	}
	public String getOper_po_name() {
		return oper_po_name;
	}
	public void setOper_po_name(String oper_po_name) {
		this.oper_po_name = oper_po_name;
	}
	public String getActmgr_act_type() {
		return actmgr_act_type;
	}
	public void setActmgr_act_type(String actmgr_act_type) {
		this.actmgr_act_type = actmgr_act_type;
	}
	public String getAct_interface() {
		return act_interface;
	}
	public void setAct_interface(String act_interface) {
		this.act_interface = act_interface;
	}
	public String getAct_desc() {
		return act_desc;
	}
	public void setAct_desc(String act_desc) {
		this.act_desc = act_desc;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getActmgr_wave_id() {
		return actmgr_wave_id;
	}
	public void setActmgr_wave_id(String actmgr_wave_id) {
		this.actmgr_wave_id = actmgr_wave_id;
	}
	public String getArea_code() {
		return area_code;
	}
	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}
	
	
	public String getAct_id() {
		return act_id;
	}
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}
	public String getOper_type_max() {
		return oper_type_max;
	}
	public void setOper_type_max(String oper_type_max) {
		this.oper_type_max = oper_type_max;
	}
	public String getActmgr_act_id() {
		return actmgr_act_id;
	}
	public void setActmgr_act_id(String actmgr_act_id) {
		this.actmgr_act_id = actmgr_act_id;
	}
	public String getAct_title() {
		return act_title;
	}
	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getOper_type_min() {
		return oper_type_min;
	}
	public void setOper_type_min(String oper_type_min) {
		this.oper_type_min = oper_type_min;
	}
	public String getAct_type() {
		return act_type;
	}
	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}
	public String getAct_url() {
		return act_url;
	}
	public void setAct_url(String act_url) {
		this.act_url = act_url;
	}
	public String getButton_name() {
		return button_name;
	}
	public void setButton_name(String button_name) {
		this.button_name = button_name;
	}
	public String getOper_po_id() {
		return oper_po_id;
	}
	public void setOper_po_id(String oper_po_id) {
		this.oper_po_id = oper_po_id;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getAct_photos() {
		return  act_photos;
	}
	public void setAct_photos(String act_photos) {
		this.act_photos = act_photos;
	}
	public List<ActiveInfo_details> getDetails() {
		return details;
	}
	public void setDetails(List<ActiveInfo_details> details) {
		this.details = details;
	}
	public String getAwardCount() {
		return awardCount;
	}
	public void setAwardCount(String awardCount) {
		this.awardCount = awardCount;
	}
	public String getDialogContent() {
		return dialogContent;
	}
	public void setDialogContent(String dialogContent) {
		this.dialogContent = dialogContent;
	}
	public String getActive_type() {
		return active_type;
	}
	public void setActive_type(String active_type) {
		this.active_type = active_type;
	}
	public String getAct_mid_photo() {
		return act_mid_photo;
	}
	public void setAct_mid_photo(String act_mid_photo) {
		this.act_mid_photo = act_mid_photo;
	}
	public String getAct_large_photo() {
		return act_large_photo;
	}
	public void setAct_large_photo(String act_large_photo) {
		this.act_large_photo = act_large_photo;
	}
	public String getLocationType() {
		return locationType;
	}
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
	public String getDialogFlag() {
		return dialogFlag;
	}
	public void setDialogFlag(String dialogFlag) {
		this.dialogFlag = dialogFlag;
	}
	
		
	
	

}
