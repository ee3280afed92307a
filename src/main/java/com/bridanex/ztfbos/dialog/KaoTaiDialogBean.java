/*
 * Holds one vehicle trip entry for the list in DialogHelp.showBottomSheetDialog, filled from a
 * fastjson object.
 */
package com.bridanex.ztfbos.dialog;

import com.alibaba.fastjson.JSONObject;

public class KaoTaiDialogBean {
    // 车牌
    public String numberPlat;
    // 出车编号
    public String carNumber;
    // 上个站id
    public String lastStationId;
    // 上个站名称
    public String lastStation;
    // 发车时间
    public String departureTime;
    // 线路类型
    public String LineType;


    /**
     * Copies six strings from fixed JSON keys and returns this for chaining. A missing key leaves
     * that field null, and a null object throws.
     */
    public KaoTaiDialogBean parseObj(JSONObject jsonObject){
        this.numberPlat = jsonObject.getString("TransToolsCode");
        this.carNumber = jsonObject.getString("ForecastID");
        this.lastStationId = jsonObject.getString("StartStationID");
        this.lastStation = jsonObject.getString("StartStationName");
        this.departureTime = jsonObject.getString("StartTime");
        this.LineType = jsonObject.getString("LineType");

        return this;
    }

}
