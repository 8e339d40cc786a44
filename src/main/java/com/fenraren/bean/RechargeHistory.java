/*
 * Holds the date, amount, balance and type of one recharge record as display-ready strings, with
 * no parsing or arithmetic.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class RechargeHistory implements Serializable {

	/**
	 * Pins the serialization version so stored or transmitted instances keep matching this class
	 * when compatible fields are added.
	 */
	private static final long serialVersionUID = 634468064168232243L;
	private String tv_date;
	private String tv_amount;
	private String tv_balance;
	private String tv_type;

	public String getTv_date() {
		return tv_date;
	}

	public void setTv_date(String tv_date) {
		this.tv_date = tv_date;
	}

	public String getTv_amount() {
		return tv_amount;
	}

	public void setTv_amount(String tv_amount) {
		this.tv_amount = tv_amount;
	}

	public String getTv_balance() {
		return tv_balance;
	}

	public void setTv_balance(String tv_balance) {
		this.tv_balance = tv_balance;
	}

	public String getTv_type() {
		return tv_type;
	}

	public void setTv_type(String tv_type) {
		this.tv_type = tv_type;
	}

}
