/*
 * Holds one goods row, name and count, for showBottomWaySectionbillInfoSheetDialog.
 */
package com.bridanex.ztfbos.dialog;

import com.alibaba.fastjson.JSONObject;

public class WaySectionbillInfoDialogBean {

    /** 商品名称 */
    public String commodityInfo;
    /** 商品件数 */
    public String commodityCount;

    /**
     * The count stays unparsed text, and an absent key gives null.
     */
    public WaySectionbillInfoDialogBean parseObj(JSONObject jsonObject){
        this.commodityCount = jsonObject.getString("GoodsNum");
        this.commodityInfo = jsonObject.getString("Name");

        return this;
    }

}
