/*
 * Carries an operation time, a project code and value, a type code and value, and a deletion flag
 * as plain fields reached only through getters and setters; no method checks or converts what is
 * stored.
 */
package com.bridanex.ztfbos.bean;

public class ExceptionInfo {

    /**
     * Kept as a String, so whatever format the caller supplies is stored unchanged.
     */
    private String OperTime;
    private String ProjectItemCode;//项目编码
    private String ProjectItemValue;//项目编码值
    private String TypeItemCode;//类别编码
    private String TypeItemValue;//类别编码值
    /**
     * An int that reads 0 until setIfDel runs, so an object never given a value looks the same as
     * one explicitly set to 0.
     */
    private int ifDel;

    public String getOperTime() {
        return OperTime;
    }

    public void setOperTime(String operTime) {
        OperTime = operTime;
    }

    public String getProjectItemCode() {
        return ProjectItemCode;
    }

    public void setProjectItemCode(String projectItemCode) {
        ProjectItemCode = projectItemCode;
    }

    public String getProjectItemValue() {
        return ProjectItemValue;
    }

    public void setProjectItemValue(String projectItemValue) {
        ProjectItemValue = projectItemValue;
    }

    public String getTypeItemCode() {
        return TypeItemCode;
    }

    public void setTypeItemCode(String typeItemCode) {
        TypeItemCode = typeItemCode;
    }

    public String getTypeItemValue() {
        return TypeItemValue;
    }

    public void setTypeItemValue(String typeItemValue) {
        TypeItemValue = typeItemValue;
    }

    public int getIfDel() {
        return ifDel;
    }

    public void setIfDel(int ifDel) {
        this.ifDel = ifDel;
    }
}
