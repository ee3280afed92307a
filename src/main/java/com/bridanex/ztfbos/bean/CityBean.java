/*
 * City record for the pickerview library: besides plain accessors for its four string fields, it
 * implements IPickerViewData, whose two methods return the city name and the city id.
 */
package com.bridanex.ztfbos.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class CityBean implements IPickerViewData {
    private String cityid;
    private String cityname;
    private String provinceid;
    private String ifdel;

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public void setIfdel(String ifdel) {
        this.ifdel = ifdel;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getIfdel() {
        return ifdel;
    }

    /**
     * The interface's county-name hook returns the city name here, so a city is shown by its
     * cityname.
     */
    @Override
    public String getCountyname() {
        return cityname;
    }

    /**
     * The picker id is the city id, the same value getCityid returns.
     */
    @Override
    public String getId() {
        return cityid;
    }

}
