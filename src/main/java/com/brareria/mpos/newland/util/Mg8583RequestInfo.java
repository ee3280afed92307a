/*
 * Mutable holder for one socket exchange: the server host and port, a timeout, and the bytes to
 * send.
 */
package com.brareria.mpos.newland.util;

/**
 * 8583 socket 请求参数
 */
public class Mg8583RequestInfo {
    private String serverIp;
    private int serverPort;
    private int timeout;
    private byte[] sendBuf;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public byte[] getSendBuf() {
        return sendBuf;
    }

    /**
     * Keeps the caller's array rather than a copy, so later changes to that array are seen through
     * getSendBuf.
     */
    public void setSendBuf(byte[] sendBuf) {
        this.sendBuf = sendBuf;
    }
}
