/*
 * Holds one service item for display: text fields such as name, details, kind, price and income, a
 * star level, and both an icon address and Bitmap fields. Values are stored exactly as set, and no
 * field is derived from another, so whoever fills the bean must keep icon_url and icon_rendian in
 * step.
 */
package com.fenraren.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ReDianBean implements Serializable {

	/**
	 * Fixes the stream version so serialized forms stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private Bitmap icon_rendian;

	private String icon_url;
	private String inCome;
	private String kind;
	/**
	 * Price and income are held as strings, so any numeric use needs parsing by the caller.
	 */
	private String price;
	private String serviceName;
	private String detail;
	private String shortDetail;
	private String code;
	private String sendtype;
	private String sendphone;
	/**
	 * Another string flag; this class does not interpret its values.
	 */
	private String recommend;
	private Bitmap iconbm;
	/**
	 * Defaults to 0 and is not clamped to any range here.
	 */
	private float starlevel;
	public String getId() {
		return id;
	}

	public Bitmap getIcon_rendian() {
		return icon_rendian;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getInCome() {
		return inCome;
	}

	public String getKind() {
		return kind;
	}

	public String getPrice() {
		return price;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getDetail() {
		return detail;
	}

	public String getShortDetail() {
		return shortDetail;
	}

	public String getCode() {
		return code;
	}

	public String getSendtype() {
		return sendtype;
	}

	public String getSendphone() {
		return sendphone;
	}

	public String getRecommend() {
		return recommend;
	}

	public float getStarlevel() {
		return starlevel;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIcon_rendian(Bitmap icon_rendian) {
		this.icon_rendian = icon_rendian;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setInCome(String inCome) {
		this.inCome = inCome;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setShortDetail(String shortDetail) {
		this.shortDetail = shortDetail;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public void setSendphone(String sendphone) {
		this.sendphone = sendphone;
	}

	public void setStarlevel(float starlevel) {
		this.starlevel = starlevel;
	}
	
}
