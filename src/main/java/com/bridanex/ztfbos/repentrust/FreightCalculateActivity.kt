/*
 * Adds up the fee inputs into a total when OK is clicked. The fields are read in feeIds order, and
 * each value is added as a BigDecimal, so decimal amounts add exactly.
 */
package com.bridanex.ztfbos.repentrust

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import java.math.BigDecimal

/**
 * 运费计算：运费、送货费、保价费、短信费、提货费、其它费、签单返回费相加得合计（与改单页费用框同一算法，声明价值不计入）。
 */
class FreightCalculateActivity : BaseActivity() {

    /**
     * These seven input ids are the only fields summed; adding an id here adds that field to the
     * total.
     */
    private val feeIds = intArrayOf(
        R.id.freight_calculate_freight, R.id.freight_calculate_delivery, R.id.freight_calculate_insurance,
        R.id.freight_calculate_sms, R.id.freight_calculate_pick, R.id.freight_calculate_other, R.id.freight_calculate_receipt
    )

    override fun getLayoutId(): Int = R.layout.activity_freight_calculate

    override fun getPermissionsId(): String = ""

    override fun initView() {
        title = "运费计算"
        findViewById<View>(R.id.freight_calculate_ok).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        var all = BigDecimal(0)
        for (id in feeIds) {
            val text = findViewById<EditText>(id).text.toString()
            // Empty fields and text that is not a number both count as zero, with no message. For
            // example, "12.5", "", "abc" and "3" total 15.5.
            if (text.isNotEmpty()) all = all.add(text.toBigDecimalOrNull() ?: BigDecimal(0))
        }
        findViewById<TextView>(R.id.freight_calculate_all).text = all.toPlainString()
    }
}
