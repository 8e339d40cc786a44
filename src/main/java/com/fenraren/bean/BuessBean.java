/*
 * Carries one business entry's text fields plus two UI booleans for selection state, and offers a
 * comparator for sorting lists of these entries. DateCompare reads bs_Intro from each entry,
 * parses it as a timestamp in yyyy-MM-dd HH:mm:ss form, and orders entries newest first. toString
 * renders every field in one bracketed line for logging.
 */
package com.fenraren.bean;

import com.fenraren.util.DateUitls;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class BuessBean implements Serializable {
    private String  packageName;
    private String bs_Id;
    private String bt_Id;
    private String bs_Name;
    private String bs_Intro;
    private String bs_MonthMoney;
    private String bs_Describe;
    private String bs_Icon;
    private String bs_Image;
    private String bs_Type;
    private String bs_Identify;
    private String bs_Sum;
    private String starlevel;
    private String recomTime;
    private String do_Url;
    private String businesstae;//业务状态
    private String bs_more;
    private String subItem;
    private String sharemsg;
    private String version;
    private String picAddr;
    private String appstatus;
    private String language;
    private String accredit;
    private String topicon;// 是否置顶
    /**
     * Both flags are primitives, so they default to false and can never be null, unlike the String
     * fields, which all start as null.
     */
    private boolean check;//是否选中
    private boolean isShow;//是否显示check按钮
    public String getTopicon() {
		return topicon;
	}

	public void setTopicon(String topicon) {
		this.topicon = topicon;
	}

	public String getAppstatus() {
		return appstatus;
	}

	public void setAppstatus(String appstatus) {
		this.appstatus = appstatus;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAccredit() {
		return accredit;
	}

	public void setAccredit(String accredit) {
		this.accredit = accredit;
	}

	public String getPicAddr() {
        return picAddr;
    }

    public void setPicAddr(String picAddr) {
        this.picAddr = picAddr;
    }

    public String getBt_Id() {
        return bt_Id;
    }

    public void setBt_Id(String bt_Id) {
        this.bt_Id = bt_Id;
    }

    public String getBs_more() {
        return bs_more;
    }

    public void setBs_more(String bs_more) {
        this.bs_more = bs_more;
    }

    public String getBusinesstae() {
        return businesstae;
    }

    public void setBusinesstae(String businesstae) {
        this.businesstae = businesstae;
    }

    public String getDo_Url() {
        return do_Url;
    }

    public void setDo_Url(String do_Url) {
        this.do_Url = do_Url;
    }

    public String getRecomTime() {
        return recomTime;
    }

    public void setRecomTime(String recomTime) {
        this.recomTime = recomTime;
    }

    public String getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(String starlevel) {
        this.starlevel = starlevel;
    }

    public String getBs_MonthMoney() {
        return bs_MonthMoney;
    }

    public void setBs_MonthMoney(String bs_MonthMoney) {
        this.bs_MonthMoney = bs_MonthMoney;
    }

    public String getBs_Id() {
        return bs_Id;
    }

    public void setBs_Id(String bs_Id) {
        this.bs_Id = bs_Id;
    }

    public String getBs_Name() {
        return bs_Name;
    }

    public void setBs_Name(String bs_Name) {
        this.bs_Name = bs_Name;
    }

    public String getBs_Intro() {
        return bs_Intro;
    }

    public void setBs_Intro(String bs_Intro) {
        this.bs_Intro = bs_Intro;
    }

    public String getBs_Describe() {
        return bs_Describe;
    }

    public void setBs_Describe(String bs_Describe) {
        this.bs_Describe = bs_Describe;
    }

    public String getBs_Icon() {
        return bs_Icon;
    }

    public void setBs_Icon(String bs_Icon) {
        this.bs_Icon = bs_Icon;
    }

    public String getBs_Image() {
        return bs_Image;
    }

    public void setBs_Image(String bs_Image) {
        this.bs_Image = bs_Image;
    }

    public String getBs_Type() {
        return bs_Type;
    }

    public void setBs_Type(String bs_Type) {
        this.bs_Type = bs_Type;
    }

    public String getBs_Identify() {
        return bs_Identify;
    }

    public void setBs_Identify(String bs_Identify) {
        this.bs_Identify = bs_Identify;
    }

    public String getBs_Sum() {
        return bs_Sum;
    }

    public void setBs_Sum(String bs_Sum) {
        this.bs_Sum = bs_Sum;
    }
    
    public String getSubItem() {
    	return subItem;
    }
    
    public void setSubItem(String subItem) {
    	this.subItem = subItem;
    }
    public String getSharemsg() {
		return sharemsg;
	}

	public void setSharemsg(String sharemsg) {
		this.sharemsg = sharemsg;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
    
	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
	
	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public boolean isShow() {
		return isShow;
	}

	/**
	 * The parameter shadows the field of the same name, so the this. qualifier is what makes the
	 * assignment reach the field; with the isShow/setShow pair the JavaBeans property name is
	 * show.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
     * 按最新时间排序
     */
    public static class DateCompare implements Comparator<BuessBean> {

        /**
         * Parses bs_Intro of both entries with the pattern yyyy-MM-dd HH:mm:ss through
         * DateUitls.parse, then negates Date.compareTo so the later timestamp sorts first: if lhs
         * is an hour after rhs, compareTo gives a positive value, negated to negative, and lhs
         * comes before rhs.
         */
        @Override
        public int compare(BuessBean lhs, BuessBean rhs) {
            // Starts at 0 so that when anything in the try block throws, the pair is reported as
            // equal and the sort keeps going instead of failing.
            int back = 0;
            try {
                // Both entries are parsed again on every comparison, so sorting a list reparses
                // each bs_Intro many times.
                Date da = DateUitls.parse(lhs.getBs_Intro(), "yyyy-MM-dd HH:mm:ss");
                Date db = DateUitls.parse(rhs.getBs_Intro(), "yyyy-MM-dd HH:mm:ss");

                // Subtracting from 0 flips the sign; swapping da and db in the call would give the
                // same newest-first order.
                back = 0 - da.compareTo(db);

            } catch (Exception e) {
                // Any exception, including one thrown while parsing, is only printed; the method
                // then returns the initial 0, treating both entries as equal.
                e.printStackTrace();
            }

            return back;
        }
    }

	/**
	 * Builds a single-line description listing all fields, including the two booleans; null fields
	 * appear as the text null through string concatenation.
	 */
	@Override
	public String toString() {
		return "BuessBean [bs_Id=" + bs_Id + ", bt_Id=" + bt_Id + ", bs_Name=" + bs_Name + ", bs_Intro=" + bs_Intro
				+ ", bs_MonthMoney=" + bs_MonthMoney + ", bs_Describe=" + bs_Describe + ", bs_Icon=" + bs_Icon
				+ ", bs_Image=" + bs_Image + ", bs_Type=" + bs_Type + ", bs_Identify=" + bs_Identify + ", bs_Sum="
				+ bs_Sum + ", starlevel=" + starlevel + ", recomTime=" + recomTime + ", do_Url=" + do_Url
				+ ", businesstae=" + businesstae + ", bs_more=" + bs_more + ", subItem=" + subItem + ", sharemsg="
				+ sharemsg + ", version=" + version + ", picAddr=" + picAddr + ", appstatus=" + appstatus
				+ ", language=" + language + ", accredit=" + accredit + ", topicon=" + topicon + ", packageName="
				+ packageName + ", check=" + check + ", isShow=" + isShow + "]";
	}
	
}
