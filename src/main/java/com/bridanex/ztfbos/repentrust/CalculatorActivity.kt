/*
 * Multiplies three entered lengths when the submit view is clicked and shows the exact product.
 * The fields are checked in the order length, width, height, and a toast names the first empty
 * one. BigDecimal keeps the product free of binary rounding; e.g. 1.2 × 0.5 × 0.3 gives 0.180.
 */
package com.bridanex.ztfbos.repentrust

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import java.math.BigDecimal

/**
 * 体积计算器：长 × 宽 × 高（与改单页体积框同一算法）。
 */
class CalculatorActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_calculator

    override fun getPermissionsId(): String = ""

    override fun initView() {
        title = "体积计算"
        findViewById<View>(R.id.calculator_sub).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        val wi = findViewById<EditText>(R.id.calculator_wi).text.toString()
        val breadth = findViewById<EditText>(R.id.calculator_breadth).text.toString()
        val hei = findViewById<EditText>(R.id.calculator_hei).text.toString()
        when {
            wi.isEmpty() -> AppContext.showToast("请输入长度")
            breadth.isEmpty() -> AppContext.showToast("请输入宽度")
            hei.isEmpty() -> AppContext.showToast("请输入高度")
            else -> try {
                findViewById<TextView>(R.id.calculator_result).text =
                    BigDecimal(wi).multiply(BigDecimal(breadth)).multiply(BigDecimal(hei)).toPlainString()
            } catch (e: NumberFormatException) {
                AppContext.showToast("请输入有效数字")
            }
        }
    }
}
