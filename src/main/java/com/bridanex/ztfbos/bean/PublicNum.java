/*
 * Pairs a number string with a state string through plain getters and setters; both are null until
 * set.
 */
package com.bridanex.ztfbos.bean;

public class PublicNum {

    private String Num;
    private String State;

    public String getNum() {
        return Num;
    }

    public String getState() {
        return State;
    }

    public void setNum(String Num) {
        this.Num = Num;
    }

    public void setState(String State) {
        this.State = State;
    }

}
