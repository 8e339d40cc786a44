/*
 * Describes one redeemable gift item: its pictures, points cost, money cost, validity window, sale
 * and delivery flags and a list of carousel picture maps. An instance is built either empty or
 * through the six-argument constructor, which fills only the image URL, title, credit, two
 * descriptions and end time; every other field stays null until its setter runs. All flags and
 * amounts are strings, so callers compare them as text and parse numbers themselves.
 */
package com.fenraren.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ConvertGridBean implements Serializable{


	/**
	 * Fixed explicitly so serialized instances stay readable while the value is unchanged;
	 * changing it makes previously serialized data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2160112668558654473L;
	private String giftAddr;//礼品图片
	private String giftid;//礼品id 
	private String shortDesc;
	private String Favored;//是否优惠
	private String Gifted;//是否推荐
	private String startvalid;//活动开始时间
	private String thumbnailpic;//礼品图片
	private String bitmapurl;
	private String title;
	private String credit;//积分
	private String introduce;//礼品简介
	private String convertnotif;//活动简介
	private String validEnd;//活动结束时间
	private String sendtype;
	private String needMoney;  //兑换所需费用
	private String integralLev;  //要求积分等级
	/**
	 * Because payType is a String, code must compare it with text values such as "2", not an int;
	 * a null payType matches none of the listed codes.
	 */
	private String payType;  //0 -- 其他金额，1 -- 信用度金额，2 -- 话费金额,3-折扣触发费用
	private String  SEND_DESC;  //礼品寄送描述   
	private String size;
	private String everytimeLimit;
	private String giftSort;
	private String giftSortName;
	private String isCanSale;  //是否能够在线购买:1 是；0否;
	private String giftType;  //礼品类型  物理-V；虚拟-I
	/**
	 * The convention is reversed here: "2" means yes, while isCanSale and isInShopCar use "1" for
	 * yes.
	 */
	private String isNeedIdConfirm; //是否需要身份证绑定  1:否  ，2:是
	private String isInShopCar; //是否已加入购物车   0：否  1：是
	private String color;
	/**
	 * Each map stands for one carousel picture; the list and its maps are stored as given, and the
	 * list implementation must be serializable for the bean to serialize.
	 */
	private List<HashMap<String, String>> pictures;  //礼品详情中轮播图片集合
	
	public ConvertGridBean() {
		super();
	}
	/**
	 * Only these six fields are assigned; the others, including giftid and payType, remain null.
	 */
	public ConvertGridBean(String bitmapurl, String title, String credit,
			String introduce,  String convertnotif,  String validEnd ) {
		super();
		
		this.bitmapurl = bitmapurl;
		this.title = title;
		this.credit = credit;
		this.introduce = introduce;
		this.convertnotif = convertnotif;
		this.validEnd = validEnd;
	}
	
	public String getThumbnailpic() {
		return thumbnailpic;
	}
	public void setThumbnailpic(String thumbnailpic) {
		this.thumbnailpic = thumbnailpic;
	}
	public String getBitmapurl() {
		return bitmapurl;
	}
	
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getConvertnotif() {
		return convertnotif;
	}
	public void setConvertnotif(String convertnotif) {
		this.convertnotif = convertnotif;
	}
	public void setBitmapurl(String bitmapurl) {
		this.bitmapurl = bitmapurl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getValidEnd() {
		return validEnd;
	}
	public void setValidEnd(String validEnd) {
		this.validEnd = validEnd;
	}
	
	public String getSendtype() {
		return sendtype;
	}
	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}
	
	/**
	 * Static accessor for the class's serialVersionUID; it returns the constant and is not tied to
	 * any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getStartvalid() {
		return startvalid;
	}
	public void setStartvalid(String startvalid) {
		this.startvalid = startvalid;
	}
	public String getGiftid() {
		return giftid;
	}
	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}
	public String getFavored() {
		return Favored;
	}
	/**
	 * The field is capitalised, so no this. qualifier is needed: the lowercase parameter already
	 * differs from Favored. setGifted and setSEND_DESC follow the same pattern.
	 */
	public void setFavored(String favored) {
		Favored = favored;
	}
	public String getGifted() {
		return Gifted;
	}
	public void setGifted(String gifted) {
		Gifted = gifted;
	}
	public String getNeedMoney() {
		return needMoney;
	}
	public void setNeedMoney(String needMoney) {
		this.needMoney = needMoney;
	}
	public String getIntegralLev() {
		return integralLev;
	}
	
	public void setIntegralLev(String integralLev) {
		this.integralLev = integralLev;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getGiftAddr() {
		return giftAddr;
	}
	public void setGiftAddr(String giftAddr) {
		this.giftAddr = giftAddr;
	}
	public String getGiftSort() {
		return giftSort;
	}
	public void setGiftSort(String giftSort) {
		this.giftSort = giftSort;
	}
	public String getGiftSortName() {
		return giftSortName;
	}
	public void setGiftSortName(String giftSortName) {
		this.giftSortName = giftSortName;
	}
	public String getIsCanSale() {
		return isCanSale;
	}
	public void setIsCanSale(String isCanSale) {
		this.isCanSale = isCanSale;
	}
	public String getGiftType() {
		return giftType;
	}
	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}
	public String getIsNeedIdConfirm() {
		return isNeedIdConfirm;
	}
	public void setIsNeedIdConfirm(String isNeedIdConfirm) {
		this.isNeedIdConfirm = isNeedIdConfirm;
	}
	public String getIsInShopCar() {
		return isInShopCar;
	}
	public void setIsInShopCar(String isInShopCar) {
		this.isInShopCar = isInShopCar;
	}
	public String getEverytimeLimit() {
		return everytimeLimit;
	}
	public void setEverytimeLimit(String everytimeLimit) {
		this.everytimeLimit = everytimeLimit;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getSEND_DESC() {
		return SEND_DESC;
	}
	public void setSEND_DESC(String sEND_DESC) {
		SEND_DESC = sEND_DESC;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public List<HashMap<String, String>> getPictures() {
		return pictures;
	}
	/**
	 * Stores the caller's list reference; getPictures hands back that same list, so mutations
	 * through either side are shared.
	 */
	public void setPictures(List<HashMap<String, String>> pictures) {
		this.pictures = pictures;
	}
	
}
