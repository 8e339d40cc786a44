/*
 * Serializable result of a heartbeat response, built in the service by
 * ResponseJson.pareseImproveTotalInfo and sent as a broadcast extra. Beyond plain accessors it
 * adds two derived lookups: getAccessTypeStr turns the access type code into a display label, and
 * getIncresingProduct picks the entry in improveProducts whose code matches prodCode.
 */
package com.fenraren.net.broadbandarea;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ImproveInfoResponse implements Serializable{
	/**
	 * Fixed at 1 because the object travels in Intent extras as Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String prodCode;
	private int totalMinutes;
	private int usedMinutes;
	private int restMinutes;
	private int curUsedMinutes;
	private int resourceId;
	/**
	 * This list may be null; getIncresingProduct checks for null before searching it.
	 */
	private List<ImproveProduct> improveProducts; 
	private String canUsed;
	private String accessType;
	private int lineSpeed;
	private int bindCount;
	private int upSpeed;
	private int upRate;
	private int upQosRate;
	private int upto;
	private String started;
	private String serverCurDate;
	private int usedTotalMinutes;
	private String dialAccount;
	
	
	public String getDialAccount() {
		return dialAccount;
	}
	public void setDialAccount(String dialAccount) {
		this.dialAccount = dialAccount;
	}
	public String getProdCode() {
		return prodCode;
	}
	public void setProdCode(String prodCode) {
		this.prodCode = prodCode;
	}
	public int getTotalMinutes() {
		return totalMinutes;
	}
	public void setTotalMinutes(int totalMinutes) {
		this.totalMinutes = totalMinutes;
	}
	public int getUsedMinutes() {
		return usedMinutes;
	}
	public void setUsedMinutes(int usedMinutes) {
		this.usedMinutes = usedMinutes;
	}
	public int getRestMinutes() {
		return restMinutes;
	}
	public void setRestMinutes(int restMinutes) {
		this.restMinutes = restMinutes;
	}
	public int getResourceId() {
		return resourceId;
	}
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	public int getCurUsedMinutes() {
		return curUsedMinutes;
	}
	public void setCurUsedMinutes(int curUsedMinutes) {
		this.curUsedMinutes = curUsedMinutes;
	}
	public String getCanUsed() {
		return canUsed;
	}
	public void setCanUsed(String canUsed) {
		this.canUsed = canUsed;
	}
	public String getAccessType() {
		return accessType;
	}
	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}
	public int getLineSpeed() {
		return lineSpeed;
	}
	public void setLineSpeed(int lineSpeed) {
		this.lineSpeed = lineSpeed;
	}
	public int getBindCount() {
		return bindCount;
	}
	public void setBindCount(int bindCount) {
		this.bindCount = bindCount;
	}
	public int getUpSpeed() {
		return upSpeed;
	}
	public void setUpSpeed(int upSpeed) {
		this.upSpeed = upSpeed;
	}
	public int getUpRate() {
		return upRate;
	}
	public void setUpRate(int upRate) {
		this.upRate = upRate;
	}
	public int getUpQosRate() {
		return upQosRate;
	}
	public void setUpQosRate(int upQosRate) {
		this.upQosRate = upQosRate;
	}
	public String getStarted() {
		return started;
	}
	public void setStarted(String started) {
		this.started = started;
	}
	public String getServerCurDate() {
		return serverCurDate;
	}
	public void setServerCurDate(String serverCurDate) {
		this.serverCurDate = serverCurDate;
	}
	public int getUsedTotalMinutes() {
		return usedTotalMinutes;
	}
	public void setUsedTotalMinutes(int usedTotalMinutes) {
		this.usedTotalMinutes = usedTotalMinutes;
	}
	public List<ImproveProduct> getImproveProducts() {
		return improveProducts;
	}
	public void setImproveProducts(List<ImproveProduct> improveProducts) {
		this.improveProducts = improveProducts;
	}
	
	/**
	 * Matching ignores case. For example, "alt009" gives the fiber label and "ALT020" the copper
	 * label. Null, empty or any other code, such as "ALT001", gives the unknown label.
	 */
	public String getAccessTypeStr(){
		if(TextUtils.isEmpty(accessType))
			return "未知";
		
		else if("ALT007".equalsIgnoreCase(accessType)||
				"ALT009".equalsIgnoreCase(accessType)||
				"ALT014".equalsIgnoreCase(accessType))
			return "光纤";
		else if("ALT020".equalsIgnoreCase(accessType)||
				"ALT012".equalsIgnoreCase(accessType)||
				"ALT021".equalsIgnoreCase(accessType))
			return "铜缆";
		else
			return "未知";
		
	}

	/**
	 * Returns the first product whose code equals prodCode, or null if prodCode is empty, the list
	 * is null or empty, or nothing matches. Example: with prodCode "P2" and the list [P1, P2, P2],
	 * the entry at index 1 is returned. A product with a null code never matches, because
	 * equals(null) is false.
	 */
	public ImproveProduct getIncresingProduct(){
		if(TextUtils.isEmpty(prodCode)||improveProducts==null||improveProducts.size()<=0)
			return null;
		int N = improveProducts.size();
		for(int i=0;i<N;i++){
			ImproveProduct product = improveProducts.get(i);
			if(prodCode.equals(product.getProdCode()))
				return product;
		}
		
		return null;
	}
	
	public int getUpto() {
		return upto;
	}
	public void setUpto(int upto) {
		this.upto = upto;
	}
	
	
	
}
