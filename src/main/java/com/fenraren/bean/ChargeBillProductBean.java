/*
 * Holds the display state and data for one billed product: an int id, four boolean UI flags, the
 * raw JSONObject behind it, and three lists of TitleListBean rows. Accessors store and return the
 * given references without copying, so the JSONObject and lists are shared with whoever set them.
 */
package com.fenraren.bean;

import java.util.List;

import org.json.JSONObject;

public class ChargeBillProductBean {
	
	/**
	 * KEY   业务号码
	 */
	public static final String KEY_PRODUCT_NUMBER="ChargeBillProductBean_product_number";

	/**
	 * id defaults to 0 and each flag to false until set; the three lists and data stay null until
	 * their setters run.
	 */
	private int id ;
	
	private boolean isClicked;
	
	private boolean isExpaned;
	
	private boolean isSelect;
	
	private boolean isShow;
	
	private JSONObject data;
	
	private List<TitleListBean> indiscData;
	
	private List<TitleListBean> outdiscData;
	
	
	private List<TitleListBean> detailData;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setIsClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public boolean isExpaned() {
		return isExpaned;
	}

	public void setIsExpaned(boolean isExpaned) {
		this.isExpaned = isExpaned;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public List<TitleListBean> getIndiscData() {
		return indiscData;
	}

	public void setIndiscData(List<TitleListBean> indiscData) {
		this.indiscData = indiscData;
	}

	public List<TitleListBean> getOutdiscData() {
		return outdiscData;
	}

	public void setOutdiscData(List<TitleListBean> outdiscData) {
		this.outdiscData = outdiscData;
	}

	public List<TitleListBean> getDetailData() {
		return detailData;
	}

	public void setDetailData(List<TitleListBean> detailData) {
		this.detailData = detailData;
	}
	
}
