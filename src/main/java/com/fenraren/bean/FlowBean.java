/*
 * Describes one data package's usage for display: its name, total and used amounts, valid month, a
 * month-state code and an optional phone.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class FlowBean implements Serializable {
	private String packagename = "";// 流量包 名称
	// 1：套餐本省流量
	// 2：赠送本省流量
	// 3：日租宝包
	// 4：加油包
	// 5：定向包
	// 6：漫游流量
	// 7：共享流量
	
	private int flowsum = 0;// 流量总额
	/**
	 * No check ties flownum to flowsum, so remaining flow (flowsum − flownum), as in 1024 − 300 =
	 * 724, goes negative if usage exceeds the total.
	 */
	private int flownum = 0;// 已使用流量
	/**
	 * The no-argument constructor leaves this at 1 and the numeric fields at 0.
	 */
	private int isstate = 1;// 0 为已超过上月或下月，1为上月，2为当月，3为下月
	private int flowmonth = 0;// 有效月
	private String phone = "";

	public FlowBean() {
	}

	/**
	 * flowmonth comes before isstate here, unlike the field order; both are int, so swapping them
	 * in a call compiles without error.
	 */
	public FlowBean(String packagename, int flowsum, int flownum,int flowmonth,int isstate) {
		this.packagename = packagename;
		this.flowsum = flowsum;
		this.flownum = flownum;
		this.flowmonth = flowmonth;
		this.isstate = isstate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public int getFlowsum() {
		return flowsum;
	}
	public void setFlowsum(int flowsum) {
		this.flowsum = flowsum;
	}
	public int getFlownum() {
		return flownum;
	}
	public void setFlownum(int flownum) {
		this.flownum = flownum;
	}
	public int getFlowmonth() {
		return flowmonth;
	}
	public void setFlowmonth(int flowmonth) {
		this.flowmonth = flowmonth;
	}

	public int getIsstate() {
		return isstate;
	}

	public void setIsstate(int isstate) {
		this.isstate = isstate;
	}
}
