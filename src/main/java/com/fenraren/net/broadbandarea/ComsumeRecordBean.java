/*
 * Serializable value holder for one record made of six string fields, each with a plain getter and
 * setter. None of the values is checked, trimmed or converted, so any rules about null, empty or
 * date format belong to the code that fills or reads the bean.
 */
package com.fenraren.net.broadbandarea;

import java.io.Serializable;

public class ComsumeRecordBean implements Serializable{
	/**
	 * Fixed at 1 so that serialized copies stay readable only while the field set is kept
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String discName;
	private String discId;
	private String instanceId;
	private String finishDate;
	private String expDate;
	private String discCode;
	
	public String getDiscName() {
		return discName;
	}
	public void setDiscName(String discName) {
		this.discName = discName;
	}
	public String getDiscId() {
		return discId;
	}
	public void setDiscId(String discId) {
		this.discId = discId;
	}
	public String getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
	public String getFinishDate() {
		return finishDate;
	}
	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
	public String getExpDate() {
		return expDate;
	}
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}
	public String getDiscCode() {
		return discCode;
	}
	public void setDiscCode(String discCode) {
		this.discCode = discCode;
	}
	
	
}
