/*
 * Holds one record of string fields copied from a map, plus a JSON object built from the map's
 * ExtensionData entry. parse fills the fields in place and returns this, so it can be chained
 * after the constructor.
 */
package com.bridanex.ztfbos.bean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityInfoBean {
    public JSONObject ExtensionData; //额外数据
    public String HeadCode; //检货单头code
    public String ScanNum; //已经扫描
    public String TaoCode; //仓库ID
    public String TaoName; //仓库名
    public String TotalNum; //一共数量
    public String UnScanNum; //剩余
    public String type;

    /**
     解析并储存数据
     */
    public CommodityInfoBean parse(Map<String,String> map, String type){
        // If the entry is not valid JSON, the exception is only printed and ExtensionData keeps
        // its previous value (null on a new object), while the remaining fields are still filled
        // below.
        try {
            ExtensionData = new JSONObject(map.get("ExtensionData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A key absent from the map leaves its field null.
        HeadCode = map.get("HeadCode");
        ScanNum = map.get("ScanNum");
        TaoCode = map.get("TaoCode");
        TaoName = map.get("TaoName");
        TotalNum = map.get("TotalNum");
        UnScanNum = map.get("UnScanNum");
        this.type = type;
        return this;
    }
}
