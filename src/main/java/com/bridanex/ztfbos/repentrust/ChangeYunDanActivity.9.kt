package com.bridanex.ztfbos.repentrust

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.RemarkBean
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.widget.MyDialog
import java.math.BigDecimal
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

// This file holds part of the class ChangeYunDanActivity: the remark picker dialog,
// the volume input dialog, and the lookups of consigner and consignee by code.
// Members used here but declared in other parts:
//   fun setContract(isContract: Int)
//   fun requestGisInfo(address: String, updateGisInfo: Boolean, routingInfo: Boolean)
//   fun remarkDialogLambda38(view: View)
//   class RemarkAdapter : BaseAdapter
class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {




    private var dialog: Dialog? = null
    private var map: Map<String, String>? = null
    //备注的适配器
    private var remarkAdapter: RemarkAdapter? = null
    //备注的对话框
    private var remarkdialog: MyDialog? = null
    //备注
    private val remarklist = ArrayList<RemarkBean>()
    // 代码对应的ID
    private var consignerID: String? = ""
    private var consigneeID: String? = ""
    //寄件人和收件人的是否手动输入
    var isUserInput = true

    private var allremark = ""

    private fun remarkDialog() {
        remarkdialog = MyDialog(this, R.style.dialog_style)
        val inflater = LayoutInflater.from(this)
        val v = inflater.inflate(R.layout.dialog_remark, null)
        remarkdialog?.setContentView(v)


        //关闭
        val guanbi = v.findViewById<View>(R.id.iv_close)
        guanbi.setOnClickListener { remarkdialog?.dismiss() }


        val layout = v.findViewById<View>(R.id.dialog_layout) as RelativeLayout

        //内容父布局
        val content = v.findViewById<View>(R.id.content_weivo) as LinearLayout


        //listview
        val lv = v.findViewById<View>(R.id.dialog_remark_listview) as ListView

        //输入框
        val ed = v.findViewById<View>(R.id.dialog_remark_ed) as EditText

        //确定
        val ok = v.findViewById<View>(R.id.dialog_remark_ok) as TextView

        remarkAdapter = RemarkAdapter()
        lv.adapter = remarkAdapter

        // ischeck holds the strings "true"/"false", not a Boolean, so every test compares against
        // "true".
        lv.setOnItemClickListener { _, _, i, _ ->
            if ("true" == remarklist[i].ischeck) {


                remarklist[i].ischeck = "false"
            } else {
                remarklist[i].ischeck = "true"
            }
            remarkAdapter?.notifyDataSetChanged()
        }

        remarkdialog?.setAnimationView(layout, content)

        ok.setOnClickListener {
            // Checked remarks are joined in list order, each wrapped in 【】 and separated by
            // commas. The typed text is appended last: checking "a" and "b" and typing "c" gives
            // "【a】,【b】,【c】".
            for (i in 0 until remarklist.size) {
                if ("true" == remarklist[i].ischeck) {
                    var str = "【" + StringBuilder(remarklist[i].conten) + "】"
                    if ("" == allremark) {
                        allremark = str
                    } else {
                        str = "," + str
                        allremark += str
                    }
                }
            }
            if ("" != ed.text.toString()) {
                var str = "【" + ed.text.toString() + "】"
                if ("" != allremark) {
                    str = "," + str

                }
                allremark += str
            }
            (findViewById<View>(R.id.entering_tv_remrak) as TextView?)?.text = ""
            (findViewById<View>(R.id.entering_tv_remrak) as TextView?)?.text = allremark
            // Checks and the joined text are reset once written, so the next confirm starts empty
            // and replaces the remark view's text rather than adding to it.
            for (i in 0 until remarklist.size) {
                remarklist[i].ischeck = "false"
            }
            allremark = ""
            remarkdialog?.dismiss()
        }
        // content has its own click listener, so taps inside it are consumed and do not reach
        // layout's listener, which dismisses the dialog.
        content.setOnClickListener { remarkDialogLambda38(it) }
        layout.setOnClickListener { remarkdialog?.dismiss() }

        val alp = remarkdialog?.window?.attributes

        // The window fills the screen and sits at the bottom, so layout acts as the dimmed
        // backdrop and content is the sheet inside it.
        alp?.height = WindowManager.LayoutParams.MATCH_PARENT
        alp?.gravity = Gravity.BOTTOM
        alp?.width = WindowManager.LayoutParams.MATCH_PARENT
        remarkdialog?.window?.attributes = alp
        remarkdialog?.setCanceledOnTouchOutside(true)
        remarkdialog?.setCanceledOnTouchOutside(true)
        remarkdialog?.setOnShowListener {
            // Over 300 ms, value falls from 1 to 0, so content slides up from one full height
            // below its place while the backdrop's alpha rises from 0.
            val animator = ValueAnimator.ofFloat(1.0f, 0f).setDuration(300)
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                content.translationY = content.height * value
                (layout.background as ColorDrawable).alpha = (256 * (1 - value)).toInt()
            }
            animator.start()
        }


