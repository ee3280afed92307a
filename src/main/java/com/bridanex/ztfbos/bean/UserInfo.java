/*
 * Plain data holder for the logged-in user. AppContext.setUserInfo fills it one property at a time
 * from the preferences, and getUserInfo hands out the cached instance. Every field is a String, so
 * any preference that was never saved leaves that field null. It has no logic of its own.
 */
package com.bridanex.ztfbos.bean;

/**
 * The logged-in user, as LoginActivity stores it in the properties (UserID, UserName, StationID,
 * StationName, StationType, StationPropertyName, AuditUserID, Phone).
 */
public class UserInfo {

    /**
     * Read from the "UserID" property, which is a different key from the "LoginUserID" that
     * AppContext.setUserId writes.
     */
    private String UserID;
    private String UserName;
    private String StationID;
    private String StationName;
    private String StationType;
    private String StationPropertyName;
    private String AuditUserID;
    private String Phone;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String StationID) {
        this.StationID = StationID;
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String StationName) {
        this.StationName = StationName;
    }

    public String getStationType() {
        return StationType;
    }

    public void setStationType(String StationType) {
        this.StationType = StationType;
    }

    public String getStationPropertyName() {
        return StationPropertyName;
    }

    public void setStationPropertyName(String StationPropertyName) {
        this.StationPropertyName = StationPropertyName;
    }

    public String getAuditUserID() {
        return AuditUserID;
    }

    public void setAuditUserID(String AuditUserID) {
        this.AuditUserID = AuditUserID;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }
}
