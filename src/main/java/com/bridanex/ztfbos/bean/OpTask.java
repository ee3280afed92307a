/*
 * Carries one operation task record (station, operator, line, next station, loading config and
 * state flags) between Android components by implementing Parcelable. Fields are filled either
 * through the setters on an instance built with the no-arg constructor, or by the Parcel
 * constructor that CREATOR calls when a Parcel is unpacked. writeToParcel and the Parcel
 * constructor must stay in lockstep. A Parcel carries no field names, so each value is read back
 * purely by its position, and any field added, removed or reordered in one must change the same
 * way in the other.
 */
package com.bridanex.ztfbos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OpTask implements Parcelable {
    /**
     * Declared first but parcelled last, after Sn; declaration order is irrelevant, only the write
     * and read sequences matter.
     */
    private String Number;
    private String ID;
    private String StationID;
    private String StationName;
    private String Operator;
    private String OperDate;
    /**
     * TaskState, IfDel and IsAddTruck are the only ints; they go through writeInt/readInt and are
     * 0 on an instance from the no-arg constructor, whereas the String fields start null.
     */
    private int TaskState;
    private String ForecastID;
    private int IfDel;
    private String LastUpdateDate;
    private String TaskType;
    private String LineCode;
    private String LineName;
    private String LineID;
    private String TansportMode;
    private String LineType;
    private String NextStationID;
    private String NextStationName;
    private int IsAddTruck;
    private String ConfigBillID;
    private String ConfigCompany;
    private String ConfigCompanyID;

    /**
     * Written and read second to last, just before Number.
     */
    private String Sn;

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getNumber() {
        return Number;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String Operator) {
        this.Operator = Operator;
    }

    public String getOperDate() {
        return OperDate;
    }

    public void setOperDate(String OperDate) {
        this.OperDate = OperDate;
    }

    public int getTaskState() {
        return TaskState;
    }

    public void setTaskState(int TaskState) {
        this.TaskState = TaskState;
    }

    public String getForecastID() {
        return ForecastID;
    }

    public void setForecastID(String ForecastID) {
        this.ForecastID = ForecastID;
    }

    public int getIfDel() {
        return IfDel;
    }

    public void setIfDel(int ifDel) {
        IfDel = ifDel;
    }

    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    public String getTaskType() {
        return TaskType;
    }

    public void setTaskType(String taskType) {
        TaskType = taskType;
    }

    public String getLineCode() {
        return LineCode;
    }

    public void setLineCode(String lineCode) {
        LineCode = lineCode;
    }

    public String getLineName() {
        return LineName;
    }

    public void setLineName(String lineName) {
        LineName = lineName;
    }

    public String getLineID() {
        return LineID;
    }

    public void setLineID(String lineID) {
        LineID = lineID;
    }

    public String getTansportMode() {
        return TansportMode;
    }

    public void setTansportMode(String tansportMode) {
        TansportMode = tansportMode;
    }

    public String getLineType() {
        return LineType;
    }

    public void setLineType(String lineType) {
        LineType = lineType;
    }

    public String getNextStationID() {
        return NextStationID;
    }

    public void setNextStationID(String nextStationID) {
        NextStationID = nextStationID;
    }

    public String getNextStationName() {
        return NextStationName;
    }

    public void setNextStationName(String nextStationName) {
        NextStationName = nextStationName;
    }

    public int getIsAddTruck() {
        return IsAddTruck;
    }

    public void setIsAddTruck(int isAddTruck) {
        IsAddTruck = isAddTruck;
    }

    public String getConfigBillID() {
        return ConfigBillID;
    }

    public void setConfigBillID(String configBillID) {
        ConfigBillID = configBillID;
    }

    public String getConfigCompany() {
        return ConfigCompany;
    }

    public void setConfigCompany(String configCompany) {
        ConfigCompany = configCompany;
    }

    public String getConfigCompanyID() {
        return ConfigCompanyID;
    }

    public void setConfigCompanyID(String configCompanyID) {
        ConfigCompanyID = configCompanyID;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 23 fields in a fixed order: 20 strings via writeString, which accepts null,
        // and 3 ints. Example: a task with ID "A" and a null StationID writes "A" and then a null
        // marker, and readString gives back "A" and then null in the same slots.
        dest.writeString(this.ID);
        dest.writeString(this.StationID);
        dest.writeString(this.StationName);
        dest.writeString(this.Operator);
        dest.writeString(this.OperDate);
        dest.writeInt(this.TaskState);
        dest.writeString(this.ForecastID);
        dest.writeInt(this.IfDel);
        dest.writeString(this.LastUpdateDate);
        dest.writeString(this.TaskType);
        dest.writeString(this.LineCode);
        dest.writeString(this.LineName);
        dest.writeString(this.LineID);
        dest.writeString(this.TansportMode);
        dest.writeString(this.LineType);
        dest.writeString(this.NextStationID);
        dest.writeString(this.NextStationName);
        dest.writeInt(this.IsAddTruck);
        dest.writeString(this.ConfigBillID);
        dest.writeString(this.ConfigCompany);
        dest.writeString(this.ConfigCompanyID);
        dest.writeString(this.Sn);
        dest.writeString(this.Number);
    }

    /**
     * Leaves every String null and every int 0 so callers can populate the task through the
     * setters.
     */
    public OpTask() {
    }

    protected OpTask(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote. Reading an int where a string was
        // written, or skipping one read, shifts every later field onto the wrong value.
        this.ID = in.readString();
        this.StationID = in.readString();
        this.StationName = in.readString();
        this.Operator = in.readString();
        this.OperDate = in.readString();
        this.TaskState = in.readInt();
        this.ForecastID = in.readString();
        this.IfDel = in.readInt();
        this.LastUpdateDate = in.readString();
        this.TaskType = in.readString();
        this.LineCode = in.readString();
        this.LineName = in.readString();
        this.LineID = in.readString();
        this.TansportMode = in.readString();
        this.LineType = in.readString();
        this.NextStationID = in.readString();
        this.NextStationName = in.readString();
        this.IsAddTruck = in.readInt();
        this.ConfigBillID = in.readString();
        this.ConfigCompany = in.readString();
        this.ConfigCompanyID = in.readString();
        this.Sn = in.readString();
        this.Number = in.readString();
    }

    /**
     * Android looks this field up by reflection when unparcelling an OpTask, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<OpTask> CREATOR = new Parcelable.Creator<OpTask>() {
        @Override
        public OpTask createFromParcel(Parcel source) {
            return new OpTask(source);
        }

        @Override
        public OpTask[] newArray(int size) {
            // Returns an array of nulls of the requested length, used when a Parcel holds an
            // OpTask array.
            return new OpTask[size];
        }
    };
}
