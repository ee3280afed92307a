/*
 * Describes a station with its name, quote city, end station, four flag strings, a map-side name
 * and ID, an origin point string and an add-fee station with a tip. Only getters and setters hold
 * state. toString returns the station name, so code that turns the object into text shows that
 * name. The class is Serializable without a serialVersionUID, so the JVM derives one from the
 * class shape. Adding or removing members changes that value, and previously serialized instances
 * then fail to load.
 */
package com.bridanex.ztfbos.bean;

import java.io.Serializable;

/**
 * 站点对象
 */

public class StationBean implements Serializable {

    private String StationID;
    /**
     * The field and its accessors are spelled StationNanme, so renaming it means renaming the
     * getter, the setter and every caller together.
     */
    private String StationNanme;
    private String QuoteCityID;
    private String QuoteCity;
    private String EndStationID;
    private String EndStationName;

    /**
     * ifSend, ifGet, ifReturnBillID and ifDaoFuID are strings, not booleans, so callers compare
     * text values.
     */
    private String ifSend;
    private String ifGet;
    private String ifReturnBillID;
    private String ifDaoFuID;
    // 高德地图名字
    private String gisStationName;
    // 高德地图ID
    private String gisStationId="";
    private String origPoi;

    private String addFeeStationID;
    private String addFeeStationName;
    private String addFeeTip;

    public String getAddFeeStationID() {
        return addFeeStationID;
    }

    public void setAddFeeStationID(String addFeeStationID) {
        this.addFeeStationID = addFeeStationID;
    }

    public String getAddFeeStationName() {
        return addFeeStationName;
    }

    public void setAddFeeStationName(String addFeeStationName) {
        this.addFeeStationName = addFeeStationName;
    }

    public String getAddFeeTip() {
        return addFeeTip;
    }

    public void setAddFeeTip(String addFeeTip) {
        this.addFeeTip = addFeeTip;
    }

    public String getGisStationId() {
        return gisStationId;
    }

    public void setGisStationId(String gisStationId) {
        this.gisStationId = gisStationId;
    }

    public String getGisStationName() {
        return gisStationName;
    }

    public void setGisStationName(String gisStationName) {
        this.gisStationName = gisStationName;
    }

    public String getOrigPoi() {
        return origPoi;
    }

    public void setOrigPoi(String origPoi) {
        this.origPoi = origPoi;
    }

    public String getEndStationName() {
        return EndStationName;
    }

    public void setEndStationName(String endStationName) {
        EndStationName = endStationName;
    }
    public String getIfDaoFuID() {
        return ifDaoFuID;
    }

    public void setIfDaoFuID(String ifDaoFuID) {
        this.ifDaoFuID = ifDaoFuID;
    }

    public void setIfSend(String ifSend) {
        this.ifSend = ifSend;
    }

    public void setIfGet(String ifGet) {
        this.ifGet = ifGet;
    }

    public String getIfSend() {
        return ifSend;
    }

    public String getIfGet() {
        return ifGet;
    }

    public String getIfReturnBillID() {
        return ifReturnBillID;
    }

    public void setIfReturnBillID(String ifReturnBillID) {
        this.ifReturnBillID = ifReturnBillID;
    }

    public void setQuoteCity(String QuoteCity) {
        this.QuoteCity = QuoteCity;
    }

    public void setQuoteCityID(String QuoteCityID) {
        this.QuoteCityID = QuoteCityID;
    }

    public String getQuoteCity() {
        return QuoteCity;
    }

    public String getQuoteCityID() {
        return QuoteCityID;
    }

    public String getEndStationID() {
        return EndStationID;
    }

    public void setEndStationID(String EndStationID) {
        this.EndStationID = EndStationID;
    }

    public void setStationNanme(String StationNanme) {
        this.StationNanme = StationNanme;
    }

    public void setStationID(String StationID) {
        this.StationID = StationID;
    }

    public String getStationNanme() {
        return StationNanme;
    }

    public String getStationID() {
        return StationID;
    }

    @Override
    public String toString() {
        // Returns the raw name, which is null for a station whose name was never set.
        return StationNanme;
    }
}
