/*
 * Holds one flow-transfer entry: a type code, the target phone number, the policy flow amount and
 * a verification code.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class Flow implements Serializable {
	private String type = ""; // 类型：A_个体/B_政企/C_其它流量
	private String to_phone = ""; // 手机号码
	private String zc_ll = ""; // 政策性流量
	private String qr_code = ""; // 验证码
	
	/**
	 * Overwrites the "" defaults with the arguments as given, so a null argument leaves that field
	 * null.
	 */
	public Flow(String type, String to_phone, String zc_ll, String qr_code) {
		super();
		this.type = type;
		this.to_phone = to_phone;
		this.zc_ll = zc_ll;
		this.qr_code = qr_code;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTo_phone() {
		return to_phone;
	}
	public void setTo_phone(String to_phone) {
		this.to_phone = to_phone;
	}
	public String getZc_ll() {
		return zc_ll;
	}
	public void setZc_ll(String zc_ll) {
		this.zc_ll = zc_ll;
	}
	public String getQr_code() {
		return qr_code;
	}
	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}

}
