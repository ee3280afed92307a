/*
 * Abstract contract for a device connection: subclasses connect, set up and expose a
 * DeviceController, report whether it is alive, and disconnect.
 */
package com.brareria.mpos.newland;

public abstract class AbstractConnect {
    /**
     * 连接设备抽象方法
     */
    public abstract void connectDevice();

    public abstract void initController();

    /**
     * 判断连接器是否被初始化且连接保持状态
     */
    public abstract boolean isControllerAlive();

    /**
     * 获得连接器
     */
    public abstract DeviceController getController();

    public abstract void disconnect();

}
