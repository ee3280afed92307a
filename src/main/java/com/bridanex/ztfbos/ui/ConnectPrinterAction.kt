/*
 * Opens a Bluetooth connection to a printer and reports the result to a ScanPrintAty screen.
 * invoke runs connect, which calls PrinterHelper.portOpenBT on the calling thread and sends every
 * UI change through aty.runOnUiThread. On success the screen stores the device, saves its address
 * under PRINT_KEY, shows its name and checks the printer's name and serial. A failed result or an
 * exception hides the wait dialog, resets closeDoubleClick and shows a failure toast.
 */
package com.bridanex.ztfbos.ui

import android.bluetooth.BluetoothDevice
import android.widget.TextView

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R

import cpcl.PrinterHelper

class ConnectPrinterAction(
    private val device: BluetoothDevice, private val aty: ScanPrintAty
) : () -> kotlin.Unit {

    override fun invoke() {
        connect()
    }

    private fun connect() {
        try {
            val conResult = PrinterHelper.portOpenBT(AppContext.context(), device.address)
            aty.runOnUiThread {
                // A result of 0 is the only value treated as success; any nonzero code takes the
                // failure branch below.
                if (conResult == 0) {
                    //隐藏正在连接蓝牙弹窗
                    aty.hideWaitDialog()
                    //关闭自动重连
                    if (aty.connectDefualtTimes == 0)
                        aty.closeAoutoConnet()
                    //设置当前设备
                    aty.connectBluetoothDevice = device
                    //记录设备的地址
                    AppContext.getInstance().setProperty(aty.PRINT_KEY, device.address)
                    //设置设备文本框内容
                    aty.findViewById<TextView>(R.id.textSelectPrintName).text = device.name
                    //校验打印机序列号
                    val version = PrinterHelper.getPrintSN()
                    val printerName = PrinterHelper.getPrintName()
                    aty.checkPrinterSN(printerName, version)
                } else {
                    aty.hideWaitDialog()
                    aty.closeDoubleClick = false
                    AppContext.showToast("连接失败！")
                }
            }
        } catch (e: Exception) {
            aty.runOnUiThread {
                aty.hideWaitDialog()
                aty.closeDoubleClick = false
                AppContext.showToast("连接失败！")
            }
            e.printStackTrace()
        }
    }
}
