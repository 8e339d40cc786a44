/*
 * Holds one program or album record as plain text fields, with getters and setters and no other
 * logic, so it can be stored and passed along through Java serialization. Every value is a String,
 * including counts, prices and flags. Nothing is parsed, checked or defaulted, so a field that was
 * never set reads back as null. The order fields in the middle describe whether the program's
 * class is already on a monthly order, which class that is, and which price and messages go with
 * it.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class IsReadBean implements Serializable{
	private String title;
	private String Cover;
	private String classID;
	private String className;
	private String author;
	private String announcer;
	/**
	 * LastTime is kept as raw text; no date format is enforced or converted by this class.
	 */
	private String LastTime;
	private String status;
	private String updatestatus;
	/**
	 * clickNum, ListenNum and commentcount are counts stored as text, so callers must parse them
	 * before comparing or summing, and must handle null or non-numeric values themselves.
	 */
	private String clickNum;
	private String ListenNum;
	private String commentcount;
	/**
	 * Free is a String flag, not a boolean; this class does not check which values it may take.
	 */
	private String  Free;
	private String brief;
	/**
	 * ListenPrice, ChapterPrice and giftprice are text too; no currency, rounding or decimal
	 * format is applied here.
	 */
	private String ListenPrice;
	private String ChapterPrice;
	private String giftprice;
	/**
	 * orderclassPid is a separate field from orderclassid declared below; the names differ only in
	 * the trailing Pid, so use the matching accessor.
	 */
	private String orderclassPid;
	public String getOrderclassPid() {
		return orderclassPid;
	}
	public void setOrderclassPid(String orderclassPid) {
		this.orderclassPid = orderclassPid;
	}
	/**该分类节目是否已经预约包月*/
	private String classisorder;//0表示未预约 
	private String orderclassid;//已经预约的系列id
	private String orderclassname;//已经预约的分类名称
	/** 系列节目连续包月价格*/
	private String classorderprice;
	/**	分类节目是否可以包月反馈msg*/
	private String classordermsg;
	/**	同类包月反馈msg*/
	private String productordermsg;
	/**	专辑免费数量*/
	private String freeChapter;
	 
	public String getFreeChapter() {
		return freeChapter;
	}
	public void setFreeChapter(String freeChapter) {
		this.freeChapter = freeChapter;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCover() {
		return Cover;
	}
	/**
	 * Cover and the other capitalised fields (LastTime, ListenNum, Free, ListenPrice,
	 * ChapterPrice) are assigned without this because the lower-case parameter names do not shadow
	 * them.
	 */
	public void setCover(String cover) {
		Cover = cover;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getClassID() {
		return classID;
	}
	public void setClassID(String classID) {
		this.classID = classID;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAnnouncer() {
		return announcer;
	}
	public void setAnnouncer(String announcer) {
		this.announcer = announcer;
	}
	public String getLastTime() {
		return LastTime;
	}
	public void setLastTime(String lastTime) {
		LastTime = lastTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUpdatestatus() {
		return updatestatus;
	}
	public void setUpdatestatus(String updatestatus) {
		this.updatestatus = updatestatus;
	}
	public String getClickNum() {
		return clickNum;
	}
	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}
	public String getListenNum() {
		return ListenNum;
	}
	public void setListenNum(String listenNum) {
		ListenNum = listenNum;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getFree() {
		return Free;
	}
	public void setFree(String free) {
		Free = free;
	}
 
 
	public String getListenPrice() {
		return ListenPrice;
	}
	public void setListenPrice(String listenPrice) {
		ListenPrice = listenPrice;
	}
	public String getChapterPrice() {
		return ChapterPrice;
	}
	public void setChapterPrice(String chapterPrice) {
		ChapterPrice = chapterPrice;
	}
	public String getGiftprice() {
		return giftprice;
	}
	public void setGiftprice(String giftprice) {
		this.giftprice = giftprice;
	}
	public String getOrderclassid() {
		return orderclassid;
	}
	public void setOrderclassid(String orderclassid) {
		this.orderclassid = orderclassid;
	}
	public String getOrderclassname() {
		return orderclassname;
	}
	public void setOrderclassname(String orderclassname) {
		this.orderclassname = orderclassname;
	}
	public String getClassisorder() {
		return classisorder;
	}
	public void setClassisorder(String classisorder) {
		this.classisorder = classisorder;
	}
	public String getClassorderprice() {
		return classorderprice;
	}
	public void setClassorderprice(String classorderprice) {
		this.classorderprice = classorderprice;
	}
	public String getClassordermsg() {
		return classordermsg;
	}
	public void setClassordermsg(String classordermsg) {
		this.classordermsg = classordermsg;
	}
	public String getProductordermsg() {
		return productordermsg;
	}
	public void setProductordermsg(String productordermsg) {
		this.productordermsg = productordermsg;
	}
	
	 

}
