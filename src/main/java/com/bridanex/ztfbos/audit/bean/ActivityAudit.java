/*
 * Holds one audit record as a serializable bean of plain fields with getters and setters. Lists of
 * it sit in the activity_audit field of AuditRows. Every String getter returns its field passed
 * through StringUtils.nullToString, while the long and boolean getters return the field as stored.
 * toString prints the raw fields rather than the getter results, so the two can differ for a
 * String that was set to null.
 */
package com.bridanex.ztfbos.audit.bean;

import com.bridanex.ztfbos.util.common.StringUtils;

import java.io.Serializable;

/**
 * <p>描述：推广审核</p>
 */
public class ActivityAudit implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 980970933;

	//成员变量
	private boolean ifdel;
	/**
	 * String fields start as "", so a bean built with the no-argument constructor holds no null
	 * strings until a setter or the full constructor stores one. Setters store whatever they are
	 * given, null included.
	 */
	private String audittime = "";
	/**
	 * The long ids and auditstate default to 0 when never set, so an unset value cannot be told
	 * apart from a real 0.
	 */
	private long id;
	private long auditconfigid;
	private String createstationname = "";
	private String createstationid = "";
	private long activityid;
	private String auditopinion = "";
	private String audituserid = "";
	private long auditstate;
	private String auditusername = "";
	private long order;

	//构造函数
	public ActivityAudit() {}
	/**
	 * Assigns all twelve fields in the order they are declared. Neighbouring parameters of the
	 * same type, such as id and auditconfigid or createstationname and createstationid, are not
	 * checked by the compiler, so swapped arguments go unnoticed.
	 */
	public ActivityAudit(boolean ifdel, String audittime, long id, long auditconfigid, String createstationname, String createstationid, long activityid, String auditopinion, String audituserid, long auditstate, String auditusername, long order) {
		this.ifdel = ifdel;
		this.audittime = audittime;
		this.id = id;
		this.auditconfigid = auditconfigid;
		this.createstationname = createstationname;
		this.createstationid = createstationid;
		this.activityid = activityid;
		this.auditopinion = auditopinion;
		this.audituserid = audituserid;
		this.auditstate = auditstate;
		this.auditusername = auditusername;
		this.order = order;
	}

	//成员变量的set和get方法
	public boolean getIfdel() {
		// Uses the get prefix for a boolean, the same pattern as getIsremind in AuditRows and
		// getIsdiscountstatistics in Partakerange.
		return ifdel;
	}
	public void setIfdel(boolean ifdel) {
		this.ifdel = ifdel;
	}

	public String getAudittime() {
		// Returns the field through StringUtils.nullToString instead of the raw reference. Every
		// String getter in this class follows the same pattern.
		return StringUtils.nullToString(audittime);
	}
	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public long getAuditconfigid() {
		return auditconfigid;
	}
	public void setAuditconfigid(long auditconfigid) {
		this.auditconfigid = auditconfigid;
	}

	public String getCreatestationname() {
		return StringUtils.nullToString(createstationname);
	}
	public void setCreatestationname(String createstationname) {
		this.createstationname = createstationname;
	}

	public String getCreatestationid() {
		return StringUtils.nullToString(createstationid);
	}
	public void setCreatestationid(String createstationid) {
		this.createstationid = createstationid;
	}

	public long getActivityid() {
		return activityid;
	}
	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public String getAuditopinion() {
		return StringUtils.nullToString(auditopinion);
	}
	public void setAuditopinion(String auditopinion) {
		this.auditopinion = auditopinion;
	}

	public String getAudituserid() {
		return StringUtils.nullToString(audituserid);
	}
	public void setAudituserid(String audituserid) {
		this.audituserid = audituserid;
	}

	public long getAuditstate() {
		return auditstate;
	}
	public void setAuditstate(long auditstate) {
		this.auditstate = auditstate;
	}

	public String getAuditusername() {
		return StringUtils.nullToString(auditusername);
	}
	public void setAuditusername(String auditusername) {
		this.auditusername = auditusername;
	}

	public long getOrder() {
		return order;
	}
	public void setOrder(long order) {
		this.order = order;
	}

	@Override
	public String toString() {
		// Concatenates the raw fields in declaration order, not the getter results.
		return "ActivityAudit [" +
			"ifdel = " + ifdel + ", " +
			"audittime = " + audittime + ", " +
			"id = " + id + ", " +
			"auditconfigid = " + auditconfigid + ", " +
			"createstationname = " + createstationname + ", " +
			"createstationid = " + createstationid + ", " +
			"activityid = " + activityid + ", " +
			"auditopinion = " + auditopinion + ", " +
			"audituserid = " + audituserid + ", " +
			"auditstate = " + auditstate + ", " +
			"auditusername = " + auditusername + ", " +
			"order = " + order + "]";
	}
}
