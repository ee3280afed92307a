package com.bridanex.ztfbos.repentrust

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.util.KeyBoardUtil
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.widget.MyDialog
import java.math.BigDecimal

class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {
    private var map: Map<String, String>? = null
    private val payTypeList = ArrayList<String>()
    private var payTypeAdapter: ArrayAdapter<String>? = null
    /**
     * 费用dialog布局
     */
    private var dialogLayout: RelativeLayout? = null
    /**
     * 费用弹窗
     */
    private var costdialog: MyDialog? = null
    /**
     * 确定按钮
     */
    private var tvOk: TextView? = null
    private var edFreight: EditText? = null //运费
    private var edDelivery: EditText? = null //送货费
    private var edInsurance: EditText? = null//保价费
    private var edSms: EditText? = null//短信费
    private var edPick: EditText? = null//提货费
    private var edOther: EditText? = null//其它费
    private var edReceipt: EditText? = null//签单返回费
    private var edValue: EditText? = null//声明价值
    private var freight: BigDecimal? = null//运费
    private var delivery: BigDecimal? = null //送货费
    private var insurance: BigDecimal? = null//保价费
    private var sms: BigDecimal? = null//短信费
    private var pick: BigDecimal? = null//提货费
    private var other: BigDecimal? = null//其它费
    private var receipt: BigDecimal? = null//签单返回费
    var value: BigDecimal? = null//声明价值
    var all: BigDecimal? = BigDecimal(0)//合计金额
    /**
     * 修改订单的时候，设置字段的访问性
     */
    private fun disableView() {
        // Each lookup is null-checked so the method still works on a layout that lacks some of
        // these views.
        if (findViewById<View>(R.id.entering_ed_wtwaybill) != null) {
            (findViewById<View>(R.id.entering_ed_wtwaybill) as TextView).isEnabled = false
        }
        if (findViewById<View>(R.id.entering_radio_yes) != null) {
            (findViewById<View>(R.id.entering_radio_yes) as RadioButton).isEnabled = false
        }
        if (findViewById<View>(R.id.entering_radio_no) != null) {
            (findViewById<View>(R.id.entering_radio_no) as RadioButton).isEnabled = false
        }
        // edFreight, edValue and the other fee fields stay null until initCostDialog runs. If this
        // is called earlier, the null checks skip them and they stay editable.
        if (edValue != null) {
            edValue!!.isEnabled = false
        }
        // ConsignType "2" locks all consignor fields. Otherwise the code stays editable, and the
        // name and company are locked only when a ConsignerCode already exists.
        if ("2" == MapUtils.getMapValue(map, "ConsignType")) {
            if (findViewById<View>(R.id.entering_tv_fcode) != null) (findViewById<View>(R.id.entering_tv_fcode) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_tv_fname) != null) (findViewById<View>(R.id.entering_tv_fname) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_tv_fhrcom) != null) (findViewById<View>(R.id.entering_tv_fhrcom) as EditText).isEnabled = false
        } else {
            if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "ConsignerCode"))) { //客户编号不为空时
                if (findViewById<View>(R.id.entering_tv_fcode) != null) (findViewById<View>(R.id.entering_tv_fcode) as EditText).isEnabled = true
                if (findViewById<View>(R.id.entering_tv_fname) != null) (findViewById<View>(R.id.entering_tv_fname) as EditText).isEnabled = false
                if (findViewById<View>(R.id.entering_tv_fhrcom) != null) (findViewById<View>(R.id.entering_tv_fhrcom) as EditText).isEnabled = false
            } else {
                if (findViewById<View>(R.id.entering_tv_fcode) != null) (findViewById<View>(R.id.entering_tv_fcode) as EditText).isEnabled = true
                if (findViewById<View>(R.id.entering_tv_fname) != null) (findViewById<View>(R.id.entering_tv_fname) as EditText).isEnabled = true
                if (findViewById<View>(R.id.entering_tv_fhrcom) != null) (findViewById<View>(R.id.entering_tv_fhrcom) as EditText).isEnabled = true
            }
        }
        // A missing OperStatus is read as 110, which leaves the route, goods, pay-type and proxy
        // fields editable; only values above 110 lock them.
        val OperStatus = Integer.parseInt(MapUtils.getMapValue(map, "OperStatus", "110"))
        if (OperStatus > 110) {
            // With PayType "3", the fee fields and the pay-type selector are locked. With any
            // other pay type, "到付" is instead taken out of the choices.
            if("3" == MapUtils.getMapValue(map, "PayType")){
                if (findViewById<View>(R.id.entering_spinner_paystype) != null) (findViewById<View>(R.id.entering_spinner_paystype) as TextView).isEnabled = false
                if (edFreight != null) edFreight!!.isEnabled = false //运费
                if (edPick != null) edPick!!.isEnabled = false //提货费
                if (edReceipt != null) edReceipt!!.isEnabled = false //签单返回
                if (edOther != null) edOther!!.isEnabled = false //其它费
                if (edDelivery != null) edDelivery!!.isEnabled = false //送货费
                if (edInsurance != null) edInsurance!!.isEnabled = false //保价费
                if (edSms != null) edSms!!.isEnabled = false //短信费
            } else if(payTypeList.contains("到付")){
                payTypeList.remove("到付")
                if (payTypeAdapter != null) payTypeAdapter!!.notifyDataSetChanged()
            }
            if (findViewById<View>(R.id.entering_tv_scity) != null) (findViewById<View>(R.id.entering_tv_scity) as TextView).isEnabled = false
            if (findViewById<View>(R.id.entering_tv_gis) != null) (findViewById<View>(R.id.entering_tv_gis) as TextView).isEnabled = false
            if (findViewById<View>(R.id.entering_tv_saddress) != null) (findViewById<View>(R.id.entering_tv_saddress) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_tv_scode) != null) (findViewById<View>(R.id.entering_tv_scode) as EditText).isEnabled = false
            if (findViewById<View>(R.id.textRouteList) != null) (findViewById<View>(R.id.textRouteList) as TextView).isEnabled = false
            if (findViewById<View>(R.id.entering_ed_goodsnumber) != null) (findViewById<View>(R.id.entering_ed_goodsnumber) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_ed_goodswei) != null) (findViewById<View>(R.id.entering_ed_goodswei) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_ed_goodsvo) != null) (findViewById<View>(R.id.entering_ed_goodsvo) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_spinner_hdstype) != null) (findViewById<View>(R.id.entering_spinner_hdstype) as TextView).isEnabled = false
            if (findViewById<View>(R.id.entering_spinner_psstype) != null) (findViewById<View>(R.id.entering_spinner_psstype) as TextView).isEnabled = false
            if (findViewById<View>(R.id.daishou_money) != null) (findViewById<View>(R.id.daishou_money) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_proxy_account) != null) (findViewById<View>(R.id.entering_proxy_account) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_proxy_card) != null) (findViewById<View>(R.id.entering_proxy_card) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_proxy_bank) != null) (findViewById<View>(R.id.entering_proxy_bank) as EditText).isEnabled = false
            if (findViewById<View>(R.id.entering_proxy_period) != null) (findViewById<View>(R.id.entering_proxy_period) as TextView).isEnabled = false
        }
    }

    private var contentLayout: LinearLayout? = null
    /**
     * 初始化运费输入对话框
     */
    private fun initCostDialog() {
        costdialog = MyDialog(this@ChangeYunDanActivity, R.style.dialog_style)
        val inflater = LayoutInflater.from(this@ChangeYunDanActivity)
        val layout = inflater.inflate(R.layout.dialog_enteringcost, null) as View
        costdialog!!.setContentView(layout)
        // The keyboard is closed explicitly, since dismissing the dialog alone does not hide it.
        layout.findViewById<View>(R.id.iv_close).setOnClickListener { v: View? ->
            if (costdialog != null) {
                costdialog!!.dismiss()
            }
            KeyBoardUtil.closeKeybord(v, this@ChangeYunDanActivity)
        }

        //获取布局中的控件 start-------------------------------------------------------------
        dialogLayout = layout.findViewById<View>(R.id.dialog_layout) as RelativeLayout
        contentLayout = layout.findViewById<View>(R.id.content_cost) as LinearLayout
        tvOk = layout.findViewById<View>(R.id.dialog_enteringcost_ok) as TextView

        //获取布局中的控件 end-------------------------------------------------------------
        edDelivery = layout.findViewById<View>(R.id.dialog_enteringcost_delivery) as EditText
        edInsurance = layout.findViewById<View>(R.id.dialog_enteringcost_insurance) as EditText
        edOther = layout.findViewById<View>(R.id.dialog_enteringcost_other) as EditText
        edPick = layout.findViewById<View>(R.id.dialog_enteringcost_pick) as EditText
        edReceipt = layout.findViewById<View>(R.id.dialog_enteringcost_receipt) as EditText
        edSms = layout.findViewById<View>(R.id.dialog_enteringcost_sms) as EditText
        edValue = layout.findViewById<View>(R.id.dialog_enteringcost_value) as EditText
        edFreight = (layout.findViewById<View>(R.id.dialog_enteringcost_freight) as EditText)
        costdialog!!.setAnimationView(dialogLayout, contentLayout)

        //确定
        tvOk?.setOnClickListener { v ->
            freight = if ("" == "${edFreight?.text}") {
                BigDecimal(0)
            } else if (("${edFreight?.text}").toDouble()>0) {
                BigDecimal("${edFreight?.text}")
            } else{
                BigDecimal(0)
            }
            insurance = if ("" == "${edInsurance?.text}") {
                BigDecimal(0)
            } else {
                BigDecimal("${edInsurance?.text}")
            }
            other = if ("" == "${edOther?.text}") {
                BigDecimal(0)
            } else {
                BigDecimal("${edOther?.text}")
            }
            pick = if ("" == "${edPick?.text}") {
                BigDecimal(0)
            } else {
                BigDecimal("${edPick?.text}")
            }
            receipt = if ("" == "${edReceipt?.text}") {
                BigDecimal(0)
            } else {
                BigDecimal("${edReceipt?.text}")
            }
            sms = if ("" == "${edSms?.text}") {
                BigDecimal(0)
            } else {
                BigDecimal("${edSms?.text}")
            }
            value = if ("" == "${edValue?.text}") {
                BigDecimal(0)
            } else {
                BigDecimal("${edValue?.text}")
            }
            delivery = if ("" == "${edDelivery?.text}") {
                BigDecimal(0)
            } else {
                BigDecimal("${edDelivery?.text}")
            }
            // The declared value is not part of the total; it only feeds its own field. For
            // example, freight 100, delivery 20, insurance 5 and the rest blank gives a total of
            // 125. Every operand was assigned just above, so none is null here.
            all = delivery!!.add(insurance).add(other).add(pick).add(receipt).add(sms).add(freight)
            // toPlainString keeps the total free of exponent notation in the field.
            if (findViewById<View>(R.id.entering_ed_freight) != null) {
                (findViewById<View>(R.id.entering_ed_freight) as TextView).text = "${all?.toPlainString()}"
            }
            if (costdialog != null) {
                costdialog!!.dismiss()
            }
            KeyBoardUtil.closeKeybord(v, this@ChangeYunDanActivity)
        }

        // 点击内容区域不关闭对话框
        contentLayout?.setOnClickListener { }
        // The backdrop covers the whole window, so a tap outside the content dismisses the dialog
        // and hides the keyboard. The empty listener on contentLayout consumes taps so they never
        // reach this one.
        dialogLayout!!.setOnClickListener { v ->
            if (costdialog != null) {
                costdialog!!.dismiss()
            }
            KeyBoardUtil.closeKeybord(v, this)
        }
        // A full-screen, bottom-anchored window lets dialogLayout act as a full-screen backdrop
        // while the content sits at the bottom.
        val dialogWindow = costdialog?.window
        val lp = dialogWindow?.attributes
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        costdialog?.window?.attributes = lp
        costdialog!!.setCanceledOnTouchOutside(true)
        costdialog!!.setCanceledOnTouchOutside(true)

        //对话框显示向动画
        costdialog!!.setOnShowListener {
            // The value runs from 1 to 0 over 300 ms, so the content starts one full height below
            // its place and slides up while the backdrop's alpha rises from 0. If the height is
            // still 0 before layout, there is no offset.
            val animator = ValueAnimator.ofFloat(1f, 0f).setDuration(300)
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                contentLayout?.translationY = (contentLayout?.height ?: 0) * value
                (dialogLayout?.background as ColorDrawable).setAlpha(((1 - value) * 256).toInt())
            }
            animator.start()
        }
    }

    /**
     * Refills the inputs from the last confirmed amounts before showing. A field whose amount is
     * still null, because OK was never pressed, keeps its current text.
     */
    private fun costDialog() {
        if(delivery!=null){
            edDelivery?.setText(delivery.toString())
        }
        if(insurance!=null){
            edInsurance?.setText(insurance.toString())
        }
        if(other!=null){
            edOther?.setText(other.toString())
        }
        if(pick!=null){
            edPick?.setText(pick.toString())
        }
        if(receipt!=null){
            edReceipt?.setText(receipt.toString())
        }
        if(sms!=null){
            edSms?.setText(sms.toString())
        }
        if(value!=null){
            edValue?.setText(value.toString())
        }
        if(freight!=null){
            edFreight?.setText(freight.toString())
        }

        // The dialog is shown first, so the keyboard opens against the dialog's freight input.
        costdialog?.show()
        (findViewById<View>(R.id.entering_ed_freight) as TextView).isFocusable = true
        (findViewById<View>(R.id.entering_ed_freight) as TextView).isFocusableInTouchMode = true
        (findViewById<View>(R.id.entering_ed_freight) as TextView).requestFocus()
        KeyBoardUtil.openKeybord(edFreight, this)
    }

}
