/*
 * Result of one socket exchange: the received data as a string and a status code.
 */
package com.brareria.mpos.newland.util;

/**
 * 8583 socket 应答：state 1 成功，-1 失败
 */
public class Mg8583SocketParams {
    private String recBuf;
    /**
     * Stays 0 until set, which matches neither documented value.
     */
    private int state;

    public String getRecBuf() {
        return recBuf;
    }

    public void setRecBuf(String recBuf) {
        this.recBuf = recBuf;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
