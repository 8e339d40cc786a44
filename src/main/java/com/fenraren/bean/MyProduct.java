/*
 * Holds one tariff or package entry, mostly as String fields with inline notes, plus a boolean
 * selection tag. The no-argument constructor sets Id to "-2". The three-argument constructor fills
 * only code, name and desc and leaves Id null, so code that checks Id must handle both starting
 * states. Flags and counts such as status, ifOrder, hasSubItem and subItemCount stay as text and
 * are never parsed here.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class MyProduct implements Serializable {
	/** 资费id */
	private String Id;
	/** 资费的结构码 */
	private String code;
	/** 是否已经退订 */
	private String isCancel;
	/** 1、获取主套餐失败 2、获取主套餐成功，未订购 3、获取主套餐成功，已订购 */
	private String status;
	/**
	 * name, desc and usedesc have no inline notes. name and desc can come from the three-argument
	 * constructor, while usedesc is set only through its setter.
	 */
	private String name;
	private String desc;
	private String usedesc;
	/** 返回该code的支取费用 */
	private String fee;
	/** 返回该code的分享icon */
	private String pic;
	/** 该code的运营数量，可用于排序参考 */
	private String runActive;
	/** code的所属类型 */
	private String type;
	/** 2：代表显示叹号意义的类型，1：叹号这用于提示用户，剩余时间多长等字样的文本 */
	private String detailType;
	/** 是否订购 */
	private String ifOrder;
	/** 当前该code在子品牌的值 */
	private String newcode;
	/** 想似的主套餐的code，只有属于主套餐类型才有 */
	private String similarCode;
	/** 积分兑换比例 */
	private String szRate;
	/** 当前主套餐的描述 */
	private String disc;
	/**
	 * sharemsg is stored and returned unchanged; no formatting or length rule is applied.
	 */
	private String sharemsg;
	/** 算费账单 */
	private String selectStatus;
	/** 是否有子类 */
	private String hasSubItem;
	/** 子套餐个数 */
	private String subItemCount;
	/** 子套餐字符串 格式：code,name,status^........ */
	private String subItem;
	/** 客户端显示的消息 */
	private String msg;
	/** 主副卡套餐的msg提示信息 */
	private String btnmsg;
	/**
	 * tag starts false under both constructors and changes only through setTag; it is independent
	 * of the text field selectStatus.
	 */
	private boolean tag;// 是否选中
	/**
	 * commend is plain text that only its setter fills.
	 */
	private String commend;
	/**推广分享广告**/
	private String recomPackage;
	

	/**
	 * Gives an object built without data the Id "-2" until setId replaces it.
	 */
	public MyProduct() {
		setId("-2");
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getRecomPackage() {
		return recomPackage;
	}

	public void setRecomPackage(String recomPackage) {
		this.recomPackage = recomPackage;
	}

	public String getSharemsg() {
		return sharemsg;
	}

	public void setSharemsg(String sharemsg) {
		this.sharemsg = sharemsg;
	}

	/**
	 * Does not delegate to the no-argument constructor, so Id stays null rather than "-2". Every
	 * field other than code, name and desc is null, and tag is false.
	 */
	public MyProduct(String code, String name, String desc) {
		this.code = code;
		this.name = name;
		this.desc = desc;
	}

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public String getIfOrder() {
		return ifOrder;
	}

	public void setIfOrder(String ifOrder) {
		this.ifOrder = ifOrder;
	}

	public String getSimilarCode() {
		return similarCode;
	}

	public void setSimilarCode(String similarCode) {
		this.similarCode = similarCode;
	}

	public String getSzRate() {
		return szRate;
	}

	public void setSzRate(String szRate) {
		this.szRate = szRate;
	}

	public String getNewcode() {
		return newcode;
	}

	public void setNewcode(String newcode) {
		this.newcode = newcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUsedesc() {
		return usedesc;
	}

	public void setUsedesc(String usedesc) {
		this.usedesc = usedesc;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRunActive() {
		return runActive;
	}

	public void setRunActive(String runActive) {
		this.runActive = runActive;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * status is text, so the values listed in the field note must be compared as the strings "1",
	 * "2" and "3"; any other value is stored without complaint.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(String isCancel) {
		this.isCancel = isCancel;
	}

	public String getDisc() {
		return disc;
	}

	public void setDisc(String disc) {
		this.disc = disc;
	}

	public String getSelectStatus() {
		return selectStatus;
	}

	public void setSelectStatus(String selectStatus) {
		this.selectStatus = selectStatus;
	}

	public String getHasSubItem() {
		return hasSubItem;
	}

	public void setHasSubItem(String hasSubItem) {
		this.hasSubItem = hasSubItem;
	}

	public String getSubItemCount() {
		return subItemCount;
	}

	public void setSubItemCount(String subItemCount) {
		this.subItemCount = subItemCount;
	}

	/**
	 * Returns the packed sub-package string unchanged. Splitting it into code,name,status groups
	 * separated by ^ is left to the caller, and nothing here checks it against subItemCount.
	 */
	public String getSubItem() {
		return subItem;
	}

	public void setSubItem(String subItem) {
		this.subItem = subItem;
	}

	public String getCommend() {
		return commend;
	}

	public void setCommend(String commend) {
		this.commend = commend;
	}

	/**
	 * msg and btnmsg are separate texts; setting one does not touch the other.
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

	public String getBtnmsg() {
		return btnmsg;
	}

	public void setBtnmsg(String btnmsg) {
		this.btnmsg = btnmsg;
	}

	
	

}
