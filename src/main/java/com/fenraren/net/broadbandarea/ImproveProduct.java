/*
 * Holds one broadband speed-up product as ResponseJson fills it from server JSON, and turns its
 * raw fields into display values. Minute counts feed getTotalTimeStr, getTimeStr and getTypeStr,
 * which compare them against YearMinutes and tag. stopRentTime feeds the countdown in
 * getDeadLineStr, and upDownType picks an image in getImageResId. Identity rests on prodCode
 * alone, which equals and hashCode share, so hash-based collections treat products with the same
 * code as one. Instances are Serializable, so every non-transient field must stay serializable.
 */
package com.fenraren.net.broadbandarea;

import com.fenraren.R;
import com.fenraren.util.TrackingHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ImproveProduct implements Serializable {

    /**
     * Fixed so the serialized form does not depend on a UID computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * getTotalTimeStr shows any totalMinutes above this as unlimited; the value is 366 × 24 × 60.
     */
    public final static int YearMinutes = 527040;//此数值代表，从现在一下走一年。 表示包年包月的业务。

    /**
     * Threshold shared by getTimeStr, which shows "不限" above it, and getTypeStr, which labels
     * products above it 包月; it equals 31 × 24 × 60, matching the 31-day month in getTotalTimeStr.
     */
    public final static int tag = 44640;

    /**
     * Sole key for equals and hashCode.
     */
    private String prodCode;//	计费key
    private String proId;//	产品id key
    private String prodName;//	产品名称
    /**
     * When the key is missing, pareseImproveTotalInfo stores 0 here, while pareseImproveProducts
     * stores NaN.
     */
    private double prodPrice;//	资费
    private int totalMinutes;//	提速总时长
    private String isFree;//	是否能免费使用该提速产品/Y能，N不能
    private int upSpeed;//	提速后上行速率
    private String isYxProd;///Y营销产品/N自建产品
    private String validDate; //可用时长
    private String autoQosFlag; //自动提速标识 Y-自动提速 N-手动提速
    private String prodNameOperate;
    private String prodCanUseTimeOperate;
    private String prodPriceOperate;

    private int usedMinutes;//已使用多少分钟
    private int restMinutes;//剩余多少分钟
    private int usedTotalMinutes;//总共使用多少分钟

    private String beginRentTime;//开始计费时间
    private String stopRentTime;//结束计费时间

    private String upDownType;//上下行时段 001：下行；002：上行；003：双向
    /**
     * Filled only by pareseImproveTotalInfo and read by ResponseJson.isIsSpeedupProduct.
     */
    private String isSpeedup;//能否参与速度优化Y/N
    private boolean isLocalProd = false;
    /**
     * Stays true unless a caller changes it; none of the ResponseJson parsers set it.
     */
    private boolean orderable = true;

    /**
     * beginTime, stopTime and qosTime are filled only by pareseImproveProducts;
     * pareseImproveTotalInfo leaves them null.
     */
    private String beginTime;
    private String stopTime;
    private String qosTime;
    private int upQosRate;//上行提速率

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getQosTime() {
        return qosTime;
    }

    public void setQosTime(String qosTime) {
        this.qosTime = qosTime;
    }

    public int getUpQosRate() {
        return upQosRate;
    }

    public void setUpQosRate(int upQosRate) {
        this.upQosRate = upQosRate;
    }

    /**
     * @return the usedMinutes
     */
    public int getUsedMinutes() {
        return usedMinutes;
    }

    /**
     * @param usedMinutes the usedMinutes to set
     */
    public void setUsedMinutes(int usedMinutes) {
        this.usedMinutes = usedMinutes;
    }

    /**
     * @return the restMinutes
     */
    public int getRestMinutes() {
        return restMinutes;
    }

    /**
     * @param restMinutes the restMinutes to set
     */
    public void setRestMinutes(int restMinutes) {
        this.restMinutes = restMinutes;
    }

    /**
     * @return the usedTotalMinutes
     */
    public int getUsedTotalMinutes() {
        return usedTotalMinutes;
    }

    /**
     * @param usedTotalMinutes the usedTotalMinutes to set
     */
    public void setUsedTotalMinutes(int usedTotalMinutes) {
        this.usedTotalMinutes = usedTotalMinutes;
    }

    /**
     * @return the beginRentTime
     */
    public String getBeginRentTime() {
        return beginRentTime;
    }

    /**
     * @param beginRentTime the beginRentTime to set
     */
    public void setBeginRentTime(String beginRentTime) {
        this.beginRentTime = beginRentTime;
    }

    /**
     * @return the stopRentTime
     */
    public String getStopRentTime() {
        return stopRentTime;
    }

    /**
     * @param stopRentTime the stopRentTime to set
     */
    public void setStopRentTime(String stopRentTime) {
        this.stopRentTime = stopRentTime;
    }

    /**
     * @return the prodCode
     */
    public String getProdCode() {
        return prodCode;
    }

    /**
     * @param prodCode the prodCode to set
     */
    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    /**
     * @return the proId
     */
    public String getProId() {
        return proId;
    }

    /**
     * @param proId the proId to set
     */
    public void setProId(String proId) {
        this.proId = proId;
    }

    /**
     * @return the prodName
     */
    public String getProdName() {
        return prodName;
    }

    /**
     * @param prodName the prodName to set
     */
    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    /**
     * @return the prodPrice
     */
    public double getProdPrice() {
        return prodPrice;
    }

    /**
     * @param prodPrice the prodPrice to set
     */
    public void setProdPrice(double prodPrice) {
        this.prodPrice = prodPrice;
    }

    /**
     * @return the totalMinutes
     */
    public int getTotalMinutes() {
        return totalMinutes;
    }

    /**
     * @param totalMinutes the totalMinutes to set
     */
    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    /**
     * @return the isFree
     */
    public String getIsFree() {
        return isFree;
    }

    /**
     * @param isFree the isFree to set
     */
    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    /**
     * @return the upSpeed
     */
    public int getUpSpeed() {
        return upSpeed;
    }

    /**
     * @param upSpeed the upSpeed to set
     */
    public void setUpSpeed(int upSpeed) {
        this.upSpeed = upSpeed;
    }

    /**
     * @return the isYxProd
     */
    public String getIsYxProd() {
        return isYxProd;
    }

    /**
     * @param isYxProd the isYxProd to set
     */
    public void setIsYxProd(String isYxProd) {
        this.isYxProd = isYxProd;
    }

    /**
     * @return the validDate
     */
    public String getValidDate() {
        return validDate;
    }

    /**
     * @param validDate the validDate to set
     */
    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    /**
     * @return the autoQosFlag
     */
    public String getAutoQosFlag() {
        return autoQosFlag;
    }

    /**
     * Any value other than "N" or "Y", null included, gives an empty label.
     */
    public String getAutoQosFlagStr() {
        return "N".equals(autoQosFlag) ? "手动提速" : ("Y".equals(autoQosFlag) ? "自动提速" : "");
    }

    /**
     * @param autoQosFlag the autoQosFlag to set
     */
    public void setAutoQosFlag(String autoQosFlag) {
        this.autoQosFlag = autoQosFlag;
    }

    public String getProdNameOperate() {
        return prodNameOperate;
    }

    public void setProdNameOperate(String prodNameOperate) {
        this.prodNameOperate = prodNameOperate;
    }

    public String getProdCanUseTimeOperate() {
        return prodCanUseTimeOperate;
    }

    public void setProdCanUseTimeOperate(String prodCanUseTimeOperate) {
        this.prodCanUseTimeOperate = prodCanUseTimeOperate;
    }

    public String getProdPriceOperate() {
        return prodPriceOperate;
    }

    public void setProdPriceOperate(String prodPriceOperate) {
        this.prodPriceOperate = prodPriceOperate;
    }

    /**
     * Goes through getTimeStr, so more than tag remaining minutes shows as "不限".
     */
    public String getRestMinsStr() {
        return getTimeStr(restMinutes);
    }

    /**
     * Picks the largest unit that fits, truncating with integer division and treating a month as
     * 31 days. For example, 100000 minutes gives 1666 hours, then 69 days, then 2 months, so the
     * result is "2月". Exactly 1440 minutes gives "1天", and 44640 gives "1月".
     */
    public String getTotalTimeStr() {
        String timeStr = "";
        if (totalMinutes > YearMinutes) {
            timeStr = "不限时";
        } else {
            // Integer division drops leftover minutes, so 90 minutes shows as "1小时".
            int totalHours = totalMinutes / 60;
            if (totalHours > 24) {//超过1天以上的提速，按x天来计算
                int totalDays = totalHours / 24;
                if (totalDays > 31) {//超过一个月的提速，按x月计算
                    int totalMons = totalDays / 31;
                    if (totalMons > 12) {//超过一年的提速，按x年来计算
                        int totalYears = totalMons / 12;
                        timeStr = totalYears + "年";
                    } else {
                        timeStr = totalMons == 12 ? "1年" : totalMons + "月";
                    }
                } else {
                    timeStr = totalDays == 31 ? "1月" : totalDays + "天";
                }
            } else {
                timeStr = totalHours == 24 ? "1天" : totalHours + "小时";
            }
        }
        return timeStr;
    }

    /**
     * Lists every smaller unit after the largest, up to days. For example, 125 gives "2小时5分钟", and
     * 1500 gives "1天1小时0分钟" (one day, then 60 leftover minutes as 1 hour, then 0 minutes). Exactly
     * 60 still shows as "60分钟", and anything above tag keeps the default "不限".
     */
    public String getTimeStr(int time) {
        String timeStr = "不限";
        if (time <= tag) {

            if (time <= 60) {
                timeStr = time + "分钟";
            } else if (time < 24 * 60) {
                timeStr = time / 60 + "小时" + time % 60 + "分钟";
            } else if (time <= tag) {
                timeStr = time / (60 * 24) + "天" + time % (60 * 24) / 60 + "小时" + time % 60 + "分钟";
            }
        }
        return timeStr;
    }

    /**
     * Returns the raw stopRentTime text without parsing it.
     */
    public String getDeadLine() {
        return stopRentTime;
    }

    /**
     * Counts down from the device clock to stopRentTime, which must read yyyy-MM-dd HH:mm:ss in
     * the default time zone. Whole months are counted first, then the leftover is split into
     * smaller units, and at most three units appear. An end time that is not in the future gives
     * "已经失效"; a null or unparseable time is logged and gives "".
     */
    public String getDeadLineStr() {
        String deadLine = "";
        try {
            Date nowDate = new Date();
            Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stopRentTime);
            // mss is the full time left in milliseconds; zero or negative means expired.
            long mss = endDate.getTime() - nowDate.getTime();
            if (mss > 0) {
                Calendar nowc = Calendar.getInstance();
                Calendar endc = Calendar.getInstance();
                nowc.setTime(nowDate);
                endc.setTime(endDate);
                // Year and month count the whole months from now until the end, so month can be
                // zero while year is positive; then it is left out.
                int month = (endc.get(Calendar.YEAR) - nowc.get(Calendar.YEAR)) * 12
                        + endc.get(Calendar.MONTH) - nowc.get(Calendar.MONTH);
                // Calendar.add clamps the day to the target month's length, so the trial date can
                // pass the end; then one month is taken back. For example, from day 31 of a month
                // to day 15 of the next, the raw difference is 1, but adding it lands on the last
                // day of that month, after the end, so month becomes 0.
                nowc.add(Calendar.MONTH, month);
                if (nowc.after(endc)) {
                    month--;
                    nowc.setTime(nowDate);
                    nowc.add(Calendar.MONTH, month);
                }
                // For example, 14 months splits into year 1 and month 2.
                int year = month / 12;
                month = month % 12;
                // rest is what is left after the whole months; days are taken from it.
                long rest = endc.getTimeInMillis() - nowc.getTimeInMillis();

                // Days count what is left after the whole months; hours, minutes and seconds split
                // the remaining milliseconds. For example, 90061000 ms gives 1 day, 1 hour,
                // 1 minute, 1 second.
                int days = (int) (rest / (1000 * 60 * 60 * 24));
                // These come from mss, the whole span, taken modulo a day, an hour and a minute,
                // so hours lies in 0 to 23 and minutes and seconds in 0 to 59.
                int hours = (int) ((mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
                int minutes = (int) ((mss % (1000 * 60 * 60)) / (1000 * 60));
                int seconds = (int) ((mss % (1000 * 60)) / (1000));

                // The branches show years with months and days, months with days and hours, or
                // days with hours and minutes.
                if (year > 0) {
                    deadLine += year + "年";
                    if (month > 0)
                        deadLine += month + "月";
                    if (days > 0)
                        deadLine += days + "天 ";
                }
                else if (month > 0) {
                    deadLine += month + "月";
                    if (days > 0)
                        deadLine += days + "天 ";
                    if (hours > 0)
                        deadLine += hours + "时";
                }
                else {
                    if (days > 0)
                        deadLine += days + "天";
                    if (hours > 0)
                        deadLine += hours + "时";
                    if (minutes > 0)
                        deadLine += minutes + "分";
                    // Seconds appear only when nothing larger was added, that is, with under a
                    // minute left; under one second left gives "".
                    if ("".equals(deadLine) && seconds > 0)
                        deadLine += seconds + "秒";
                }
            } else {
                deadLine = "已经失效";
            }

        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("getDeadLineStr" , e);
            deadLine = "";
        }
        return deadLine;

    }

    /**
     * Exactly tag minutes or fewer counts as 计时.
     */
    public String getTypeStr() {

        return totalMinutes > ImproveProduct.tag ? "包月" : "计时";
    }

    /**
     * @return the upDownType
     */
    public String getUpDownType() {
        return upDownType;
    }

    /**
     * @param upDownType the upDownType to set
     */
    public void setUpDownType(String upDownType) {
        this.upDownType = upDownType;
    }

    /**
     * @return the orderable
     */
    public boolean isOrderable() {
        return orderable;
    }

    /**
     * @param orderable the orderable to set
     */
    public void setOrderable(boolean orderable) {
        this.orderable = orderable;
    }

    /**
     * @return the isLocalProd
     */
    public boolean isLocalProd() {
        return isLocalProd;
    }

    /**
     * @param isLocalProd the isLocalProd to set
     */
    public void setLocalProd(boolean isLocalProd) {
        this.isLocalProd = isLocalProd;
    }

    /**
     * Filled only by pareseImproveProducts.
     */
    private String prodImg;

    public String getProdImg() {
        return prodImg;
    }

    public void setProdImg(String prodImg) {
        this.prodImg = prodImg;
    }

    private Long stopRent;

    public Long getStopRent() {
        return stopRent;
    }

    public void setStopRent(Long stopRent) {
        this.stopRent = stopRent;
    }

    public String getIsSpeedup() {
        return isSpeedup;
    }

    public void setIsSpeedup(String isSpeedup) {
        this.isSpeedup = isSpeedup;
    }

    /**
     * Any code other than the three below keeps the default icon.
     */
    public int getImageResId() {
        int imageResId = R.drawable.icon_default_96x96;
        // A null upDownType throws NullPointerException, as any switch on a null String does;
        // ResponseJson sets it through optString, which gives "" rather than null.
        switch (this.upDownType) {
            case "001":
                imageResId = R.drawable.icon_broadband_improve_bg_down;
                break;
            case "002":
                imageResId = R.drawable.icon_broadband_improve_bg_up;
                break;
            case "003":
                imageResId = R.drawable.icon_broadband_improve_bg_mix;
                break;
        }
        return imageResId;
    }


    /**
     * Compares products by prodCode only. Two null codes are equal; a null code never equals a
     * non-null one. Because the parsers store "" for a missing code, all products lacking one
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if(this!=null&&o!=null&&o instanceof ImproveProduct){
            String thisCode = this.getProdCode();
            String otherCode = ((ImproveProduct) o).getProdCode();
            if(thisCode != null){
                result = thisCode.equals(otherCode);
            }else if(otherCode==null){
                result =true;
            }
        }
        return result;
    }

    /**
     * Hashes prodCode alone, with 0 for null, so products that equals matches always share a hash.
     */
    @Override
    public int hashCode() {
        return prodCode != null ? prodCode.hashCode() : 0;
    }
}
