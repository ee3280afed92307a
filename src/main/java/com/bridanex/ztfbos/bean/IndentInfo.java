package com.bridanex.ztfbos.bean;

import java.io.Serializable;

/**
 * 盘点扫描的一条记录 (table MyCheck of DBUtil): num is the scanned number, BatchNo the inventory batch,
 * Mid the task id; state and Substate are "0" until uploaded. The upload thread hands one on in a
 * broadcast ("UPDADE_LIST", extra "info").
 */
public class IndentInfo implements Serializable {

    private int id;
    private String num;
    private String time;
    private String state;
    private String BatchNo;
    private String Mid;
    private String StationID;
    private String Substate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String BatchNo) {
        this.BatchNo = BatchNo;
    }

    public String getMid() {
        return Mid;
    }

    public void setMid(String Mid) {
        this.Mid = Mid;
    }

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String StationID) {
        this.StationID = StationID;
    }

    public String getSubstate() {
        return Substate;
    }

    public void setSubstate(String Substate) {
        this.Substate = Substate;
    }
}
