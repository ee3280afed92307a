package com.bridanex.ztfbos.print.port;

/**
 * 串口打印机的端口（设备）。本机只用蓝牙打印机，打印界面只留了这个字段，不打开串口。
 */
public class SerialPort {
}
