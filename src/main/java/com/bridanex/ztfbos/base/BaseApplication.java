/*
 * Application base class that exposes a Bluetooth adapter and a connected printer as public
 * fields, so they outlive any single screen.
 */
package com.bridanex.ztfbos.base;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.bridanex.ztfbos.print.printer.JQPrinter;

/**
 * 应用基类：保存各打印界面共用的蓝牙适配器，切换界面后连接仍可复用。
 */
public class BaseApplication extends Application {

    public BluetoothAdapter btAdapter = null;
    /** 已连接的济强打印机，打印界面之间共用。 */
    public JQPrinter printer = null;
}
