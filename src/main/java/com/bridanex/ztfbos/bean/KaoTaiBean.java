/*
 * Holds four public fields; parse fills only TransToolsCode and ForecastID from a fastjson
 * JSONObject, leaving isSean and SealString for callers to set.
 */
package com.bridanex.ztfbos.bean;

import com.alibaba.fastjson.JSONObject;

public class KaoTaiBean  {

    public boolean isSean;
    public String TransToolsCode;
    public String ForecastID;
    public String SealString;


    public KaoTaiBean parse ( Object any) {
        // A null or non-JSONObject argument fails this test, so parse returns the object
        // unchanged.
        if (any instanceof JSONObject) {
            JSONObject object = (JSONObject) any;
            this.TransToolsCode = object.getString ( "TransToolsCode" );
            this.ForecastID = object.getString ( "ForecastID" );

        }
        return this;
    }


}
