/*
 * Describes a line by ID, code, name, start and end station IDs and names, a type string and two
 * int values, all through plain getters and setters with no validation.
 */
package com.bridanex.ztfbos.bean;

public class LineInfo {

    private String LineID;
    private String LineCode;
    private String LineName;
    private String StartStationID;
    private String StartStationName;
    private String EndStationID;
    private String EndStationName;
    private String LineType;
    /**
     * Like ifDel, an int field that reads 0 until set, so an unset value cannot be told apart from
     * an explicit 0.
     */
    private int TransportMode;
    private int ifDel;

    public String getLineID() {
        return LineID;
    }

    /**
     * The parameter has the same name as the field, so this. is needed here and in every setter
     * below. Without it the parameter would be assigned to itself and the field would keep its old
     * value.
     */
    public void setLineID(String LineID) {
        this.LineID = LineID;
    }

    public String getLineCode() {
        return LineCode;
    }

    public void setLineCode(String LineCode) {
        this.LineCode = LineCode;
    }

    public String getLineName() {
        return LineName;
    }

    public void setLineName(String LineName) {
        this.LineName = LineName;
    }

    public String getStartStationID() {
        return StartStationID;
    }

    public void setStartStationID(String StartStationID) {
        this.StartStationID = StartStationID;
    }

    public String getStartStationName() {
        return StartStationName;
    }

    public void setStartStationName(String StartStationName) {
        this.StartStationName = StartStationName;
    }

    public String getEndStationID() {
        return EndStationID;
    }

    public void setEndStationID(String EndStationID) {
        this.EndStationID = EndStationID;
    }

    public String getEndStationName() {
        return EndStationName;
    }

    public void setEndStationName(String EndStationName) {
        this.EndStationName = EndStationName;
    }

    public String getLineType() {
        return LineType;
    }

    public void setLineType(String LineType) {
        this.LineType = LineType;
    }

    public int getTransportMode() {
        return TransportMode;
    }

    public void setTransportMode(int TransportMode) {
        this.TransportMode = TransportMode;
    }

    public int getIfDel() {
        return ifDel;
    }
    public void setIfDel(int ifDel) {
        this.ifDel = ifDel;
    }

}
