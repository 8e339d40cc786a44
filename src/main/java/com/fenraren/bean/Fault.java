/*
 * Carries one complaint record as serializable strings: id, cause, main serial, time, progress and
 * several codes. Every field starts as an empty string, so getters return "" until set. Setters
 * store whatever is passed, including null, with no checks.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class Fault implements Serializable {
	/**
	 * The empty defaults let callers display or concatenate fields without null checks, unless a
	 * setter has been given null.
	 */
	private String id = "";
	private String complaintCause = "";
	private String mainSn = "";
	private String complaintTime = "";
	private String clogMainSn = "";
	private String currProgress = "";
	private String clogCode = "";
	private String multimediaCode = "";
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getComplaintCause() {
		return complaintCause;
	}
	public void setComplaintCause(String complaintCause) {
		this.complaintCause = complaintCause;
	}
	public String getMainSn() {
		return mainSn;
	}
	public void setMainSn(String mainSn) {
		this.mainSn = mainSn;
	}
	public String getComplaintTime() {
		return complaintTime;
	}
	public void setComplaintTime(String complaintTime) {
		this.complaintTime = complaintTime;
	}
	public String getClogMainSn() {
		return clogMainSn;
	}
	public void setClogMainSn(String clogMainSn) {
		this.clogMainSn = clogMainSn;
	}
	public String getCurrProgress() {
		return currProgress;
	}
	public void setCurrProgress(String currProgress) {
		this.currProgress = currProgress;
	}
	public String getClogCode() {
		return clogCode;
	}
	public void setClogCode(String clogCode) {
		this.clogCode = clogCode;
	}
	public String getMultimediaCode() {
		return multimediaCode;
	}
	public void setMultimediaCode(String multimediaCode) {
		this.multimediaCode = multimediaCode;
	}
	
	

}
