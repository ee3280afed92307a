/*
 * Collects an entry's fee amounts, remark text and parcel dimensions through three dialogs, and
 * writes each result into a view of the activity's own layout. The fee dialog is filled from the
 * BigDecimal fields held on the activity. Its confirm handler parses every box back into those
 * fields, sums them into all and shows the plain-string total. The remark dialog shows remarkList
 * through MyAdapter, toggles each row's ischeck string on tap and joins the checked texts with the
 * typed one. The volume dialog multiplies three dimensions into the goods volume box, and each
 * builder creates a new dialog object on every call and shows it at once.
 */
package com.bridanex.ztfbos.entering

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView.OnItemClickListener
import android.widget.BaseAdapter
import android.widget.CheckBox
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
import com.bridanex.ztfbos.util.KeyBoardUtil
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.widget.MyDialog
import java.math.BigDecimal

/**
 * Fee values persist in the fields below across openings of the fee dialog, so reopening it shows
 * the last confirmed amounts.
 */
class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    private   var costDialog: MyDialog? = null
    private var remarkDialog: MyDialog? = null
    /**
     * Created anew in remarkDialog; the item click listener calls notifyDataSetChanged on it after
     * toggling a row.
     */
    private var myadapter: MyAdapter? = null
    /**
     * Shared by the adapter and the remark dialog; each row's ischeck holds the string "true" or
     * "false", not a Boolean.
     */
    private val remarkList: ArrayList<RemarkBean> = arrayListOf()
    private var freight: BigDecimal? = null//运费费用
    private var insurance: BigDecimal? = null//保险费用
    private var other: BigDecimal? = null//其他费用
    private var pick: BigDecimal? = null//上门提货费用
    private var receipt: BigDecimal? = null//签单返回费用
    private var sms: BigDecimal? = null//短信通知费用
    private var delivery: BigDecimal? = null//货到付款费用
    var value: BigDecimal? = null//声明价值
    var all: BigDecimal? = BigDecimal(0)//所有费用之和
    private var allRemark = ""//备注
    /**
     * Source of the DeclaredExpense prefill for the declared value box.
     */
    private var map: MutableMap<String, String>? = null
    /**
     * Kept as a field rather than a local so costDialog35 can read the declared value box, which
     * is not passed to it as a parameter.
     */
    private var edValue: EditText? = null
    /**
     * Volume dialog, replaced each time myDialog runs; myDialog48 dismisses it after a successful
     * calculation.
     */
    private var dialog: Dialog? = null



    /**
     * Builds and shows the bottom fee dialog; it looks up entering_ed_freight in the activity
     * layout, so that layout must already be set.
     */
    private fun costDialog(){
        this.costDialog = MyDialog(this, R.style.dialog_style)
        val dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_enteringcost, null)
        this.costDialog?.setContentView(dialogview)
        val dialogCloseBtn = dialogview.findViewById<View>(R.id.iv_close)

        // 设置 Dialog 的 OnClickListener
        dialogCloseBtn.setOnClickListener {v->
            this.costDialog?.dismiss()
            KeyBoardUtil.closeKeybord(v, this)
        }

        val dialogLayout = dialogview.findViewById<RelativeLayout>(R.id.dialog_layout)
        val dialogContent = dialogview.findViewById<LinearLayout>(R.id.content_cost)
        val dialog_enteringcost_ok = dialogview.findViewById<TextView>(R.id.dialog_enteringcost_ok)
        val dialog_enteringcost_delivery =
            dialogview.findViewById<EditText>(R.id.dialog_enteringcost_delivery)
        val dialog_enteringcost_insurance =
            dialogview.findViewById<EditText>(R.id.dialog_enteringcost_insurance)
        val dialog_enteringcost_other =
            dialogview.findViewById<EditText>(R.id.dialog_enteringcost_other)
        val dialog_enteringcost_pick =
            dialogview.findViewById<EditText>(R.id.dialog_enteringcost_pick)
        val dialog_enteringcost_receipt =
            dialogview.findViewById<EditText>(R.id.dialog_enteringcost_receipt)
        val dialog_enteringcost_sms = dialogview.findViewById<EditText>(R.id.dialog_enteringcost_sms)
        edValue = dialogview.findViewById<EditText>(R.id.dialog_enteringcost_value)
        // The map prefill comes first; the value line below overwrites it when value is already
        // set, so a confirmed declared value wins over the map.
        edValue?.setText(MapUtils.getMapValue(map, "DeclaredExpense"))
        val dialog_enteringcost_freight =
            dialogview.findViewById<EditText>(R.id.dialog_enteringcost_freight)
        costDialog?.setAnimationView(dialogLayout, dialogContent)
        // Each box is filled only for a non-null field; on a first opening all are null, so the
        // boxes stay empty and only the declared value may come from the map.
        delivery?.run { dialog_enteringcost_delivery.setText(delivery.toString()) }
        insurance?.run { dialog_enteringcost_insurance.setText(insurance.toString()) }
        other?.run { dialog_enteringcost_other.setText(other.toString()) }
        pick?.run { dialog_enteringcost_pick.setText(pick.toString()) }
        receipt?.run { dialog_enteringcost_receipt.setText(receipt.toString()) }
        sms?.run { dialog_enteringcost_sms.setText(sms.toString()) }
        value?.run { edValue?.setText(value.toString()) }
        freight?.run { dialog_enteringcost_freight.setText(freight.toString()) }





        dialog_enteringcost_ok.setOnClickListener {
            //取值并dismiss
           costDialog35(dialog_enteringcost_freight,dialog_enteringcost_insurance,dialog_enteringcost_other,dialog_enteringcost_pick,dialog_enteringcost_receipt,dialog_enteringcost_sms,dialog_enteringcost_delivery,it)


        }
        // Clicks inside the content are consumed here so they do not reach dialogLayout, whose
        // listener dismisses.
        dialogContent.setOnClickListener {
            //阻止点击内容关闭dialog
           costDialog36(it)
         }
        // dialogLayout fills the window, so a tap on any of its area not covered by the content
        // dismisses the dialog and hides the keyboard.
        dialogLayout.setOnClickListener { v ->
            //点击对话框外的区域关闭对话框
            this.costDialog?.dismiss()
            KeyBoardUtil.closeKeybord(v, this)
        }
        //设置显示在下方
        val lp = costDialog?.window?.attributes
          // Full-size window anchored to the bottom; the visible sheet is dialogContent inside the
          // full-screen dialogLayout.
          lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        costDialog?.window?.attributes = lp
        costDialog?.setCanceledOnTouchOutside(true)

        //设置Dialog出现时的动画
        costDialog?.setOnShowListener { dialog ->
            //首先为整个Dialog背景设置一个透明度动画，也可以不使用Dialog的setCanceledOnTouchOutside实现点击对话框外取消对话框
            val backGroundColorAnimator: ValueAnimator =
                ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300)
            // The animated value falls from 1 to 0 over 300 ms. translationY starts one content
            // height down and reaches 0, sliding the sheet up, while the backdrop alpha rises;
            // halfway, ratio 0.5 gives half the height of translation and alpha 128.
            backGroundColorAnimator
                .addUpdateListener { valueAnimator ->
                    val ratioValue =
                        valueAnimator.animatedValue as Float
                    dialogContent.translationY = ratioValue * dialogContent.height
                    // The cast assumes dialogLayout's background is a ColorDrawable; any other
                    // drawable type throws ClassCastException.
                    val background = dialogLayout.background as ColorDrawable
                    background.alpha = (
                            256 * (1 - ratioValue)
                            ).toInt()
                }
            backGroundColorAnimator.interpolator = AccelerateDecelerateInterpolator()
            backGroundColorAnimator.start()
        }
        //显示Dialog
        costDialog?.show()
        // Focus moves to the activity's freight view while the keyboard is opened for the dialog's
        // freight box.
        findViewById<TextView>(R.id.entering_ed_freight).isFocusable = true
        findViewById<TextView>(R.id.entering_ed_freight).isFocusableInTouchMode = true
        findViewById<TextView>(R.id.entering_ed_freight).requestFocus()
        KeyBoardUtil.openKeybord(dialog_enteringcost_freight, this)
    }


    /**
     * Parses all eight boxes, with an empty box counting as zero, then sums seven of them into all
     * and shows the total; the declared value is stored in value but not added. Only freight is
     * clamped: a freight of 0 or below becomes 0, while other boxes keep negatives. On a
     * NumberFormatException the method returns before dismissing, so the dialog stays open, and
     * fields assigned before the bad box keep their new values.
     */
    private fun costDialog35(dialog_enteringcost_freight:EditText,dialog_enteringcost_insurance:EditText,dialog_enteringcost_other:EditText,dialog_enteringcost_pick:EditText,dialog_enteringcost_receipt:EditText,dialog_enteringcost_sms:EditText,dialog_enteringcost_delivery:EditText,it: View) {
        try {
         freight = if ("" == dialog_enteringcost_freight.text.toString()) {
            BigDecimal(0)
        }else{
            if ( dialog_enteringcost_freight.text.toString().toDouble()>0) {
            BigDecimal(dialog_enteringcost_freight.text.toString())
            } else BigDecimal(0)
         }
          insurance = if ("" == dialog_enteringcost_insurance.text.toString()) {
            BigDecimal(0)
        } else {
            BigDecimal(dialog_enteringcost_insurance.text.toString())
        }
         other = if ("" == dialog_enteringcost_other.text.toString()) {
            BigDecimal(0)
        } else {
            BigDecimal(dialog_enteringcost_other.text.toString())
        }
         pick = if ("" == dialog_enteringcost_pick.text.toString()) {
            BigDecimal(0)
        } else {
            BigDecimal(dialog_enteringcost_pick.text.toString())
        }
         receipt = if ("" == dialog_enteringcost_receipt.text.toString()) {
            BigDecimal(0)
        } else {
            BigDecimal(dialog_enteringcost_receipt.text.toString())
        }
         sms = if ("" == dialog_enteringcost_sms.text.toString()) {
            BigDecimal(0)
        } else {
            BigDecimal(dialog_enteringcost_sms.text.toString())
        }
          value = if ("" == edValue?.text.toString()) {
            BigDecimal(0)
        } else {
            BigDecimal(edValue?.text.toString())
        }
              delivery = if ("" == dialog_enteringcost_delivery.text.toString()) {
            BigDecimal(0)
        } else {
            BigDecimal(dialog_enteringcost_delivery.text.toString())
        }
         // delivery is non-null here after its assignment above, so the chain always yields a sum.
         // Example: freight "10", insurance "2.50" and the rest empty give 12.50, shown as
         // "12.50".
         all = delivery?.add(insurance)?.add(other)?.add(pick)?.add(receipt)?.add(sms)?.add(freight)
        findViewById<TextView>(R.id.entering_ed_freight)?.text = all?.toPlainString() ?: ""
        } catch (e: NumberFormatException) {
            return
        }
        // Reached only when every box parsed.
        this.costDialog?.dismiss()
        KeyBoardUtil.closeKeybord(it, this)

    }

    /**
     * Both the original content listener and the empty one set here consume the click, so taps on
     * the content never reach dialogLayout's dismiss handler.
     */
    private fun costDialog36(it: View) {
        //阻止点击内容关闭dialog

      it.setOnClickListener { }

    }
    /**
     * Builds and shows the bottom remark dialog over remarkList; the choice is written into
     * entering_tv_remrak only on submit.
     */
    private fun remarkDialog() {
        this.remarkDialog = MyDialog(this, R.style.dialog_style)
        val dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_remark, null)
        this.remarkDialog?.setContentView(dialogview)
        val dialogCloseBtn = dialogview.findViewById<View>(R.id.iv_close)

        // 设置 Dialog 的 OnClickListener
        dialogCloseBtn.setOnClickListener { this.remarkDialog?.dismiss() }
        val dialogLayout = dialogview.findViewById<RelativeLayout>(R.id.dialog_layout)
        val dialogContent = dialogview.findViewById<LinearLayout>(R.id.content_weivo)
        val ListView = dialogview.findViewById<ListView>(R.id.dialog_remark_listview)
        val ed = dialogview.findViewById<EditText>(R.id.dialog_remark_ed)
        val sub = dialogview.findViewById<TextView>(R.id.dialog_remark_ok)
        myadapter = MyAdapter()
        ListView.adapter = myadapter
        // A tap on a row flips its ischeck string, with any value other than "true" becoming
        // "true"; the list is then redrawn so the checkbox follows.
        ListView.onItemClickListener =
            OnItemClickListener { adapterView, view, i, l ->
                remarkList[i].run {
                    ischeck = if ("true" == remarkList[i].ischeck) {
                        "false"
                    } else "true"
                }
                myadapter?.notifyDataSetChanged()
            }
          remarkDialog?.setAnimationView(dialogLayout, dialogContent)
        sub.setOnClickListener {
            // Checked rows are joined in list order, each wrapped in 【】 and separated by commas,
            // and the typed text is appended last. Example: rows A and B checked with "C" typed
            // gives "【A】,【B】,【C】"; with nothing checked or typed, the view is set to an empty
            // string.
            for (i in 0 until remarkList.size) {
                if ("true" == remarkList[i].ischeck) {
                    val str = "【${remarkList[i].conten}】"
                    allRemark = if ("" == allRemark) "$str" else "$allRemark,$str"
                }
            }
            if ("" != ed.text.toString()) {
                val str = "【${ed.text}】"
                allRemark = if ("" != allRemark) "$allRemark,$str" else "$str"

            }
            findViewById<TextView>(R.id.entering_tv_remrak)?.text = ""
            findViewById<TextView>(R.id.entering_tv_remrak)?.text = allRemark

            // All checks and allRemark are reset after writing, so the next opening starts
            // unchecked and a new submit replaces the shown text rather than appending to it.
            for (i in 0 until remarkList.size) {
                remarkList[i].run {
                    ischeck = "false"
                }
            }


                allRemark = ""
                remarkDialog?.dismiss()


        }
        // The empty listener consumes taps on the content so they do not reach dialogLayout's
        // dismiss handler.
        dialogContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //阻止点击内容关闭dialog

            }
        })
        dialogLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //点击对话框外的区域关闭对话框
                remarkDialog?.dismiss()
            }
        })
        //设置显示在下方
        if (remarkDialog?.getWindow() != null) {
            if (remarkDialog?.getWindow()?.getAttributes() != null) {
                val lp = remarkDialog?.getWindow()?.getAttributes()
                if (lp != null) {
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT
                }
                if (lp != null) {
                    lp.gravity = Gravity.BOTTOM
                }
                if (lp != null) {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                }
                remarkDialog?.getWindow()?.setAttributes(lp)
            }
        }
        remarkDialog?.setCanceledOnTouchOutside(true)

        //设置Dialog出现时的动画
        remarkDialog?.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                //首先为整个Dialog背景设置一个透明度动画，也可以不使用Dialog的setCanceledOnTouchOutside实现点击对话框外取消对话框
                val backGroundColorAnimator: ValueAnimator =
                    ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300)
                // Same slide-up and backdrop fade as the fee dialog, with the ratio running from 1
                // to 0 over 300 ms.
                backGroundColorAnimator
                    .addUpdateListener(object :
                        AnimatorUpdateListener {
                        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                            val ratioValue =
                                valueAnimator.animatedValue as Float
                            dialogContent.setTranslationY(ratioValue * dialogContent.getHeight())
                            val background = dialogLayout.background as ColorDrawable
                                background.alpha = (
                                        256 * (1 - ratioValue)
                                        ).toInt()

                        }
                    })
                backGroundColorAnimator.interpolator = AccelerateDecelerateInterpolator()
                backGroundColorAnimator.start()
            }
        })
        //显示Dialog
        remarkDialog?.show()
    }



    /**
     * Builds and shows the volume dialog centered vertically at 0.3 of the screen height and the
     * full screen width; the suppression covers the deprecated defaultDisplay and getSize calls.
     */
    @Suppress("DEPRECATION")
    private fun myDialog() {
       this. dialog = Dialog(this, R.style.FullHeightDialog)
           dialog?.setContentView(R.layout.dialog_enyering_vo)
        val dialog_vo_close:ImageView? =  dialog?.findViewById(R.id.dialog_vo_close)
       val dialog_vo_breadth:EditText? =  dialog?.findViewById(R.id.dialog_vo_breadth)
       val dialog_vo_hei:EditText? =  dialog?.findViewById(R.id.dialog_vo_hei)
       val dialog_vo_wi:EditText? =  dialog?.findViewById(R.id.dialog_vo_wi)
      val dialog_vo_sub:TextView? =  dialog?.findViewById(R.id.dialog_vo_sub)
       dialog_vo_close?.setOnClickListener {
           dialog?.dismiss()
       }
       dialog_vo_sub?.setOnClickListener {
           myDialog48(dialog_vo_wi,dialog_vo_breadth,dialog_vo_hei,this,it)
       }
      // The WRAP_CONTENT size set here is overridden by the screen-based size applied below.
      dialog?.window?.run {
          val layoutParams = this.attributes
          layoutParams.height =
              WindowManager.LayoutParams.WRAP_CONTENT
          layoutParams.width =
              WindowManager.LayoutParams.WRAP_CONTENT
          this.setLayout(
              layoutParams.width,
              layoutParams.height
          )
      }
        // 垂直居中显示
             dialog?.window?.setGravity(Gravity.CENTER_VERTICAL)
        val display = windowManager.defaultDisplay
        val lp = dialog?.window?.attributes
        val outSize = Point()
        // Example: a 1080 by 1920 screen gives a 1080 by 576 dialog.
        display.getSize(outSize)
        // 高度设置为屏幕的0.3，根据实际情况调整
        lp?.height=  (outSize.y * 0.3).toInt()
        // 宽度设置为屏幕宽度
        lp?.width= outSize.x
        // 将属性设置给窗体
       dialog?.window?.attributes = lp
        // 显示对话框
       dialog?.show()
    }

    /**
     * Fields are checked in the order length, width, height, and only the first empty one is
     * reported by toast. The context parameter is only used to close the keyboard.
     */
    private fun myDialog48(dialog_vo_wi: EditText?, dialog_vo_breadth: EditText?, dialog_vo_hei: EditText?, context: EnteringAty, it: View) {
        when {
            "" == dialog_vo_wi?.text.toString() -> AppContext.showToast("请输入长度")
            "" == dialog_vo_breadth?.text.toString() -> AppContext.showToast("请输入宽度")
            "" == dialog_vo_hei?.text.toString() -> AppContext.showToast("请输入高度")
            else -> {
                // Volume is length × width × height, written in Double's string form: 2 × 1.5 × 1
                // gives "3.0". A field that is not a number, such as ".", leaves the dialog open.
                val volume = try {
                    // Each dimension goes through Float before Double, so 0.1 enters as about
                    // 0.1000000015 and the written volume carries that float rounding.
                    BigDecimal(dialog_vo_wi?.text.toString().toFloat().toDouble())
                        .multiply(BigDecimal(dialog_vo_breadth?.text.toString().toFloat().toDouble()))
                        .multiply(BigDecimal(dialog_vo_hei?.text.toString().toFloat().toDouble())).toDouble()
                } catch (e: NumberFormatException) {
                    return
                }
                // Writes into the activity's goods volume box, not into the dialog.
                findViewById<EditText>(R.id.entering_ed_goodsvo)?.setText("" + volume)
                this.dialog?.dismiss()
                KeyBoardUtil.closeKeybord(it, context)
            }
        }
    }


    /**
     * Adapter over remarkList; positions map directly to list indexes and item ids.
     */
    inner class MyAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return remarkList.size
        }

        override fun getItem(i: Int): Any {
            return remarkList[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, parent: ViewGroup?): View? {
            val holder: ViewHolder
            var view = view
            // A new row inflates the item layout and stores its ViewHolder in the tag; a recycled
            // row reads the holder back and skips the view lookups.
            if (view == null) {
                holder = ViewHolder()
                view = View.inflate(this@EnteringAty, R.layout.item_remarklistview, null)
                holder.tv_item = view.findViewById<View>(R.id.item_remark_tv) as TextView
                holder.cb_item = view.findViewById<View>(R.id.item_remark_cb) as CheckBox
                view.setTag(holder)
            } else {
                holder = view.tag as ViewHolder
            }
            holder.tv_item!!.text = remarkList[i].conten
            // The checkbox follows ischeck, and the write-back below turns any value other than
            // "true" into "false", so drawing a row can change the list's data.
            holder.cb_item!!.isChecked = "true" == remarkList[i].ischeck
            if (holder.cb_item!!.isChecked) {
                remarkList[i].run {
                    ischeck = "true"
                }
            } else {
                remarkList[i].run {
                    ischeck = "false"
                }
            }
            return view
        }

        /**
         * Holds the row's text and checkbox views, set once per inflated row.
         */
        inner class ViewHolder {
            var tv_item: TextView? = null
            var cb_item: CheckBox? = null
        }
    }



}
