/*
 * Plain data holder for one sender record: String fields plus an int flag, each with a getter and
 * setter and no logic.
 */
package com.bridanex.ztfbos.bean;

/**
 * 发件人 (courier), one row of App_Base_server/DownLoadSenderInfo (fastjson); stored in the Sender
 * table by CommonDao.updateSender, keyed by UserID.
 */
public class Sender {

    private String UserID;
    private String UserName;
    private String StationID;
    private String Phone;
    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    private String OperTime;
    /**
     * A plain int that is 0 until set; no meaning is enforced here.
     */
    private int ifDel;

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

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getOperTime() {
        return OperTime;
    }

    public void setOperTime(String OperTime) {
        this.OperTime = OperTime;
    }

    public int getIfDel() {
        return ifDel;
    }

    public void setIfDel(int ifDel) {
        this.ifDel = ifDel;
    }
}
