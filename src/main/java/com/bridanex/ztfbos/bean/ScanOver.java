/*
 * Carries a station ID, a state and a task ID as strings, each with a plain setter and getter and
 * each null until set; the class has no other logic.
 */
package com.bridanex.ztfbos.bean;

public class ScanOver {

    private String StationID;
    private String State;
    private String Taskid;

    public void setStationID(String StationID) {
        this.StationID = StationID;
    }

    public void setState(String State) {
        this.State = State;
    }

    public void setTaskid(String Taskid) {
        this.Taskid = Taskid;
    }

    public String getStationID() {
        return StationID;
    }

    public String getState() {
        return State;
    }

    public String getTaskid() {
        return Taskid;
    }
}
