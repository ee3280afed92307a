/*
 * Holds a remark's text and a check flag, both strings given at construction and changeable later
 * through setters; the flag is text, not a boolean.
 */
package com.bridanex.ztfbos.bean;

public class RemarkBean {

    private String conten;
    private String ischeck;

    public RemarkBean(String conten, String ischeck) {
        this.conten = conten;
        this.ischeck = ischeck;
    }

    public String getConten() {
        return conten;
    }

    public void setConten(String conten) {
        this.conten = conten;
    }

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }
}
