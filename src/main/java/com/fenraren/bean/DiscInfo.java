/*
 * Holds one subscriber's plan-tier state as a mutable, serializable bean: the current package's
 * voice, flow, SMS and WiFi values, flags such as L&X, main/sub number and mix, instance ids, main
 * and WiFi main number details, and the fields returned by the tier query. Each getter returns its
 * field as stored, and each setter overwrites it. No method validates, converts or derives a
 * value, so every field stays null until a caller sets it. The flags are Boolean objects, not
 * primitives, so callers must tell unset (null) apart from false.
 */
package com.fenraren.bean;

import java.io.Serializable;

public class DiscInfo implements Serializable{
	/**
	 * Boolean wrapper: null means never set, and unboxing it in an if or a boolean expression
	 * throws NullPointerException, so check for null first.
	 */
	private Boolean hasOntheWaySub;
	
	
	private String curComboVal;


	private String discName; // 档次名称
	private String discGrade; // 档次等级

	private Boolean isLXcombo; // 是否为L&X业务
	
	private Boolean isMainNum; // 是否为主副号
	
	private Boolean isMainSubCombo;
	
	
	private Boolean isMix; // 是否混搭

	private String instanceId;

	private String flowInstanceId;
	
	private String increment9XInst;
	
	/**
	 * Kept as a String even though it names an amount; any arithmetic needs the caller to parse
	 * it, and a non-numeric value fails there, not here.
	 */
	private String amountCanSel9X;

	// 当前套餐
	private String curComboVoice; // 当前档次对应的语音
	private String curComboFlow; // 当前档次对应的流量
	private String curComboMessage; // 当前档次对应的短信飞信
	private String curComboWifi; // 当前档次对应的WIFI
	
	/**
	 * Set independently of startDate; nothing in the bean keeps this flag consistent with the
	 * stored date.
	 */
	private Boolean isStartAfterToday; // 生效日期为明天的营销方案
	/**
	 * No date format is enforced; the string is stored exactly as given.
	 */
	private String startDate;
	
	
	/**
	 * A single String; any list of add-on packages inside it is encoded and split by callers, not
	 * by this class.
	 */
	private String servs; //营销档次可办理的附加包
	
	private String canSelDisc;//可办理营销档次
	
	private String zz9SelX;//是否有可选9X
	
	
/**
 * 业务档次查询返回的
 */
	private String combo_type;//营销方案类型
	/**
	 * The underscore field names carry into accessor names such as getCust_combo, so any code that
	 * binds these properties by name must use the underscore form.
	 */
	private String cust_combo;//营销方案名称
	private String cust_sub_combo;//营销方案代码
	private String cust_attr_name;//特殊标识
	/**
	 * Paired with cust_attr_name, but the two are set by separate setters and nothing requires
	 * both to be present together.
	 */
	private String cust_attr_value;
	
	
	
	
	/**
	 * The main-number group (served, account number, product id) and the WiFi group below use the
	 * same three-field pattern, each field set on its own.
	 */
	private String served_main;//主号码入网情况
	private String accNbr_main;//主号码
	private String  prodId_main;//主号码产品ID
	
	
	
	private String served_wifi;//WIFI主号码入网情况
	private String accNbr_wifi;//WIFI主号码
	private String  prodId_wifi;//WIFI主号码产品ID
	
	
	
	
	private String operId;
	
	
	/**
	 * One id per service (voice, SMS, flow); each is stored and read separately with no link
	 * between them.
	 */
	private String msinfoId_voice;
	private String msinfoId_sms;
	private String msinfoId_flow;
	
	
	private String jmItem;
	
	
	
	public Boolean getHasOntheWaySub() {
		return hasOntheWaySub;
	}
	
	public void setHasOntheWaySub(Boolean hasOntheWaySub) {
		this.hasOntheWaySub = hasOntheWaySub;
	}

	public String getCurComboVal() {
		return curComboVal;
	}

	public void setCurComboVal(String curComboVal) {
		this.curComboVal = curComboVal;
	}

	public String getDiscName() {
		return discName;
	}
	
	public void setDiscName(String discName) {
		this.discName = discName;
	}
	
	public String getDiscGrade() {
		return discGrade;
	}
	
	public void setDiscGrade(String discGrade) {
		this.discGrade = discGrade;
	}
	
	public Boolean getIsLXcombo() {
		return isLXcombo;
	}

	/**
	 * The parameter name differs from the field, so the explicit this. is optional here; the value
	 * is stored unchanged, including null.
	 */
	public void setIsLXcombo( Boolean is_LXcombo ){
		this.isLXcombo= is_LXcombo;
	}
	
	
	public Boolean getIsMainNum() {
		return isMainNum;
	}

	public void setIsMainNum( Boolean is_MainNum ){
		this.isMainNum= is_MainNum;
	}
	
	
	public Boolean getIsMainSubCombo() {
		return isMainSubCombo;
	}

	public void setIsMainSubCombo( Boolean isMainSubCombo ){
		this.isMainSubCombo= isMainSubCombo;
	}
	
	
	public Boolean getIsMix() {
		return isMix;
	}
	
	public void setIsMix(Boolean isMix) {
		this.isMix = isMix;
	}

	public String getInstanceId() {
		return instanceId;
	}
	
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getFlowInstanceId() {
		return flowInstanceId;
	}

