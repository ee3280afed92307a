/*
 * Plain data holder for one company record: private fields with one getter and setter each, no
 * validation and no logic. Field names are kept in capitalised form and the setters take their
 * parameters under the same names. Setters accept null for every String field.
 */
package com.bridanex.ztfbos.bean;

/**
 * 配货公司, one row of App_Base_server/DownLoadConfigCompany (fastjson); stored in the Company table
 * by CommonDao.updateCompany, keyed by ConfigCompID.
 */
public class Company {

    /**
     * ID and ConfigCompID are separate fields and nothing here links or checks them.
     */
    private String ID;
    private String ConfigCompID;
    private String ConfigCompName;
    private String CompanyTel;
    private String CompanyAddress;
    private String CompanyLinkMan;
    private String CompanyLinkManTel;
    /**
     * The only numeric field; it is 0 until a value is set.
     */
    private int IfFreeze;
    /**
     * Station id and name are stored independently; nothing here keeps them consistent.
     */
    private String StationID;
    private String StationName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getConfigCompID() {
        return ConfigCompID;
    }

    public void setConfigCompID(String ConfigCompID) {
        this.ConfigCompID = ConfigCompID;
    }

    public String getConfigCompName() {
        return ConfigCompName;
    }

    public void setConfigCompName(String ConfigCompName) {
        this.ConfigCompName = ConfigCompName;
    }

    public String getCompanyTel() {
        return CompanyTel;
    }

    public void setCompanyTel(String CompanyTel) {
        this.CompanyTel = CompanyTel;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String CompanyAddress) {
        this.CompanyAddress = CompanyAddress;
    }

    public String getCompanyLinkMan() {
        return CompanyLinkMan;
    }

    public void setCompanyLinkMan(String CompanyLinkMan) {
        this.CompanyLinkMan = CompanyLinkMan;
    }

    public String getCompanyLinkManTel() {
        return CompanyLinkManTel;
    }

    public void setCompanyLinkManTel(String CompanyLinkManTel) {
        this.CompanyLinkManTel = CompanyLinkManTel;
    }

    public int getIfFreeze() {
        return IfFreeze;
    }

    public void setIfFreeze(int IfFreeze) {
        this.IfFreeze = IfFreeze;
    }

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String StationID) {
        this.StationID = StationID;
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String StationName) {
        this.StationName = StationName;
    }
}
