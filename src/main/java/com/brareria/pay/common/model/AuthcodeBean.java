/*
 * Carries the data of one authorization-code payment between layers as a plain serializable bean:
 * amount, payee, wallet, bank, order references and payment state. It has no logic beyond getters
 * and setters, so values are stored and returned exactly as set, with no parsing or checks. The
 * numeric ids and the state are primitives, so they read as 0 until a setter is called, and 0
 * cannot be told apart from an unset value.
 */
package com.brareria.pay.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it and stops older serialized instances from deserializing.
 */
public class AuthcodeBean implements Serializable {
    /**
     * The amount is kept as text rather than a number, so the code that sets it and the code that
     * reads it must agree on its format and scale.
     */
    private String amount;
    private String inwalletnum;
    private String payorderid;
    private String inusername;
    private String paymenttypename;//"支付方式"
    /**
     * bankaccountpayorderid is a long while payorderid is a String; they are separate fields and
     * nothing in this class links or derives one from the other.
     */
    private long bankaccountpayorderid;
    /**
     * The auth code is stored exactly as given; nothing here trims or validates it.
     */
    private String authcode;//支付码
    private long bankid;
    private String relationnumber;
    private String ordernumber;
    private int paymenttypeid;
    private String bankname;
    private int state;//支付状态
    private long inuserid;//收款人ID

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

    public long getBankaccountpayorderid() {
        return bankaccountpayorderid;
    }

    public void setBankaccountpayorderid(long bankaccountpayorderid) {
        this.bankaccountpayorderid = bankaccountpayorderid;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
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

    public int getPaymenttypeid() {
        return paymenttypeid;
    }

    public void setPaymenttypeid(int paymenttypeid) {
        this.paymenttypeid = paymenttypeid;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getInuserid() {
        return inuserid;
    }

    public void setInuserid(long inuserid) {
        this.inuserid = inuserid;
    }
}
