/*
 * Returns the permission entries from the stored PDAFunctionS JSON whose PID equals itemorder. The
 * value 000000 instead selects the top-level entries, whose PID is 0.
 */
package com.bridanex.ztfbos.util;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.util.common.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

public class Utils {

    //预置权限集合
    public static ArrayList<Map<String, String>> permission(String itemorder) {

        String powerJson = AppContext.getInstance().getProperty("PDAFunctionS");

        ArrayList<Map<String, String>> mapList = new ArrayList<>();
        // The JSON is reread on every call rather than taken from the PermissionUtils cache. A
        // stored value of the text null gives an empty list.
        if (!"null".equals(powerJson)) {
            ArrayList<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(powerJson);
            if ("000000".equals(itemorder)) {
                for (Map<String, String> map : maps) {
                    if ("0".equals(map.get("PID"))) {
                        mapList.add(map);
                    }
                }
            } else {
                for (Map<String, String> map : maps) {
                    if (map.get("PID").equals(itemorder)) {
                        mapList.add(map);
                    }
                }
            }
        }
        return mapList;
    }

}
