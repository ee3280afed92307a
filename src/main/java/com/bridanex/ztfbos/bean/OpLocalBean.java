package com.bridanex.ztfbos.bean;

/**
 * Public fields only, with no setters or checks.
 */
public class OpLocalBean {
	public String ConfigToCompID;    //公司编号
	public String ConsignCode;    //运单编号
	public String OperateStationID;    //操作站点编号
	public String OperateStationName;    //操作站点名称
	public String BillTypeStr;    //操作类型
	/**
	 * Kept as a String, not parsed as a number.
	 */
	public String Num;    //台计
}