        remarkdialog?.show()

    }

    private fun myDialog() {
        dialog = Dialog(this, R.style.FullHeightDialog)
        dialog?.setContentView(R.layout.dialog_enyering_vo)
        val iv = dialog?.findViewById<View>(R.id.dialog_vo_close) as ImageView

        val breadth = dialog?.findViewById<View>(R.id.dialog_vo_breadth) as EditText
        val hei = dialog?.findViewById<View>(R.id.dialog_vo_hei) as EditText
        val wi = dialog?.findViewById<View>(R.id.dialog_vo_wi) as EditText

        val sub = dialog?.findViewById<View>(R.id.dialog_vo_sub) as TextView
        iv.setOnClickListener { dialog?.dismiss() }

        // Only empty fields are rejected here. Length, width and height are checked in that order,
        // and the first empty one stops the submit with its own toast.
        sub.setOnClickListener(View.OnClickListener {
            if ("" == wi.text.toString()) {
                AppContext.showToast("请输入长度")
                return@OnClickListener
            } else if ("" == breadth.text.toString()) {
                AppContext.showToast("请输入宽度")
                return@OnClickListener
            } else if ("" == hei.text.toString()) {
                AppContext.showToast("请输入高度")
                return@OnClickListener
            }
            val a = java.lang.Float.valueOf(java.lang.Float.parseFloat(wi.text.toString()))!!
            val b = java.lang.Float.valueOf(java.lang.Float.parseFloat(breadth.text.toString()))!!
            val c = java.lang.Float.valueOf(java.lang.Float.parseFloat(hei.text.toString()))!!

            val bd_a = BigDecimal(a.toString())
            val bd_b = BigDecimal(b.toString())
            val bd_c = BigDecimal(c.toString())

            // Multiplying BigDecimals built from each Float's decimal string avoids binary
            // rounding in the product: 0.1 × 0.2 × 0.3 gives exactly 0.006 before the conversion
            // to Double.
            val num = bd_a.multiply(bd_b).multiply(bd_c).toDouble()
            val tv_goodsvo = findViewById<View>(R.id.entering_ed_goodsvo) as EditText?
            tv_goodsvo?.setText("" + num.toString())

            dialog?.dismiss()
        })

        val dialogWindow1 = dialog?.window
        val layoutParams1 = dialogWindow1?.attributes

        layoutParams1?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams1?.width = WindowManager.LayoutParams.WRAP_CONTENT
        // These wrap-content sizes are overwritten below: the dialog ends up full screen width and
        // 30% of screen height, for example 576 px on a 1920 px tall display.
        dialogWindow1?.setLayout(layoutParams1?.width ?: 0, layoutParams1?.height ?: 0)
        dialog?.window?.setGravity(Gravity.CENTER_VERTICAL)
        val d = windowManager.defaultDisplay
        val p = dialog?.window?.attributes

        val size = Point()
        d.getSize(size)
        p?.height = (size.y * 0.3).toInt()
        p?.width = size.x
        dialog?.window?.attributes = p
        dialog?.show()
    }

    private fun requestConsignerByCode(code: String) {
        // If building the JSON fails, json stays "" and the request is still posted with an empty
        // body.
        var json = ""
        try {
            val codeJson = JSONObject()
            codeJson.put("Code", code)
            codeJson.put("StationID", AppContext.getInstance().getProperty("StationID"))
            json = codeJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val cb: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // The wait dialog is hidden before the empty check, so it closes on both the
                // not-found and the found paths.
                hideWaitDialog()
                // An empty response means the code matched nothing. The code field is cleared and
                // no other field is touched.
                if ("" == response) {
                    AppContext.showToast("未查询到此简码")
                    val consignername = findViewById<View>(R.id.entering_tv_fcode) as EditText?
                    consignername?.setText("")
                    return
                }
                val map = JSONUtils.parseKeyAndValueToMap(response)
                // isUserInput is false only while the name is set, so code reacting to that field
                // can tell this change came from the lookup and not from typing.
                isUserInput = false
                (findViewById<View>(R.id.entering_tv_fname) as EditText?)?.setText(map!!["ConsignerName"])
                isUserInput = true
                (findViewById<View>(R.id.entering_tv_fphone) as EditText?)?.setText(map!!["ConsignerMobile"])
                (findViewById<View>(R.id.entering_tv_faddress) as EditText?)?.setText(map!!["ConsignerAddress"])
                consignerID = map!!["ConsignerID"]
                (findViewById<View>(R.id.entering_tv_fhrcom) as EditText?)?.setText(map!!["ConsignerCompany"])
                (findViewById<View>(R.id.entering_tv_flinephone) as EditText?)?.setText(MapUtils.getMapValue(map!!, "ConsignerTelPhone"))
                // Runs after every field and consignerID are filled from the response.
                setContract(1)
            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetConsignerByCode", json, cb)
    }

    private fun requestConsigneeByCode(code: String) {
        var json = ""
        try {
            val codeJson = JSONObject()
            codeJson.put("Code", code)
            codeJson.put("StationID", AppContext.getInstance().getProperty("StationID"))
            json = codeJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val cb: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if ("" == response) {
                    AppContext.showToast("未查询到此简码")
                    val consigneename = findViewById<View>(R.id.entering_tv_scode) as EditText?
                    consigneename?.setText("")
                    return
                }
                val map = JSONUtils.parseKeyAndValueToMap(response)
                isUserInput = false
                (findViewById<View>(R.id.entering_tv_sname) as EditText?)?.setText(map!!["ConsigneeName"])
                isUserInput = true
                (findViewById<View>(R.id.entering_tv_sphone) as EditText?)?.setText(map!!["ConsigneeMobile"])
                (findViewById<View>(R.id.entering_tv_saddress) as EditText?)?.setText(map!!["ConsigneeAddress"])
                (findViewById<View>(R.id.entering_tv_shrcom) as EditText?)?.setText(map!!["ConsigneeCompany"])
                (findViewById<View>(R.id.entering_tv_slinephone) as EditText?)?.setText(map!!["ConsigneeTel"])
                consigneeID = map!!["ConsigneeID"]
                // The consignee address from the response is passed on for a GIS lookup with
                // updateGisInfo set; a missing address is sent as "".
                requestGisInfo(map!!["ConsigneeAddress"] ?: "", updateGisInfo = true)
                // The route list is cleared because it belonged to the previous consignee.
                findViewById<TextView>(R.id.textRouteList).text = ""
            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetConsigneeByCode", json, cb)
    }



}
