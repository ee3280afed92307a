/*
 * Plain data holder for one comparison row: String identifiers and names plus three int counts,
 * each with a getter and setter. There is no logic or validation.
 */
package com.bridanex.ztfbos.bean;

/**
 * 出库比对 (App_Oper_server/GetOutGoodsCompareNew, parsed with Gson): per waybill the pieces
 * (GoodsCount), in stock (FBCount) and scanned (PDACount); the child rows carry ConsignCode and
 * StateName.
 */
public class OutGoodsCompareBean {

    private String ConsignID;
    private String GoodsName;
    /**
     * The three counts are plain ints that default to 0 when no value is set. Nothing here
     * compares them or requires them to agree.
     */
    private int GoodsCount;
    private int FBCount;
    private int PDACount;
    /**
     * These two fields sit in the same class as the waybill-level fields, so one type serves both
     * row kinds. Fields that a row doesn't use stay null.
     */
    private String ConsignCode;
    private String StateName;

    public String getConsignID() {
        return ConsignID;
    }

    public void setConsignID(String ConsignID) {
        this.ConsignID = ConsignID;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public int getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(int GoodsCount) {
        this.GoodsCount = GoodsCount;
    }

    public int getFBCount() {
        return FBCount;
    }

    public void setFBCount(int FBCount) {
        this.FBCount = FBCount;
    }

    public int getPDACount() {
        return PDACount;
    }

    public void setPDACount(int PDACount) {
        this.PDACount = PDACount;
    }

    public String getConsignCode() {
        return ConsignCode;
    }

    public void setConsignCode(String ConsignCode) {
        this.ConsignCode = ConsignCode;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String StateName) {
        this.StateName = StateName;
    }
}
