/*
 * Holds one audited activity record. It has text fields for stations, users, times and names, and
 * three numbered sets of range values. Nested lists hold ActivityAudit, Discountrange and
 * Partakerange entries. Some String getters pass their field through StringUtils.nullToString and
 * others return it raw. The raw ones also lack an "" initializer, so they can read as null. There
 * is only the no-argument constructor, so every value is set one field at a time, and the list
 * getters return the stored reference, which is null until set.
 */
package com.bridanex.ztfbos.audit.bean;

import com.bridanex.ztfbos.util.common.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：活动审核父类</p>
 */
public class AuditRows implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 972841135;

	//成员变量
	private String createstationid = "";
	/**
	 * This field, along with actualpiecestart, actualvolumestart, actualvolumeend,
	 * actualweightstart, actualweightend, settlementweightstart, settlementweightend and
	 * transferfee, has no initializer and a raw getter. All of them read as null until set.
	 */
	private String actualpieceend;
	private String endtime = "";
	private String producttypename = "";
	private String createtime = "";
	private String transferfee;
	/**
	 * Belongs to the third of three numbered range sets. Each set has a start, an end, an upper
	 * limit and a discount value as double, plus a unit as long, and the suffixes 1 to 3 pick the
	 * set. Unset values read as 0 or 0.0, so an empty set looks like a set of zeros.
	 */
	private double rangestart3;
	private double weightpeak;
	private String actualvolumestart;
	private boolean ifdel;
	private double rangeend2;
	private double rangeupperlimit2;
	private String createusername = "";
	private long id;
	private double rangestart2;
	private String stationname = "";
	private double rangestart1;
	private String dailycycle = "";
	private String updateuserid = "";
	/**
	 * Null until set. The setter stores the list reference it is given, and the getter returns
	 * that same reference.
	 */
	private List<ActivityAudit> activity_audit;
	private String actualpiecestart;
	private double volumepeak;
	private boolean isremind;
	private String activityname = "";
	private double rangediscountvalue2;
	private String updateusername = "";
	private double rangediscountvalue1;
	private long rangeunit3;
	private double rangeupperlimit3;
	private double rangeend1;
	/**
	 * Like activity_audit, this holds the caller's list reference directly, so changes made
	 * through either side are visible to both.
	 */
	private List<Discountrange> discountrange;
	private double rangeend3;
	private String settlementweightstart;
	private List<Partakerange> partakerange;
	/**
	 * This peak is a double while settlementweightstart and settlementweightend are Strings, so
	 * code reading all three must handle them differently. The same split holds between weightpeak
	 * or volumepeak and the actual weight and volume Strings.
	 */
	private double settlementweightpeak;
	private long templateid;
	private long discounttypeid;
	/**
	 * A long that defaults to 0 when never set. No values are interpreted in this class.
	 */
	private long state;
	private String discounttypename = "";
	private String starttime = "";
	private String createstationname = "";
	private long rangeunit1;
	private String createuserid = "";
	private String actualweightend;
	private String remark = "";
	private long rangeunit2;
	private String stationid = "";
	private double rangeupperlimit1;
	private String updatetime = "";
	private double rangediscountvalue3;
	private String settlementweightend;
	private String actualweightstart;
	private String actualvolumeend;

	//构造函数
	public AuditRows() {}

	//成员变量的set和get方法
	public String getCreatestationid() {
		// Passes the field through StringUtils.nullToString, unlike getActualpieceend below, which
		// hands back the raw field.
		return StringUtils.nullToString(createstationid);
	}
	public void setCreatestationid(String createstationid) {
		this.createstationid = createstationid;
	}

	public String getActualpieceend() {
		// Returns the raw field, so a caller can get null here when nothing was set.
		return actualpieceend;
	}
	public void setActualpieceend(String actualpieceend) {
		this.actualpieceend = actualpieceend;
	}

	public String getEndtime() {
		return StringUtils.nullToString(endtime);
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getProducttypename() {
		return StringUtils.nullToString(producttypename);
	}
	public void setProducttypename(String producttypename) {
		this.producttypename = producttypename;
	}

	public String getCreatetime() {
		return StringUtils.nullToString(createtime);
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTransferfee() {
		// Returns the raw field, so a caller can get null here when nothing was set.
		return transferfee;
	}
	public void setTransferfee(String transferfee) {
		this.transferfee = transferfee;
	}

	public double getRangestart3() {
		return rangestart3;
	}
	public void setRangestart3(double rangestart3) {
		this.rangestart3 = rangestart3;
	}

	public double getWeightpeak() {
		return weightpeak;
	}
	public void setWeightpeak(double weightpeak) {
		this.weightpeak = weightpeak;
	}

	public String getActualvolumestart() {
		return actualvolumestart;
	}
	public void setActualvolumestart(String actualvolumestart) {
		this.actualvolumestart = actualvolumestart;
	}

	public boolean getIfdel() {
		return ifdel;
	}
	public void setIfdel(boolean ifdel) {
		this.ifdel = ifdel;
	}

	public double getRangeend2() {
		return rangeend2;
	}
	public void setRangeend2(double rangeend2) {
		this.rangeend2 = rangeend2;
	}

	public double getRangeupperlimit2() {
		return rangeupperlimit2;
	}
	public void setRangeupperlimit2(double rangeupperlimit2) {
		this.rangeupperlimit2 = rangeupperlimit2;
	}

	public String getCreateusername() {
		return StringUtils.nullToString(createusername);
	}
	public void setCreateusername(String createusername) {
		this.createusername = createusername;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public double getRangestart2() {
		return rangestart2;
	}
	public void setRangestart2(double rangestart2) {
		this.rangestart2 = rangestart2;
	}

	public String getStationname() {
		return StringUtils.nullToString(stationname);
	}
	public void setStationname(String stationname) {
		this.stationname = stationname;
	}

	public double getRangestart1() {
		return rangestart1;
	}
	public void setRangestart1(double rangestart1) {
		this.rangestart1 = rangestart1;
	}

	public String getDailycycle() {
		return StringUtils.nullToString(dailycycle);
	}
	public void setDailycycle(String dailycycle) {
		this.dailycycle = dailycycle;
	}

	public String getUpdateuserid() {
		return StringUtils.nullToString(updateuserid);
	}
	public void setUpdateuserid(String updateuserid) {
		this.updateuserid = updateuserid;
	}

	public List<ActivityAudit> getActivity_audit() {
		// Returns the stored list itself, so changes a caller makes to it change this bean.
		return activity_audit;
	}
	public void setActivity_audit(List<ActivityAudit> activity_audit) {
		this.activity_audit = activity_audit;
	}

	public String getActualpiecestart() {
		return actualpiecestart;
	}
	public void setActualpiecestart(String actualpiecestart) {
		this.actualpiecestart = actualpiecestart;
	}

	public double getVolumepeak() {
		return volumepeak;
	}
	public void setVolumepeak(double volumepeak) {
		this.volumepeak = volumepeak;
	}

	/**
	 * A boolean that defaults to false when never set.
	 */
	public boolean getIsremind() {
		return isremind;
	}
	public void setIsremind(boolean isremind) {
		this.isremind = isremind;
	}

	public String getActivityname() {
		return StringUtils.nullToString(activityname);
	}
	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public double getRangediscountvalue2() {
		return rangediscountvalue2;
	}
	public void setRangediscountvalue2(double rangediscountvalue2) {
		this.rangediscountvalue2 = rangediscountvalue2;
	}

	public String getUpdateusername() {
		return StringUtils.nullToString(updateusername);
	}
	public void setUpdateusername(String updateusername) {
		this.updateusername = updateusername;
	}

	public double getRangediscountvalue1() {
		return rangediscountvalue1;
	}
	public void setRangediscountvalue1(double rangediscountvalue1) {
		this.rangediscountvalue1 = rangediscountvalue1;
	}

	public long getRangeunit3() {
		return rangeunit3;
	}
	public void setRangeunit3(long rangeunit3) {
		this.rangeunit3 = rangeunit3;
	}

	public double getRangeupperlimit3() {
		return rangeupperlimit3;
	}
	public void setRangeupperlimit3(double rangeupperlimit3) {
		this.rangeupperlimit3 = rangeupperlimit3;
	}

	public double getRangeend1() {
		return rangeend1;
	}
	public void setRangeend1(double rangeend1) {
		this.rangeend1 = rangeend1;
	}

	public List<Discountrange> getDiscountrange() {
		// Returns the stored list itself, null until setDiscountrange has been called.
		return discountrange;
	}
	public void setDiscountrange(List<Discountrange> discountrange) {
		this.discountrange = discountrange;
	}

	public double getRangeend3() {
		return rangeend3;
	}
	public void setRangeend3(double rangeend3) {
		this.rangeend3 = rangeend3;
	}

	public String getSettlementweightstart() {
		return settlementweightstart;
	}
	public void setSettlementweightstart(String settlementweightstart) {
		this.settlementweightstart = settlementweightstart;
	}

	public List<Partakerange> getPartakerange() {
		// Returns the stored list itself, null until setPartakerange has been called. Each entry
		// carries its own nested list of stations.
		return partakerange;
	}
	public void setPartakerange(List<Partakerange> partakerange) {
		this.partakerange = partakerange;
	}

	public double getSettlementweightpeak() {
		return settlementweightpeak;
	}
	public void setSettlementweightpeak(double settlementweightpeak) {
		this.settlementweightpeak = settlementweightpeak;
	}

	public String getStationid() {
		return StringUtils.nullToString(stationid);
	}
	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

	public long getTemplateid() {
		return templateid;
	}
	public void setTemplateid(long templateid) {
		this.templateid = templateid;
	}

	public long getDiscounttypeid() {
		return discounttypeid;
	}
	public void setDiscounttypeid(long discounttypeid) {
		this.discounttypeid = discounttypeid;
	}

	public long getState() {
		return state;
	}
	public void setState(long state) {
		this.state = state;
	}

	public String getDiscounttypename() {
		return StringUtils.nullToString(discounttypename);
	}
	public void setDiscounttypename(String discounttypename) {
		this.discounttypename = discounttypename;
	}

	public String getStarttime() {
		return StringUtils.nullToString(starttime);
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getCreatestationname() {
		return StringUtils.nullToString(createstationname);
	}
	public void setCreatestationname(String createstationname) {
		this.createstationname = createstationname;
	}

	public long getRangeunit1() {
		return rangeunit1;
	}
	public void setRangeunit1(long rangeunit1) {
		this.rangeunit1 = rangeunit1;
	}

	public String getCreateuserid() {
		return StringUtils.nullToString(createuserid);
	}
	public void setCreateuserid(String createuserid) {
		this.createuserid = createuserid;
	}

	public String getActualweightend() {
		return actualweightend;
	}
	public void setActualweightend(String actualweightend) {
		this.actualweightend = actualweightend;
	}

	public String getRemark() {
		// Passes the field through StringUtils.nullToString, like the other String getters whose
		// fields start as "".
		return StringUtils.nullToString(remark);
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getRangeunit2() {
		return rangeunit2;
	}
	public void setRangeunit2(long rangeunit2) {
		this.rangeunit2 = rangeunit2;
	}

	public double getRangeupperlimit1() {
		return rangeupperlimit1;
	}
	public void setRangeupperlimit1(double rangeupperlimit1) {
		this.rangeupperlimit1 = rangeupperlimit1;
	}

	public String getUpdatetime() {
		return StringUtils.nullToString(updatetime);
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public double getRangediscountvalue3() {
		return rangediscountvalue3;
	}
	public void setRangediscountvalue3(double rangediscountvalue3) {
		this.rangediscountvalue3 = rangediscountvalue3;
	}

	public String getSettlementweightend() {
		return settlementweightend;
	}
	public void setSettlementweightend(String settlementweightend) {
		this.settlementweightend = settlementweightend;
	}

	public String getActualweightstart() {
		return actualweightstart;
	}
	public void setActualweightstart(String actualweightstart) {
		this.actualweightstart = actualweightstart;
	}

	public String getActualvolumeend() {
		return actualvolumeend;
	}
	public void setActualvolumeend(String actualvolumeend) {
		this.actualvolumeend = actualvolumeend;
	}
}
