/*
 * Carries the details of a completed order payment: payer and payee ids, names and wallet numbers,
 * the amount, the bank, order references, the business time and the payment state. Apart from
 * getStateName, every member is a plain getter or setter that stores values as given. getStateName
 * turns a number passed in by the caller into a Chinese label. It does not read the state field,
 * so callers must pass in whichever value they want named, typically getState().
 */
package com.brareria.pay.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one and breaks deserialization of older serialized instances.
 */
public class OrderPaySuccessBean implements Serializable {
    private String outusername;//付款人用户名
    /**
     * The amount is text, as in the other beans that hold it as a String; no numeric format is
     * enforced.
     */
    private String amount;
    private String inwalletnum;
    /**
     * The payer and payee ids are longs that read as 0 until set.
     */
    private long outuserid;//付款人ID
    private String payorderid;
    private String inusername;
    private String paymenttypename;//"支付方式"
    private long bankid;
    private String relationnumber;
    private String ordernumber;
    private String outwalletnum;
    private int paymenttypeid;
    /**
     * The business time is free text; no date format is parsed or enforced here.
     */
    private String businesstime;
    private String bankname;
    private int state;//支付状态
    private long inuserid;//收款人ID

    public String getOutusername() {
        return outusername;
    }

    public void setOutusername(String outusername) {
        this.outusername = outusername;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInwalletnum() {
        return inwalletnum;
    }

    public void setInwalletnum(String inwalletnum) {
        this.inwalletnum = inwalletnum;
    }

    public long getOutuserid() {
        return outuserid;
    }

    public void setOutuserid(long outuserid) {
        this.outuserid = outuserid;
    }

    public String getPayorderid() {
        return payorderid;
    }

    public void setPayorderid(String payorderid) {
        this.payorderid = payorderid;
    }

    public String getInusername() {
        return inusername;
    }

    public void setInusername(String inusername) {
        this.inusername = inusername;
    }

    public String getPaymenttypename() {
        return paymenttypename;
    }

    public void setPaymenttypename(String paymenttypename) {
        this.paymenttypename = paymenttypename;
    }

    public long getBankid() {
        return bankid;
    }

    public void setBankid(long bankid) {
        this.bankid = bankid;
    }

    public String getRelationnumber() {
        return relationnumber;
    }

    public void setRelationnumber(String relationnumber) {
        this.relationnumber = relationnumber;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getOutwalletnum() {
        return outwalletnum;
    }

    public void setOutwalletnum(String outwalletnum) {
        this.outwalletnum = outwalletnum;
    }

    public int getPaymenttypeid() {
        return paymenttypeid;
    }

    public void setPaymenttypeid(int paymenttypeid) {
        this.paymenttypeid = paymenttypeid;
    }

    public String getBusinesstime() {
        return businesstime;
    }

    public void setBusinesstime(String businesstime) {
        this.businesstime = businesstime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public long getInuserid() {
        return inuserid;
    }

    public void setInuserid(long inuserid) {
        this.inuserid = inuserid;
    }

    /**
     * Example: 1 gives 待支付 (awaiting payment), 2 gives 支付成功 (payment succeeded), and any other
     * value gives an empty string, including 0, which is what an unset state returns.
     */
    public String getStateName(int position) {
        String statestr = "";
        if (position == 1) {
            statestr = "待支付";
        } else if (position == 2) {
            statestr = "支付成功";

        }
        return statestr;
    }
}
