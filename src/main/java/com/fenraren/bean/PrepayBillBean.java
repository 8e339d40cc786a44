/*
 * Holds one prepaid bill entry and orders entries newest first by sortDate. compareTo parses both
 * sortDate strings through parseSortDate with the shared DATE_FORMAT and negates the Date
 * comparison. The other date fields take no part in ordering.
 */
package com.fenraren.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrepayBillBean implements Comparable<PrepayBillBean> {

	private double total;
	private String phone;

	private String principal;
	private String grants;
	private String date;
	private String hourMinute;

	// 消费类型，充值消费等
	private String type;

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getGrants() {
		return grants;
	}

	public void setGrants(String grants) {
		this.grants = grants;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHourMinute() {
		return hourMinute;
	}

	public void setHourMinute(String hourMinute) {
		this.hourMinute = hourMinute;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Must follow the yyyy-MM-dd HH:mm:ss pattern for the entry to be ordered by time; a null
	 * value also fails parsing and sorts last.
	 */
	private String sortDate;

	public String getSortDate() {
		return sortDate;
	}

	public void setSortDate(String sortDate) {
		this.sortDate = sortDate;
	}

	public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	// 按 sortDate 倒序排列
	@Override
	public int compareTo(PrepayBillBean another) {
		// A null other compares equal. A sortDate that fails to parse prints the stack trace
		// and sorts after every parsed date; such entries compare equal among themselves.
		if (another != null) {
			Date mine = parseSortDate(this.getSortDate());
			Date theirs = parseSortDate(another.getSortDate());
			if (mine == null || theirs == null)
				return mine == theirs ? 0 : (mine == null ? 1 : -1);
			// Negated so the later date comes first: if this sortDate is one hour after the
			// other's, Date.compareTo gives a positive number, so the result is negative and this
			// entry goes ahead.
			return -mine.compareTo(theirs);
		}
		return 0;
	}

	private static Date parseSortDate(String sortDate) {
		try {
			return DATE_FORMAT.parse(sortDate);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
