/*
 * Holds one station inside a Partakerange. It has its own id, the partakerangeid pointing back to
 * that parent entry, and the station's id and name. The two String getters pass their field
 * through StringUtils.nullToString, and the long ids are returned as stored.
 */
package com.bridanex.ztfbos.audit.bean;

import com.bridanex.ztfbos.util.common.StringUtils;

import java.io.Serializable;

public class Partakerangestation implements Serializable {

	private static final long serialVersionUID = 972841135;

	//成员变量
	private long id;
	/**
	 * The station id is text while id and partakerangeid are long. It starts as "", as stationname
	 * does.
	 */
	private String stationid = "";
	private long partakerangeid;
	private String stationname = "";

	//构造函数
	public Partakerangestation() {}
	public Partakerangestation(long id, String stationid, long partakerangeid, String stationname) {
		this.id = id;
		this.stationid = stationid;
		this.partakerangeid = partakerangeid;
		this.stationname = stationname;
	}

	//成员变量的set和get方法
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public String getStationid() {
		// Returns the field through StringUtils.nullToString instead of the raw reference.
		return StringUtils.nullToString(stationid);
	}
	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

	public long getPartakerangeid() {
		return partakerangeid;
	}
	public void setPartakerangeid(long partakerangeid) {
		this.partakerangeid = partakerangeid;
	}

	public String getStationname() {
		return StringUtils.nullToString(stationname);
	}
	public void setStationname(String stationname) {
		this.stationname = stationname;
	}
	@Override
	public String toString() {
		// Prints the raw fields, and its output is embedded in Partakerange's toString for each
		// nested station.
		return "Partakerangestation [" +
			"id = " + id + ", " +
			"stationid = " + stationid + ", " +
			"partakerangeid = " + partakerangeid + ", " +
			"stationname = " + stationname + "]";
	}
}
