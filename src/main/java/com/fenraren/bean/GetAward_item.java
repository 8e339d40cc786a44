/*
 * Holds one award record: activity title and id, award state and id, the subscriber's imsi and
 * mobile, gift details, an electronic voucher number and password, and contact details for
 * delivery. Every field is a String that starts as null, unlike beans here that default to empty
 * strings, so callers must null-check before use. Each accessor reads or writes one field with no
 * checks. The class does not implement Serializable, so it cannot be passed where a Serializable
 * value is required.
 */
package com.fenraren.bean;

public class GetAward_item {
	/**
	 * One declaration lists all 22 fields; adding one here still needs a getter and setter written
	 * by hand, and the accessors below follow a different order from this list.
	 */
	private String last_upd_date,   create_date,  act_title,
	
	 award_state,  award_id,  act_id,  imsi,  mobile,  act_gift,
	 region_name,  reason,     gift_typ, gift_form,  gift,
	 elect_no,     elect_pwd,  contact,  contact_phone,  contact_address,
	 contact_email,  contact_qq,   post_code;

	public String getLast_upd_date() {
		return last_upd_date;
	}

	public void setLast_upd_date(String last_upd_date) {
		this.last_upd_date = last_upd_date;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getAct_title() {
		return act_title;
	}

	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}

	/**
	 * imsi and mobile both identify the subscriber, but they are stored independently and never
	 * checked against each other.
	 */
	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAct_id() {
		return act_id;
	}

	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	public String getAward_id() {
		return award_id;
	}

	public void setAward_id(String award_id) {
		this.award_id = award_id;
	}

	public String getAward_state() {
		return award_state;
	}

	public void setAward_state(String award_state) {
		this.award_state = award_state;
	}

	public String getAct_gift() {
		return act_gift;
	}

	public void setAct_gift(String act_gift) {
		this.act_gift = act_gift;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGift_typ() {
		return gift_typ;
	}

	public void setGift_typ(String gift_typ) {
		this.gift_typ = gift_typ;
	}

	public String getGift_form() {
		return gift_form;
	}

	public void setGift_form(String gift_form) {
		this.gift_form = gift_form;
	}

	public String getGift() {
		return gift;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public String getElect_no() {
		return elect_no;
	}

	public void setElect_no(String elect_no) {
		this.elect_no = elect_no;
	}

	public String getElect_pwd() {
		return elect_pwd;
	}

	public void setElect_pwd(String elect_pwd) {
		this.elect_pwd = elect_pwd;
	}

	/**
	 * The contact fields hold delivery details set apart from mobile, so contact_phone may differ
	 * from the subscriber's own number.
	 */
	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getContact_address() {
		return contact_address;
	}

	public void setContact_address(String contact_address) {
		this.contact_address = contact_address;
	}

	public String getContact_email() {
		return contact_email;
	}

	public void setContact_email(String contact_email) {
		this.contact_email = contact_email;
	}

	public String getContact_qq() {
		return contact_qq;
	}

	public void setContact_qq(String contact_qq) {
		this.contact_qq = contact_qq;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

}
