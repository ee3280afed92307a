/*
 * Records one signature picture: its own ID, the ConsignID it belongs to, its local and server
 * file names, an int flag and a tag. Only plain getters and setters exist. Flag starts at 0 and
 * the strings start at null until set.
 */
package com.bridanex.ztfbos.bean;

public class SignPic {
    private String ID;
    private String ConsignID;
    private String LocalFileName;
    private String ServerFileName;
    private int Flag;
    private String Tag;

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setConsignID(String ConsignID) {
        this.ConsignID = ConsignID;
    }

    public void setLocalFileName(String LocalFileName) {
        this.LocalFileName = LocalFileName;
    }

    public void setServerFileName(String ServerFileName) {
        this.ServerFileName = ServerFileName;
    }

    public void setFlag(int Flag) {
        this.Flag = Flag;
    }

    public String getConsignID() {
        return ConsignID;
    }

    public String getLocalFileName() {
        return LocalFileName;
    }

    public String getServerFileName() {
        return ServerFileName;
    }

    public int getFlag() {
        return Flag;
    }
}
