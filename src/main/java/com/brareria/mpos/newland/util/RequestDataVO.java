/*
 * Serializable envelope that pairs a message type string with a list of BitmapVO entries, and
 * carries order details as a plain String rather than an OrderInfo object.
 */
package com.brareria.mpos.newland.util;

import java.io.Serializable;
import java.util.List;

public class RequestDataVO implements Serializable{
	private String messageType;
	private List<BitmapVO> data;
	private String orderInfo;
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public List<BitmapVO> getData() {
		return data;
	}
	public void setData(List<BitmapVO> data) {
		this.data = data;
	}
	public String getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	
}
