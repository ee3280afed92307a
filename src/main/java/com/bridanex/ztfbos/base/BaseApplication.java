package com.bridanex.ztfbos.base;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

/**
 * 应用基类：保存各打印界面共用的蓝牙适配器，切换界面后连接仍可复用。
 */
public class BaseApplication extends Application {

    public BluetoothAdapter btAdapter = null;
}
