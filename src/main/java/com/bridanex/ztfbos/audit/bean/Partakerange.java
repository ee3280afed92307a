/*
 * Holds one participation entry of an activity. It has a unit name and id, its own id, the
 * activityid, a boolean flag, a double limit and a nested list of Partakerangestation records.
 * Lists of it sit in the partakerange field of AuditRows, making it the middle level between the
 * activity row and its stations. unitname is the only String field and the only one read through
 * StringUtils.nullToString.
 */
package com.bridanex.ztfbos.audit.bean;

import com.bridanex.ztfbos.util.common.StringUtils;

import java.io.Serializable;
import java.util.List;

public class Partakerange implements Serializable {

	private static final long serialVersionUID = 972841135;

	//成员变量
	private List<Partakerangestation> partakerangestation;
	private String unitname = "";
	private long unitid;
	private long id;
	private long activityid;
	/**
	 * Defaults to false, and discountstartlimit below to 0.0, when never set.
	 */
	private boolean isdiscountstatistics;
	private double discountstartlimit;

	//构造函数
	public Partakerange() {}
	/**
	 * Stores the given list reference directly rather than a copy, so later changes to that list
	 * show up in this entry.
	 */
	public Partakerange(List<Partakerangestation> partakerangestation, String unitname, long unitid, long id, long activityid, boolean isdiscountstatistics, double discountstartlimit) {
		this.partakerangestation = partakerangestation;
		this.unitname = unitname;
		this.unitid = unitid;
		this.id = id;
		this.activityid = activityid;
		this.isdiscountstatistics = isdiscountstatistics;
		this.discountstartlimit = discountstartlimit;
	}

	//成员变量的set和get方法
	public List<Partakerangestation> getPartakerangestation() {
		return partakerangestation;
	}
	public void setPartakerangestation(List<Partakerangestation> partakerangestation) {
		this.partakerangestation = partakerangestation;
	}

	public String getUnitname() {
		// Returns the field through StringUtils.nullToString instead of the raw reference.
		return StringUtils.nullToString(unitname);
	}
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public long getUnitid() {
		return unitid;
	}
	public void setUnitid(long unitid) {
		this.unitid = unitid;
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

	public boolean getIsdiscountstatistics() {
		return isdiscountstatistics;
	}
	public void setIsdiscountstatistics(boolean isdiscountstatistics) {
		this.isdiscountstatistics = isdiscountstatistics;
	}

	public double getDiscountstartlimit() {
		return discountstartlimit;
	}
	public void setDiscountstartlimit(double discountstartlimit) {
		this.discountstartlimit = discountstartlimit;
	}
	@Override
	public String toString() {
		// The nested list prints each Partakerangestation through that class's own toString.
		return "Partakerange [" +
			"partakerangestation = " + partakerangestation + ", " +
			"unitname = " + unitname + ", " +
			"unitid = " + unitid + ", " +
			"id = " + id + ", " +
			"activityid = " + activityid + ", " +
			"isdiscountstatistics = " + isdiscountstatistics + ", " +
			"discountstartlimit = " + discountstartlimit + "]";
	}
}
