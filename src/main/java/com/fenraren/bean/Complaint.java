/*
 * Holds fifteen text fields describing one complaint case, each with a plain getter and setter and
 * no logic between them. Every field is initialised to an empty string, so a new instance reads as
 * blank rather than null; only an explicit setter call with null brings null back.
 */
package com.fenraren.bean;

import java.io.Serializable;

/**
 * Every field is a String, which is itself serializable, so the whole record serializes without
 * custom code.
 */
public class Complaint implements Serializable{
	
	private String id = "" ;
	private String remark = "" ; 
	private String curr_staff_code = "";
	private String handle_result = "";
	private String product_name = "";
	private String acce_cont = "";
	/**
	 * Times are kept as plain text; nothing here parses them or checks that end_time follows
	 * acce_time.
	 */
	private String acce_time = "";
	/**
	 * Kept as a string so leading zeros and symbols survive, and no format check is applied on
	 * set.
	 */
	private String tel_num = "";
	private String external_no = "";
	private String cust_name = "";
	private String serv_info_id = "";
	private String schedule = "";
	/**
	 * acce_staff_code and curr_staff_code are set independently, and neither setter updates the
	 * other.
	 */
	private String acce_staff_code = "";
	private String end_time = "";
	private String serv_name = ""; 
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCurr_staff_code() {
		return curr_staff_code;
	}
	public void setCurr_staff_code(String curr_staff_code) {
		this.curr_staff_code = curr_staff_code;
	}
	public String getHandle_result() {
		return handle_result;
	}
	public void setHandle_result(String handle_result) {
		this.handle_result = handle_result;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getAcce_cont() {
		return acce_cont;
	}
	public void setAcce_cont(String acce_cont) {
		this.acce_cont = acce_cont;
	}
	public String getAcce_time() {
		return acce_time;
	}
	public void setAcce_time(String acce_time) {
		this.acce_time = acce_time;
	}
	public String getTel_num() {
		return tel_num;
	}
	public void setTel_num(String tel_num) {
		this.tel_num = tel_num;
	}
	public String getExternal_no() {
		return external_no;
	}
	public void setExternal_no(String external_no) {
		this.external_no = external_no;
	}
	public String getCust_name() {
		return cust_name;
	}
	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}
	public String getServ_info_id() {
		return serv_info_id;
	}
	public void setServ_info_id(String serv_info_id) {
		this.serv_info_id = serv_info_id;
	}
	public String getSchedule() {
		return schedule;
	}
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
	public String getAcce_staff_code() {
		return acce_staff_code;
	}
	public void setAcce_staff_code(String acce_staff_code) {
		this.acce_staff_code = acce_staff_code;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getServ_name() {
		return serv_name;
	}
	public void setServ_name(String serv_name) {
		this.serv_name = serv_name;
	}
	
	
	

}
