/*
 * Serializable order record passed between screens as the Intent extra comPayOrder, with every
 * field held as a String. CaptureActivity reads it, writes the payment-code JSON into
 * payextraparams and forwards it to ConsumeActivity.
 */
package com.brareria.pay.common.model;

import java.io.Serializable;

/**
 * 支付订单（金额以分为单位）
 */
public class ComPayOrder implements Serializable {
    private String amount;
    private String body;
    /**
     * businesstime and fronturl have setters only, so this class writes them but never reads them
     * back.
     */
    private String businesstime;
    private String companyid;
    private String fronturl;
    private String loginname;
    private String ordernumber;
    /**
     * Holds JSON text. CaptureActivity replaces it with an object carrying authcode, discarding
     * whatever was there.
     */
    private String payextraparams;
    private String paymenttypeid;
    private String payorderid;
    /**
     * A plain string with no checks; this class gives it no meaning.
     */
    private String respcode;
    private String subpaymenttypeid;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public void setBusinesstime(String businesstime) { this.businesstime = businesstime; }
    public String getCompanyid() { return companyid; }
    public void setCompanyid(String companyid) { this.companyid = companyid; }
    public void setFronturl(String fronturl) { this.fronturl = fronturl; }
    public String getLoginname() { return loginname; }
    public void setLoginname(String loginname) { this.loginname = loginname; }
    public String getOrdernumber() { return ordernumber; }
    public void setOrdernumber(String ordernumber) { this.ordernumber = ordernumber; }
    public String getPayextraparams() { return payextraparams; }
    public void setPayextraparams(String payextraparams) { this.payextraparams = payextraparams; }
    public String getPaymenttypeid() { return paymenttypeid; }
    public void setPaymenttypeid(String paymenttypeid) { this.paymenttypeid = paymenttypeid; }
    public String getPayorderid() { return payorderid; }
    public void setPayorderid(String payorderid) { this.payorderid = payorderid; }
    public String getRespcode() { return respcode; }
    public void setRespcode(String respcode) { this.respcode = respcode; }
    public String getSubpaymenttypeid() { return subpaymenttypeid; }
    public void setSubpaymenttypeid(String subpaymenttypeid) { this.subpaymenttypeid = subpaymenttypeid; }
}
