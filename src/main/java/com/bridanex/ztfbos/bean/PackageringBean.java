/*
 * Fills the four user fields from a JSON object using optString, so a missing key yields an empty
 * string rather than an exception; parse returns the same instance for chaining.
 */
package com.bridanex.ztfbos.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PackageringBean implements Serializable {
    public String UserID;
    public String UserName;
    public String StationID;
    public String LoginName;

    public PackageringBean parse(JSONObject obj) {
        UserID = obj.optString("UserID");
        UserName = obj.optString("UserName");
        StationID = obj.optString("StationID");
        LoginName = obj.optString("LoginName");
        return this;
    }
}
