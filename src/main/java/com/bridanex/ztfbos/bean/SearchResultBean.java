/*
 * Plain data holder for one customer search hit: five String fields, each with a getter and
 * setter, all of which may be null.
 */
package com.bridanex.ztfbos.bean;

/**
 * A customer found by name or mobile (App_Base_server/GetConsignerByNameAndMobile,
 * GetConsigneeByNameAndMobile), parsed with Gson.
 */
public class SearchResultBean {

    private String consignerName;
    private String tel;
    /**
     * Landline and mobile are kept separately, and either may be null when the other is set.
     */
    private String mobile;
    private String address;
    private String code;

    public String getConsignerName() {
        return consignerName;
    }

    public void setConsignerName(String consignerName) {
        this.consignerName = consignerName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
