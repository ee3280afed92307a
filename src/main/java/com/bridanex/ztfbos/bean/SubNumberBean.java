/*
 * Three public string fields, subNumber, goodsSn and inputTime, all null until assigned.
 */
package com.bridanex.ztfbos.bean;

/**
 * 子单号查询
 */

public class SubNumberBean {
    public String subNumber;
    public String goodsSn;

    public String inputTime;
}
