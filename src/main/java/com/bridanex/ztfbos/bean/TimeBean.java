/*
 * Keeps one process-wide instance, created eagerly when the class loads, that stores a server
 * login time and a phone login time as longs, both 0 until set.
 */
package com.bridanex.ztfbos.bean;

/**
 * 时间的实体
 */

public class TimeBean {
    private static TimeBean instance = new TimeBean();

    public static TimeBean getInstance() {
        return instance;
    }
    private long loginTimeServer;
    private long loginTimePhone;

    public long getLoginTimeServer() {
        return loginTimeServer;
    }

    public void setLoginTimeServer(long loginTimeServer) {
        this.loginTimeServer = loginTimeServer;
    }

    public long getLoginTimePhone() {
        return loginTimePhone;
    }

    public void setLoginTimePhone(long loginTimePhone) {
        this.loginTimePhone = loginTimePhone;
    }
}
