/*
 * Serializable holder for an outgoing notification: a mail address, title and body, alongside
 * mobile numbers, mobile text and a type string. Setters store values as given, with no
 * validation. Nothing here links type to which of the mail or mobile parts are filled.
 */
package com.brareria.mpos.newland.util;

import java.io.Serializable;

/**
 * 发送信息
 * @类名： Sendinfo
 */
public class Sendinfo implements Serializable{
	 private String mailaddress;//邮件地址
     private String mailcontent;//邮件内容
     private String mailtitle;//邮件标题
     private String mobilephones;//手机
     private String mobilecontent;//手机发送内容
     private String type;//类型
	public String getMailaddress() {
		return mailaddress;
	}
	public void setMailaddress(String mailaddress) {
		this.mailaddress = mailaddress;
	}
	public String getMailcontent() {
		return mailcontent;
	}
	public void setMailcontent(String mailcontent) {
		this.mailcontent = mailcontent;
	}
	public String getMailtitle() {
		return mailtitle;
	}
	public void setMailtitle(String mailtitle) {
		this.mailtitle = mailtitle;
	}
	public String getMobilephones() {
		return mobilephones;
	}
	public void setMobilephones(String mobilephones) {
		this.mobilephones = mobilephones;
	}
	public String getMobilecontent() {
		return mobilecontent;
	}
	public void setMobilecontent(String mobilecontent) {
		this.mobilecontent = mobilecontent;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
    
}
