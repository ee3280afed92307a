/*
 * Holds one region entry of an activity. Province, city, county and street names are each paired
 * with an id string, alongside the entry's own id and the activityid of its activity. Every String
 * getter passes its field through StringUtils.nullToString, while id and activityid are returned
 * as stored. Lists of it sit in the discountrange field of AuditRows.
 */
package com.bridanex.ztfbos.audit.bean;

import com.bridanex.ztfbos.util.common.StringUtils;

import java.io.Serializable;

public class Discountrange implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 980970933;

	//成员变量
	private String city = "";
	private String cityid = "";
	private String street = "";
	private String province = "";
	/**
	 * Defaults to 0 when never set, so an unset id cannot be told apart from a real 0.
	 */
	private long id;
	private long activityid;
	private String county = "";
	private String streetid = "";
	private String provinceid = "";
	private String countyid = "";

	//构造函数
	public Discountrange() {}
	/**
	 * The parameter order does not pair names with ids. It runs city, cityid, street, province,
	 * then id and activityid, then county and the remaining three ids. Eight String parameters
	 * mean a swapped argument compiles silently.
	 */
	public Discountrange(String city, String cityid, String street, String province, long id, long activityid, String county, String streetid, String provinceid, String countyid) {
		this.city = city;
		this.cityid = cityid;
		this.street = street;
		this.province = province;
		this.id = id;
		this.activityid = activityid;
		this.county = county;
		this.streetid = streetid;
		this.provinceid = provinceid;
		this.countyid = countyid;
	}

	//成员变量的set和get方法
	public String getCity() {
		// Returns the field through StringUtils.nullToString instead of the raw reference. Every
		// String getter in this class follows the same pattern.
		return StringUtils.nullToString(city);
	}
	public void setCity(String city) {
		this.city = city;
	}

	public String getCityid() {
		return StringUtils.nullToString(cityid);
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getStreet() {
		return StringUtils.nullToString(street);
	}
	public void setStreet(String street) {
		this.street = street;
	}

	public String getProvince() {
		return StringUtils.nullToString(province);
	}
	public void setProvince(String province) {
		this.province = province;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public long getActivityid() {
		return activityid;
	}
	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public String getCounty() {
		return StringUtils.nullToString(county);
	}
	public void setCounty(String county) {
		this.county = county;
	}

	public String getStreetid() {
		return StringUtils.nullToString(streetid);
	}
	public void setStreetid(String streetid) {
		this.streetid = streetid;
	}

	public String getProvinceid() {
		return StringUtils.nullToString(provinceid);
	}
	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getCountyid() {
		return StringUtils.nullToString(countyid);
	}
	public void setCountyid(String countyid) {
		this.countyid = countyid;
	}

	@Override
	public String toString() {
		// Concatenates the raw fields in declaration order, not the getter results.
		return "Discountrange [" +
			"city = " + city + ", " +
			"cityid = " + cityid + ", " +
			"street = " + street + ", " +
			"province = " + province + ", " +
			"id = " + id + ", " +
			"activityid = " + activityid + ", " +
			"county = " + county + ", " +
			"streetid = " + streetid + ", " +
			"provinceid = " + provinceid + ", " +
			"countyid = " + countyid + "]";
	}
}
