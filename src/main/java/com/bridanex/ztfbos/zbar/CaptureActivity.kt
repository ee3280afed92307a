/*
 * Adds the outbound task's extras and two hooks to the shared scan screen.
 */
package com.bridanex.ztfbos.zbar

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.mscan.GeneralScanActivity
import com.bridanex.ztfbos.out.OutBusiness

/**
 * 出库连续扫描：相机扫到的条码交给 OutBusiness 处理（任务信息在 "Bundle" 里），处理完后
 * OutBusiness 调用 restartScan 继续扫下一件；返回时出库界面重新统计件数。
 */
class CaptureActivity : GeneralScanActivity()
{
    private var bundle = Bundle()

    override fun initData()
    {
        // If the intent has no bundle, an empty one is kept, so later reads return defaults, such
        // as false for openWarning.
        bundle = intent.getBundleExtra("Bundle") ?: Bundle()
    }

    /** IsCaptureActivityHandler 解码成功后调用；"1" 表示扫描枪/相机扫入 */
    fun handleScanResult(result: String)
    {
        // If OutBusiness.getInstance() returns null, the scanned result is dropped.
        OutBusiness.getInstance()?.handleResult(result, bundle, null, this, "1", bundle.getBoolean("openWarning"))
    }

    /** 隔一秒再开始解码，避免同一个码被连续读两次 */
    fun restartScan()
    {
        // Each call posts its own delayed message on the main thread, so two calls within a second
        // send two restarts; with no scan handler yet, nothing is sent.
        Handler(Looper.getMainLooper()).postDelayed({
            getHandler()?.sendEmptyMessage(R.id.restart_preview)
        }, 1000)
    }
}
