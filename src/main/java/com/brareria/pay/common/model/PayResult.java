/*
 * Holds the outcome of a payment order as passed back to callers: a response code and message, the
 * platform and partner order numbers, the amount, the payment method and sub-method, the business
 * type, the partner, sub-partner and station the order belongs to, and location and hardware
 * details. Every member is a plain getter or setter with no checks or derived values. Unlike the
 * two serializable beans beside it, this class does not implement Serializable, and it holds the
 * amount as an int instead of a String. Any code that copies values between them must convert the
 * amount.
 */
package com.brareria.pay.common.model;

public class PayResult {
    private String paymenttypename;//发起订单的支付方式
    /**
     * An opaque payload string; this class never parses or checks it.
     */
    private String body;//参数
    /**
     * The int defaults to 0, so under the meaning noted here a result reads as a failure until a
     * caller sets it to 1.
     */
    private int respcode;//1-代表成功，0-代表失败
    private int businesstype;//business type  id
    /**
     * The value that marks a first-level provider is also the default, so a subcompanyid that was
     * never set reads as first-level.
     */
    private long subcompanyid;//合作方二级服务商服务商ID   =  0 则是一级服务商
    private String subcompanyname;//合作方二级服务商服务商名称
    private int rcompanyid;
    private String rcompanyname;
    private int companyid;//合作方ID
    /**
     * The station, partner and business type ids are ints that read as 0 when unset; 0 is not
     * reserved here for any meaning.
     */
    private int stationid;//站点服务商ID
    private String stationname;//站点服务商名称
    private String payorderid;
    private String companyname;//合作方服务商名称
    /**
     * An integer amount whose unit this class does not define; as an int it cannot go above
     * 2147483647.
     */
    private int amount;
    private String address;
    private String serviceinformation;//平台备注
    private int paymenttypeid;
    private String businesstime;
    /**
     * The sub-method id and name are set separately from paymenttypeid, and nothing here checks
     * that they belong to it.
     */
    private int subpaymenttypeid;//子支付方式ID
    private String subpaymenttypename;//子支付方式名称
    /**
     * Latitude and longitude are longs, so any fractional coordinate has to be scaled by the code
     * that fills them; this class defines no scale.
     */
    private long latitude;
    private long longitude;
    /**
     * Stored as a single string; any structure inside it is up to its producer.
     */
    private String extraparams;//硬件TAG
    private String businesstypename;//business type name
    private String ordercode;//自增唯一订单号     平台订单号
    private String ordernumber;//订单号     合作方订单号
    private String respmsg;//描述
    /**
     * An int flag that is 0 when unset; this class gives no meaning to any other value.
     */
    private int sendmessage;//是否发送短信消息
    /**
     * Accessors follow with no validation, so any value, including a negative id or amount, is
     * stored as given.
     */
    public int getSendmessage() {
        return sendmessage;
    }

    public void setSendmessage(int sendmessage) {
        this.sendmessage = sendmessage;
    }

    public String getBusinesstypename() {
        return businesstypename;
    }

    public void setBusinesstypename(String businesstypename) {
        this.businesstypename = businesstypename;
    }

    public String getExtraparams() {
        return extraparams;
    }

    public void setExtraparams(String extraparams) {
        this.extraparams = extraparams;
    }

    public int getSubpaymenttypeid() {
        return subpaymenttypeid;
    }

    public void setSubpaymenttypeid(int subpaymenttypeid) {
        this.subpaymenttypeid = subpaymenttypeid;
    }

    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public String getPayorderid() {
        return payorderid;
    }

    public void setPayorderid(String payorderid) {
        this.payorderid = payorderid;
    }

    public String getSubcompanyname() {
        return subcompanyname;
    }

    public void setSubcompanyname(String subcompanyname) {
        this.subcompanyname = subcompanyname;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getRespcode() {
        return respcode;
    }

    public void setRespcode(int respcode) {
        this.respcode = respcode;
    }

    public int getBusinesstype() {
        return businesstype;
    }

    public void setBusinesstype(int businesstype) {
        this.businesstype = businesstype;
    }

    public String getRcompanyname() {
        return rcompanyname;
    }

    public void setRcompanyname(String rcompanyname) {
        this.rcompanyname = rcompanyname;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public int getRcompanyid() {
        return rcompanyid;
    }

    public void setRcompanyid(int rcompanyid) {
        this.rcompanyid = rcompanyid;
    }

    public String getRespmsg() {
        return respmsg;
    }

    public void setRespmsg(String respmsg) {
        this.respmsg = respmsg;
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getSubcompanyid() {
        return subcompanyid;
    }

    public void setSubcompanyid(long subcompanyid) {
        this.subcompanyid = subcompanyid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServiceinformation() {
        return serviceinformation;
    }

    public void setServiceinformation(String serviceinformation) {
        this.serviceinformation = serviceinformation;
    }

    public String getSubpaymenttypename() {
        return subpaymenttypename;
    }

    public void setSubpaymenttypename(String subpaymenttypename) {
        this.subpaymenttypename = subpaymenttypename;
    }

    public String getPaymenttypename() {
        return paymenttypename;
    }

    public void setPaymenttypename(String paymenttypename) {
        this.paymenttypename = paymenttypename;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getBusinesstime() {
        return businesstime;
    }

    public void setBusinesstime(String businesstime) {
        this.businesstime = businesstime;
    }

    public int getPaymenttypeid() {
        return paymenttypeid;
    }

    public void setPaymenttypeid(int paymenttypeid) {
        this.paymenttypeid = paymenttypeid;
    }

    public int getStationid() {
        return stationid;
    }

    public void setStationid(int stationid) {
        this.stationid = stationid;
    }
}
