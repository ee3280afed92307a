/*
 * A plain Serializable holder for one stored record: numbers, goods count and category, previous
 * and next station IDs and names, state, train number, time, station ID, scan flag, master number
 * and a stamp. It has a fixed serialVersionUID, so instances written earlier still deserialize
 * after fields are added, as long as existing field names and types stay the same.
 */
package com.bridanex.ztfbos.bean;

import java.io.Serializable;

/**
 * 运单或者发件存入本地数据库的实体类
 */
public class StorageBean implements Serializable {

    /**
     * Changing this value makes previously serialized StorageBean data fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3501671158732392318L;
    private String Number;
    private String GoodsNumber;
    private String GoodsCategory;
    private String NextID;
    /**
     * PrieviousID and PriveiousName are spelled differently, and their getters and setters follow
     * each spelling exactly.
     */
    private String PrieviousID;
    private String NextName;
    private String State;
    private String TrainNum;
    private String PriveiousName;
    private String Time;
    /**
     * StationID starts as an empty string, not null, while the other String fields start null.
     */
    private String StationID = "";
    private String IsScan;
    private String MasterNo;
    /**
     * GoodsCount is a boxed Long with no default, so getGoodsCount returns null until set, and
     * unboxing that null to long would throw NullPointerException.
     */
    private Long GoodsCount;
    /**
     * Stamp starts at 0L, but setStamp accepts null.
     */
    private Long Stamp = 0L;

    public Long getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(Long goodsCount) {
        GoodsCount = goodsCount;
    }

    public String getGoodsCategory() {
        return GoodsCategory;
    }

    public void setGoodsCategory(String goodsCategory) {
        GoodsCategory = goodsCategory;
    }

    public String getMasterNo() {
        return MasterNo ;
    }

    public void setMasterNo(String masterNo) {
        MasterNo = masterNo;
    }

    public Long getStamp() {
        return Stamp;
    }

    public void setStamp(Long stamp) {
        Stamp = stamp;
    }

    public String getIsScan() {
        return IsScan;
    }

    public void setIsScan(String isScan) {
        IsScan = isScan;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getGoodsNumber() {
        return GoodsNumber;
    }

    public void setGoodsNumber(String GoodsNumber) {
        this.GoodsNumber = GoodsNumber;
    }

    public void setTrainNum(String TrainNum) {
        this.TrainNum = TrainNum;
    }

    public void setPrieviousID(String PrieviousID) {
        this.PrieviousID = PrieviousID;
    }

    public void setPriveiousName(String PriveiousName) {
        this.PriveiousName = PriveiousName;
    }

    public void setNextID(String NextID) {
        this.NextID = NextID;
    }

    public void setNextName(String NextName) {
        this.NextName = NextName;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getTrainNum() {
        return TrainNum;
    }

    public String getPrieviousID() {
        return PrieviousID;
    }

    public String getPriveiousName() {
        return PriveiousName;
    }

    public String getNextID() {
        return NextID;
    }

    public String getNextName() {
        return NextName;
    }

    public String getState() {
        return State;
    }

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String stationID) {
        StationID = stationID;
    }
}
