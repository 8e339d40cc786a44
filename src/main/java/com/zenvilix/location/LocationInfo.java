/*
 * Holds one position fix: address parts, coordinates, accuracy radius and fix type. updateFrom
 * copies them in from a BDLocation, and they are read out as JSON by appendTo or as a joined
 * address by toString. CellReport clones the first fix that has coordinates and uses the copy to
 * fill gaps in its output.
 */
package com.zenvilix.location;

import com.baidu.location.BDLocation;

import com.zenvilix.Task.traffic.TaskGlobal;

import org.json.JSONArray;

/**
 * 地理位置坐标、标地址相关信息封装
 *
 */
public final class LocationInfo implements Cloneable {
	/** 省 */
	public String province = "";
	/** 市 */
	public String city = "";
	/** 区县 */
	public String district = "";
	/** 街道 */
	public String street = "";
	/** 门牌号 */
	public String streetNumber = "";
	/** 楼层 */
	private String floor = "";
	/** 经度 */
	public double longitude = 0;
	/** 纬度*/
	public double latitude = 0;
	/** 半径*/
	public double radius = 0;
	/** 定位类型*/
	public int locType;

	/**
	 * Appends ten values in a fixed order: five address parts, floor, longitude, latitude, radius
	 * and locType, with the numbers as strings. A null array is replaced by a new one, and the
	 * array is returned for chaining.
	 */
	public final JSONArray appendTo(JSONArray json) {
		if (json == null) {
			json = new JSONArray();
		}
		json.put(province);
		json.put(city);
		json.put(district);
		json.put(street);
		json.put(streetNumber);
		json.put(floor);
		json.put(longitude + "");
		json.put((latitude + ""));
		json.put(TaskGlobal.formatScaled(radius, 5));
		json.put((locType + ""));
		return json;
	}
	
	/**
	 * A null loc does nothing. Null address parts keep their previous values, so an old street can
	 * stay beside new coordinates, while coordinates, radius and type are always overwritten.
	 */
	public final void updateFrom(final BDLocation loc) {
		if(loc!=null){
			try {
				if (loc.getProvince() != null) {
					province = loc.getProvince();
				}
				if (loc.getCity() != null) {
					city = loc.getCity();
				}
				if (loc.getDistrict() != null) {
					district = loc.getDistrict();
				}
				if (loc.getStreet() != null) {
					street = loc.getStreet();
				}
				if (loc.getStreetNumber() != null) {
					streetNumber = loc.getStreetNumber();
				}
				if (loc.getFloor() != null) {
					floor = loc.getFloor();
				}
				longitude = TaskGlobal.roundTo(loc.getLongitude(), 5);
				latitude = TaskGlobal.roundTo(loc.getLatitude(), 5);
				radius = loc.getRadius();
				locType = loc.getLocType();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both must be non-zero: longitude 116.4 with latitude 0 counts as no coordinates.
	 */
	public final boolean hasCoordinates() {
		return longitude != 0 && latitude != 0;
	}
	
	/**
	 * Field copy through Object.clone; every field is a String or a primitive, so copy and
	 * original share nothing that can change. The catch cannot run because the class implements
	 * Cloneable.
	 */
	@Override
	public final Object clone() {
		Object o = null; 
        try 
        { 
            o = (LocationInfo)super.clone(); 
        } catch(CloneNotSupportedException e) 
        { 
            e.printStackTrace(); 
        } 
        return o; 
	}
	
	/**
	 * Joins the five address parts with no separator and leaves out floor; CellKey stores this
	 * string as its snapshot.
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(province);
		sb.append(city);
		sb.append(district);
		sb.append(street);
		sb.append(streetNumber);
		return sb.toString(); 
	}

}