	public void setFlowInstanceId(String flowInstanceId) {
		this.flowInstanceId = flowInstanceId;
	}

	public String getIncrement9XInst() {
		return increment9XInst;
	}

	/**
	 * The parameter differs from the field only in the case of one letter, so this assignment
	 * reaches the field even without this.; renaming the parameter to match exactly would make it
	 * assign to itself.
	 */
	public void setIncrement9XInst(String increment9xInst) {
		increment9XInst = increment9xInst;
	}

	public String getAmountCanSel9X() {
		return amountCanSel9X;
	}

	public void setAmountCanSel9X(String amountCanSel9X) {
		this.amountCanSel9X = amountCanSel9X;
	}

	
	public String getCurComboVoice() {
		return curComboVoice;
	}
	
	public void setCurComboVoice(String curComboVoice) {
		this.curComboVoice = curComboVoice;
	}
	
	public String getCurComboFlow() {
		return curComboFlow;
	}
	
	public void setCurComboFlow(String curComboFlow) {
		this.curComboFlow = curComboFlow;
	}
	
	public String getCurComboMessage() {
		return curComboMessage;
	}
	
	public void setCurComboMessage(String curComboMessage) {
		this.curComboMessage = curComboMessage;
	}

	public String getCurComboWifi() {
		return curComboWifi;
	}

	public void setCurComboWifi(String curComboWifi) {
		this.curComboWifi = curComboWifi;
	}

	
	public Boolean getIsStartAfterToday() {
		return isStartAfterToday;
	}

	public void setIsStartAfterToday(Boolean isStartAfterToday) {
		this.isStartAfterToday = isStartAfterToday;
	}
	
	public String getStartDate() {
	return startDate;
}

public void setStartDate(String startDate) {
	this.startDate = startDate;
}
	
	public String getServs() {
		return servs;
	}
	
	public void setServs(String servs) {
		this.servs = servs;
	}
	
	public String getCanSelDisc() {
		return canSelDisc;
	}
	
	public void setCanSelDisc(String canSelDisc) {
		this.canSelDisc = canSelDisc;
	}
	
	public String getZz9SelX() {
		return zz9SelX;
	}
	
	public void setZz9SelX(String zz9SelX) {
		this.zz9SelX = zz9SelX;
	}
	
	public String getCombo_type() {
		return combo_type;
	}
	
	public void setCombo_type(String combo_type) {
		this.combo_type = combo_type;
	}
	
	public String getCust_combo() {
		return cust_combo;
	}
	
	public void setCust_combo(String cust_combo) {
		this.cust_combo = cust_combo;
	}
	
	public String getCust_sub_combo() {
		return cust_sub_combo;
	}
	
	public void setCust_sub_combo(String cust_sub_combo) {
		this.cust_sub_combo = cust_sub_combo;
	}
	
	public String getCust_attr_name() {
		return cust_attr_name;
	}
	public void setCust_attr_name(String cust_attr_name) {
		this.cust_attr_name = cust_attr_name;
	}
	
	
	
	public String getCust_attr_value() {
		return cust_attr_value;
	}
	
	public void setCust_attr_value(String cust_attr_value) {
		this.cust_attr_value = cust_attr_value;
	}
	
	public String getServed_main() {
		return served_main;
	}
	
	public void setServed_main(String served_main) {
		this.served_main = served_main;
	}
	
	public String getAccNbr_main() {
		return accNbr_main;
	}
	
	public void setAccNbr_main(String accNbr_main) {
		this.accNbr_main = accNbr_main;
	}
	
	public String getProdId_main() {
		return prodId_main;
	}
	
	public void setProdId_main(String prodId_main) {
		this.prodId_main = prodId_main;
	}
	
	
	
	
	public String getServed_wifi() {
		return served_wifi;
	}
	
	public void setServed_wifi(String served_wifi) {
		this.served_wifi = served_wifi;
	}
	
	public String getAccNbr_wifi() {
		return accNbr_wifi;
	}
	
	public void setAccNbr_wifi(String accNbr_wifi) {
		this.accNbr_wifi = accNbr_wifi;
	}
	
	public String getProdId_wifi() {
		return prodId_wifi;
	}
	
	public void setProdId_wifi(String prodId_wifi) {
		this.prodId_wifi = prodId_wifi;
	}

	public String getMsinfoId_voice() {
		return msinfoId_voice;
	}
	
	public void setMsinfoId_voice(String msinfoId_voice) {
		this.msinfoId_voice = msinfoId_voice;
	}
	
	public String getMsinfoId_sms() {
		return msinfoId_sms;
	}
	
	public void setMsinfoId_sms(String msinfoId_sms) {
		this.msinfoId_sms = msinfoId_sms;
	}
	
	public String getMsinfoId_flow() {
		return msinfoId_flow;
	}
	
	public void setMsinfoId_flow(String msinfoId_flow) {
		this.msinfoId_flow = msinfoId_flow;
	}
	
	
	public String getOperId() {
		return operId;
	}
	
	public void setOperId(String operId) {
		this.operId = operId;
	}
	
	
	public String getJmItem() {
		return jmItem;
	}
	
	public void setJmItem(String jmItem) {
		this.jmItem = jmItem;
	}
	
	
	
}
