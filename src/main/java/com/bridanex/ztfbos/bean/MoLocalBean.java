/*
 * Holds one public String field, ConsignCode, with no methods beyond the default constructor.
 */
package com.bridanex.ztfbos.bean;

public class MoLocalBean {
    public String ConsignCode;

}
