/*
 * Plain mutable bean for one payment order: the payment method, the device type to notify and the
 * device that reported, terminal and reference numbers, UnionPay transaction and flow identifiers,
 * and the paid and due amounts. Each field is a String that its setter stores as given, with no
 * checks, so null or malformed values pass through unchanged.
 */
package com.brareria.mpos.newland.util;

/**
 * 订单对象
 * @类名： OrderInfo
 */
public class OrderInfo {
	private String method;//:支付方式
	private String notifytypeid;//:要派那一个设备的TYPEID
	private String ordernum;//:订单编号
	private String devicetypeid;//:返回你的设备ID
	private String terminalnumber;//:终端号
	private String 	referencenumber;//:流水凭证号
	private String unionpaydealid;//:银联交易号
	/**
	 * Both amounts are Strings, so no numeric format or scale is enforced here; comparing
	 * goodsreceived with accountreceived means parsing them first.
	 */
	private String goodsreceived;//:实收金额
	private String accountreceived;//:应收金额
	private String 	paymentwaterflow;//:银联支付流水号
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getNotifytypeid() {
		return notifytypeid;
	}
	public void setNotifytypeid(String notifytypeid) {
		this.notifytypeid = notifytypeid;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public String getDevicetypeid() {
		return devicetypeid;
	}
	public void setDevicetypeid(String devicetypeid) {
		this.devicetypeid = devicetypeid;
	}
	public String getTerminalnumber() {
		return terminalnumber;
	}
	public void setTerminalnumber(String terminalnumber) {
		this.terminalnumber = terminalnumber;
	}
	public String getReferencenumber() {
		return referencenumber;
	}
	public void setReferencenumber(String referencenumber) {
		this.referencenumber = referencenumber;
	}
	public String getUnionpaydealid() {
		return unionpaydealid;
	}
	public void setUnionpaydealid(String unionpaydealid) {
		this.unionpaydealid = unionpaydealid;
	}
	public String getGoodsreceived() {
		return goodsreceived;
	}
	public void setGoodsreceived(String goodsreceived) {
		this.goodsreceived = goodsreceived;
	}
	public String getAccountreceived() {
		return accountreceived;
	}
	public void setAccountreceived(String accountreceived) {
		this.accountreceived = accountreceived;
	}
	public String getPaymentwaterflow() {
		return paymentwaterflow;
	}
	public void setPaymentwaterflow(String paymentwaterflow) {
		this.paymentwaterflow = paymentwaterflow;
	}
}
