/*
 * Turns server JSON into beans: the total-info response with its product list, a plain product
 * list, consumption records and ReDianBean entries, plus checks on the errorNum and errorMessage
 * fields. Every reader except getReDianBeanList uses the opt* getters, so a missing key yields "",
 * 0 or null instead of an error. getReDianBeanList uses the strict getters and catches the
 * failure. The two product parsers fill different fields: only pareseImproveTotalInfo sets
 * isSpeedup, which isIsSpeedupProduct reads.
 */
package com.fenraren.net.broadbandarea;

import com.fenraren.bean.JsonBean;
import com.fenraren.bean.ReDianBean;
import com.fenraren.util.DateUitls;
import com.fenraren.util.TrackingHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseJson {

	/**
	 * Returns null, after logging, when result is not parseable JSON. Otherwise the response's
	 * product list is never null, only empty when "prods" is missing or empty.
	 */
	public static ImproveInfoResponse pareseImproveTotalInfo(String result) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("ImproveInfoResponse" , e);
		}
		if(jsonObject == null){
			return null;
		}
		
		// Missing top-level keys leave "" for strings and 0 for numbers.
		ImproveInfoResponse imInfoResponse = new ImproveInfoResponse();
		imInfoResponse.setAccessType(jsonObject.optString("accessType"));
		imInfoResponse.setBindCount(jsonObject.optInt("bindCount"));
		imInfoResponse.setCanUsed(jsonObject.optString("canUsed"));
		imInfoResponse.setCurUsedMinutes(jsonObject.optInt("curUsedMinutes"));
		imInfoResponse.setDialAccount(jsonObject.optString("dialAccount"));
		imInfoResponse.setLineSpeed(jsonObject.optInt("lineSpeed"));
		imInfoResponse.setProdCode(jsonObject.optString("prodCode"));
		imInfoResponse.setResourceId(jsonObject.optInt("resourceId"));
		imInfoResponse.setRestMinutes(jsonObject.optInt("restMinutes"));
		imInfoResponse.setServerCurDate(jsonObject.optString("serverCurDate"));
		imInfoResponse.setStarted(jsonObject.optString("started"));
		imInfoResponse.setTotalMinutes(jsonObject.optInt("totalMinutes"));
		imInfoResponse.setUpQosRate(jsonObject.optInt("upQosRate"));
		imInfoResponse.setUpRate(jsonObject.optInt("upRate"));
		imInfoResponse.setUpSpeed(jsonObject.optInt("upSpeed"));
		imInfoResponse.setUsedMinutes(jsonObject.optInt("usedMinutes"));
		imInfoResponse.setUsedTotalMinutes(jsonObject.optInt("usedTotalMinutes"));
		
		JSONArray array = jsonObject.optJSONArray("prods");
		List<ImproveProduct> pros = new ArrayList<ImproveProduct>();
		if(array!= null && array.length()>0){
			for (int i = 0; i < array.length(); i++) {
				// Each entry must be a JSON object, since optJSONObject gives null otherwise and
				// the reads below use the item directly.
				JSONObject item = array.optJSONObject(i);
				ImproveProduct bean = new ImproveProduct();				
				bean.setTotalMinutes(item.optInt("totalMinutes"));
				bean.setBeginRentTime(item.optString("beginRentTime"));
				bean.setUsedMinutes(item.optInt("usedMinutes"));
				bean.setRestMinutes(item.optInt("restMinutes"));
				bean.setUsedTotalMinutes(item.optInt("usedTotalMinutes"));
				bean.setBeginRentTime(item.optString("beginRentTime"));
				bean.setStopRentTime(item.optString("stopRentTime"));
				bean.setUpDownType(item.optString("upDownType"));
				bean.setIsFree(item.optString("isFree"));
				bean.setIsYxProd(item.optString("isYxProd"));
				bean.setProdCode(item.optString("prodCode"));
				bean.setProdName(item.optString("prodName"));
				bean.setProId(item.optString("prodId"));
				// A missing price falls back to 0 here, unlike in pareseImproveProducts.
				bean.setProdPrice(item.optDouble("prodPrice", 0));
				bean.setUpSpeed(item.optInt("upSpeed"));	
				bean.setAutoQosFlag(item.optString("autoQosFlag"));
				bean.setIsSpeedup(item.optString("isSpeedup"));
				bean.setUpQosRate(item.optInt("upQosRate"));
				
				pros.add(bean);
			}
		}
		imInfoResponse.setImproveProducts(pros);
		return imInfoResponse;
	}
	
	/**
	 * Parses an array the caller has already taken out of the response; a null or empty array
	 * gives an empty list. Unlike pareseImproveTotalInfo, this fills beginTime, stopTime, qosTime
	 * and prodImg, but not isSpeedup.
	 */
	public static List<ImproveProduct> pareseImproveProducts(JSONArray array) {
		
		List<ImproveProduct> pros = new ArrayList<ImproveProduct>();
		if(array!= null && array.length()>0){
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				ImproveProduct bean = new ImproveProduct();				
				bean.setTotalMinutes(item.optInt("totalMinutes"));
				bean.setBeginRentTime(item.optString("beginRentTime"));
				bean.setUsedMinutes(item.optInt("usedMinutes"));
				bean.setRestMinutes(item.optInt("restMinutes"));
				bean.setUsedTotalMinutes(item.optInt("usedTotalMinutes"));
				bean.setBeginRentTime(item.optString("beginRentTime"));
				bean.setStopRentTime(item.optString("stopRentTime"));
				bean.setBeginTime(item.optString("beginTime"));
				bean.setStopTime(item.optString("stopTime"));
				bean.setQosTime(item.optString("qosTime"));
				bean.setUpDownType(item.optString("upDownType"));
				bean.setIsFree(item.optString("isFree"));
				bean.setIsYxProd(item.optString("isYxProd"));
				bean.setProdCode(item.optString("prodCode"));
				bean.setProdName(item.optString("prodName"));
				bean.setProId(item.optString("prodId"));
				
				bean.setProdImg(item.optString("prodImg"));
				// Without a fallback, optDouble gives NaN when the price is missing or not
				// numeric.
				bean.setProdPrice(item.optDouble("prodPrice"));
				bean.setTotalMinutes(item.optInt("totalMinutes"));
				
				bean.setUpSpeed(item.optInt("upSpeed"));	
				bean.setAutoQosFlag(item.optString("autoQosFlag"));
				bean.setUpQosRate(item.optInt("upQosRate"));
				pros.add(bean);
			}
		}
		return pros;
	}
	
	/**
	 * Entries that are not objects arrive as null and get no bean, so they are dropped.
	 */
	public static List<ComsumeRecordBean> paresComsumeRecordList(JSONArray array) {
		List<ComsumeRecordBean> infos = new ArrayList<ComsumeRecordBean>();
		if(array!= null && array.length()>0){
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				ComsumeRecordBean bean = paresComsumeRecord(jsonObject);
				if(bean !=null){
					infos.add(bean);
				}
			}
		}
		return infos;
	}	
	
	
	/**
	 * Returns null only for a null object. Both dates arrive as yyyyMMddHHmmss and are rewritten
	 * as yyyy.MM.dd. When DateUitls.parse throws ParseException the raw text is kept, so a record
	 * may carry either form.
	 */
	public static ComsumeRecordBean paresComsumeRecord(JSONObject responseJson) {
		
		ComsumeRecordBean info = null;
		if(responseJson != null){
			info = new ComsumeRecordBean();
			info.setDiscCode(responseJson.optString("discCode"));
			info.setDiscId(responseJson.optString("discId"));
			info.setDiscName(responseJson.optString("discName"));
			String  expDate = responseJson.optString("expDate");
			String  finishDate =responseJson.optString("finishDate");
			try {
				expDate = DateUitls.format(DateUitls.parse(expDate,"yyyyMMddHHmmss"),"yyyy.MM.dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				finishDate = DateUitls.format(DateUitls.parse(finishDate,"yyyyMMddHHmmss"),"yyyy.MM.dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			info.setExpDate(expDate);
			info.setFinishDate(finishDate);
			info.setInstanceId(responseJson.optString("instanceId"));
		}
		return info;
	}

    /**
     * Success means errorNum is exactly the string "0"; a null object or a missing key counts as
     * failure.
     */
    public static boolean isSuccess(JSONObject j){
        return j != null?"0".equals(j.optString("errorNum")):false;
    }

    public static String getMsg(JSONObject j){
        return j != null? j.optString("errorMessage"):"";
    }
	
	/**
	 * True when any product has isSpeedup "Y" and a manual autoQosFlag. Products from
	 * pareseImproveProducts never match, because their isSpeedup stays null.
	 */
	public static boolean isIsSpeedupProduct(ImproveInfoResponse response){
		if(response != null && response.getImproveProducts()!=null){
			for (ImproveProduct p: response.getImproveProducts()) {
				if("Y".equals(p.getIsSpeedup()) && "N".equals(p.getAutoQosFlag())){
					return true;
				}
			}
		}
		return false;
	}
	
    /**
     * Reads items only when errorcode ends in "00" and count is positive. The strict getters throw
     * on any missing key; the exception is reported, and the list keeps the entries built before
     * it, so the result may be partial. A null jsonBean or errorcode also lands in the catch and
     * gives an empty list.
     */
    public static List<ReDianBean>  getReDianBeanList(JsonBean jsonBean){
    	List<ReDianBean> personList = new ArrayList<ReDianBean>();
        try {
            if (jsonBean.getErrorcode().endsWith("00")) {
                JSONObject  jsonObject = new JSONObject(jsonBean.getResponse());
                if (jsonObject.getInt("count") > 0) {
                    JSONArray  jsonArray = jsonObject.getJSONArray("item");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject  jsonitem = jsonArray.getJSONObject(i);
                        ReDianBean  person = new ReDianBean();
                        person.setId(jsonitem.getString("id"));
                        person.setServiceName(jsonitem.getString("name"));
                        person.setDetail(jsonitem.getString("loseDate"));
                        person.setInCome(jsonitem.getString("startDate"));
                        personList.add(person);
                    }
                }
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("onPostExecute" , e);
        }
        return personList;
    }
}
