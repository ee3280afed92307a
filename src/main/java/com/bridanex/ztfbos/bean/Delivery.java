/*
 * Serializable data record with eleven string fields and one Long stamp, each with a getter and
 * setter and no validation or derived values. Setters store the argument as given, so every field
 * accepts null. The stamp is a boxed Long that stays null until setStamp is called, so unboxing
 * getStamp into a long before then throws NullPointerException.
 */
package com.bridanex.ztfbos.bean;

import java.io.Serializable;

public class Delivery implements Serializable {
    private String SendBillCode;
    private String ConsignCode;
    private String SendUserID;
    private String SendUserName;
    private String StationID;
    private String StationName;
    private String OperUserID;
    private String OperUserName;
    /**
     * The operation time is kept as text; no date format is checked or parsed here.
     */
    private String OperTime;
    /**
     * State and IsScan are free-form strings; this class defines no allowed values for them.
     */
    private String State;
    private String IsScan;
    /**
     * Boxed Long rather than a primitive long, so an unset stamp shows up as null instead of zero.
     */
    private Long Stamp;

    public Long getStamp() {
        return Stamp;
    }

    /**
     * The parameter is lowercase and the field capitalized, so the assignment needs no this
     * qualifier.
     */
    public void setStamp(Long stamp) {
        Stamp = stamp;
    }

    public String getIsScan() {
        return IsScan;
    }

    public void setIsScan(String isScan) {
        IsScan = isScan;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public void setSendBillCode(String sendBillCode) {
        SendBillCode = sendBillCode;
    }

    public void setConsignCode(String consignCode) {
        ConsignCode = consignCode;
    }

    public void setSendUserID(String sendUserID) {
        SendUserID = sendUserID;
    }

    public void setSendUserName(String sendUserName) {
        SendUserName = sendUserName;
    }

    public void setStationID(String stationID) {
        StationID = stationID;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public void setOperUserID(String operUserID) {
        OperUserID = operUserID;
    }

    public void setOperUserName(String operUserName) {
        OperUserName = operUserName;
    }

    public void setOperTime(String operTime) {
        OperTime = operTime;
    }

    public String getSendBillCode() {
        return SendBillCode;
    }

    public String getConsignCode() {
        return ConsignCode;
    }

    public String getSendUserID() {
        return SendUserID;
    }

    public String getSendUserName() {
        return SendUserName;
    }

    public String getStationID() {
        return StationID;
    }

    public String getStationName() {
        return StationName;
    }

    public String getOperUserID() {
        return OperUserID;
    }

    public String getOperUserName() {
        return OperUserName;
    }

    public String getOperTime() {
        return OperTime;
    }

}
