package com.bridanex.ztfbos.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A province of the region database (charge.ChargeDao.selectprovince).
 */
public class ProvinceBean implements IPickerViewData {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * IPickerViewData asks for getCountyname, so a province answers with its own name.
     */
    @Override
    public String getCountyname() {
        return name;
    }
}
