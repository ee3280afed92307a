/*
 * Holds one message field as a field number and a string value; VerifyCode builds lists of these
 * for RequestDataVO.
 */
package com.brareria.mpos.newland.util;

import java.io.Serializable;

/**
 * 8583报文的一个域：域号和值
 */
public class BitmapVO implements Serializable {
    /**
     * Gson serializes by field name, so renaming this field changes the JSON key.
     */
    private int feildName;
    private String value;

    public BitmapVO(int feildName, String value) {
        this.feildName = feildName;
        this.value = value;
    }

    public int getFeildName() {
        return feildName;
    }

    public String getValue() {
        return value;
    }
}
