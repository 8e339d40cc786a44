/*
 * Holds numbers and flows as strings, plus a creation time, an order flag and four int tallies,
 * all set by the caller.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class SendFlowBean implements Serializable {

	private String numbers;
	private String flows;
	private String createTime;
	/**
	 * Starts at -1 so a caller can tell a never-set value from any value it assigns.
	 */
	private int isOrder = -1;
	/**
	 * The tallies below start at 0 and are stored, not computed; nothing here keeps leftCount
	 * within count or totalFlow in line with flows.
	 */
	private int totalFlow = 0;//总的移动流量
	private int count = 0;//总的条数
	private int leftCount = 0;//未领取流量的条数
	private int maxZZFlow = 0;//单个号码的最大总赠送流量

	public int getMaxZZFlow() {
		return maxZZFlow;
	}

	public void setMaxZZFlow(int maxZZFlow) {
		this.maxZZFlow = maxZZFlow;
	}

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getFlows() {
		return flows;
	}

	public void setFlows(String flows) {
		this.flows = flows;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(int isOrder) {
		this.isOrder = isOrder;
	}

	public int getTotalFlow() {
		return totalFlow;
	}

	public void setTotalFlow(int totalFlow) {
		this.totalFlow = totalFlow;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}

}
