/*
 * Holds a current-time string and an entering ID string with plain accessors; unlike TimeBean it
 * is not a singleton, and it stores text rather than longs.
 */
package com.bridanex.ztfbos.bean;

public class Timerbean {
    private String currenttime;
    private String enteringid;

    public String getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
    }

    public String getEnteringid() {
        return enteringid;
    }

    public void setEnteringid(String enteringid) {
        this.enteringid = enteringid;
    }

}
