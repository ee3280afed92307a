/*
 * County record for the pickerview library: five string fields with plain getters and setters,
 * plus the two IPickerViewData methods, which return the county name and the county id.
 */
package com.bridanex.ztfbos.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class CountyBean implements IPickerViewData {

    private String countyid;
    private String countyname;
    private String cityid;
    /**
     * The update date is kept as a raw string; nothing here parses or checks it.
     */
    private String dateupdated;
    private String ifdel;

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    public void setCountyname(String countyname) {
        this.countyname = countyname;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setDateupdated(String dateupdated) {
        this.dateupdated = dateupdated;
    }

    public void setIfdel(String ifdel) {
        this.ifdel = ifdel;
    }

    public String getCountyid() {
        return countyid;
    }

    /**
     * Unlike CityBean, where this hook returns the city name, here it returns the county's own
     * name.
     */
    @Override
    public String getCountyname() {
        return countyname;
    }

    /**
     * Returns countyid, the same value as getCountyid.
     */
    @Override
    public String getId() {
        return countyid;
    }

    public String getCityid() {
        return cityid;
    }


    public String getDateupdated() {
        return dateupdated;
    }


    public String getIfdel() {
        return ifdel;
    }

}
