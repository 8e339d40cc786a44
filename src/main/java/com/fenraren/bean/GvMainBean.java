/*
 * Describes one home-grid tile: an image resource id, title, target name and an action name
 * matched against JSON to start an activity, plus int flags for display, red dot, type, tag,
 * password, selection and fixed position, and a notice string. The full constructor sets all
 * twelve values. The short one sets only id, title, isenable and ischeck, leaving url, actname and
 * istext null and the other ints 0.
 */
package com.fenraren.bean;

import java.io.Serializable;

/**
 * 首页的GridView 对象属性
 */
public class GvMainBean implements Serializable{

	private int id;// 背景图片 ID
	private String title ;// 图片名称
	private String url ;// 要打开的 work 的名称
	private int isenable;  //是否展示
	
	private String actname; // Action name of JSON(用来与 bean 比对，找到相对应的 Action，启动activity)
	
	private int isred; //是否显示右上红点图标
	private int  istype; 
	private int istag;
	
	
	private int  ispwd; //是否需要密码
	
	
	private int  ischeck; //是否被选中，
	private int  isyk;  //是否永远都不排序
	/**
	 * Held as a String, so the 0/1 values in its comment are compared as text, not as ints.
	 */
	private String  istext; //0为没有，1为有信息需要提示
	
	/**
	 * Parameter order differs from field order (istype before isred, isenable after them); all are
	 * int, so a misordered call compiles silently.
	 */
	public GvMainBean(int id, String title, String url, String actname,
			int istype, int isred, int isenable, int istag, int ispwd,
			int ischeck,int isyk,String istext) {
		super();
		this.id = id;
		this.title = title;
		this.url = url;
		this.actname = actname;
		
		this.istype = istype;
		this.isred = isred;
		this.isenable = isenable;
		this.istag = istag;
		this.ispwd=ispwd;
		this.ischeck=ischeck;
		this.isyk=isyk;
		this.istext=istext;
		
	}
	
	public GvMainBean(int id,String title,int isenable,int ischeck){
		super();
		this.id = id;
		this.title = title;
		this.isenable = isenable;
		this.ischeck = ischeck;
	}



	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * The parameter is called name but sets title.
	 */
	public void setTitle(String name) {
		this.title = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getIsenable() {
		return isenable;
	}
	public void setIsenable(int isenable) {
		this.isenable = isenable;
	}

	public String getActname() {
		return actname;
	}

	public void setActname(String actname) {
		this.actname = actname;
	}
	
	public int getIsred() {
		return isred;
	}

	public void setIsred(int isred) {
		this.isred = isred;
	}
	public int getIstype() {
		return istype;
	}

	public void setIstype(int istype) {
		this.istype = istype;
	}
	public int getIstag() {
		return istag;
	}

	public void setIstag(int istag) {
		this.istag = istag;
	}

	public int getIspwd() {
		return ispwd;
	}


	public void setIspwd(int ispwd) {
		this.ispwd = ispwd;
	}

	public int getIscheck() {
		return ischeck;
	}


	public void setIscheck(int ischeck) {
		this.ischeck = ischeck;
	}

	public String getIstext() {
		return istext;
	}
	
	public void setIstext(String istext) {
		this.istext = istext;
	}
	
	public int getIsyk() {
		return isyk;
	}

	public void setIsyk(int isyk) {
		this.isyk = isyk;
	}
	
}
