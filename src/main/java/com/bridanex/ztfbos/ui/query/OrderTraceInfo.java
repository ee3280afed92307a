/*
 * A plain holder for a trace entry's date and memo as two strings, set and read through paired
 * getters and setters.
 */
package com.bridanex.ztfbos.ui.query;

public class OrderTraceInfo {
	/** 追踪日期 */
	private String TraceDate;
	/** 追踪备注 */
	private String TraceMemo;

	public String getTraceDate() {
		return TraceDate;
	}

	public void setTraceDate(String TraceDate) {
		this.TraceDate = TraceDate;
	}

	public String getTraceMemo() {
		return TraceMemo;
	}

	public void setTraceMemo(String TraceMemo) {
		this.TraceMemo = TraceMemo;
	}
}
