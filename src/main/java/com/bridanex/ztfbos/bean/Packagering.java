/*
 * Holds the loading-staff list. parse appends one PackageringBean per array element, so calling it
 * twice on the same instance accumulates entries instead of replacing them.
 */
package com.bridanex.ztfbos.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 装车人员实体
 */

public class Packagering implements Serializable {
    public List<PackageringBean> PackageringInfo = new ArrayList<>();

    public Packagering parse(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            PackageringInfo.add(new PackageringBean().parse(array.optJSONObject(i)));
        }
        return this;
    }
}
