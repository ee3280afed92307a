/*
 * Pairs a total count with a list of AuditRows. It has getters, setters and a toString whose list
 * part prints each row through the row's own toString.
 */
package com.bridanex.ztfbos.audit.bean;

import java.io.Serializable;
import java.util.List;

public class AuditListResultEntity implements Serializable {

	private static final long serialVersionUID = 972841135;

	//成员变量
	private long total;
	/**
	 * Has no initial value, so getRows returns null until a setter or the constructor stores a
	 * list. Callers must check for null before iterating.
	 */
	private List<AuditRows> rows;

	//构造函数
	public AuditListResultEntity() {}
	public AuditListResultEntity(long total, List<AuditRows> rows) {
		this.total = total;
		this.rows = rows;
	}

	//成员变量的set和get方法
	public long getTotal() {
		return total;
	}
	public void setTotal(long total) {
		this.total = total;
	}

	public List<AuditRows> getRows() {
		return rows;
	}
	public void setRows(List<AuditRows> rows) {
		this.rows = rows;
	}
	@Override
	public String toString() {
		return "AuditListResultEntity [" +
			"total = " + total + ", " +
			"rows = " + rows + "]";
	}
}
