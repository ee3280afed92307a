/*
 * Shows one activity awaiting audit and lets the reviewer approve or refuse it. The AuditRows
 * record arrives as the "map" intent extra. initActData flattens it into title/content string maps
 * for one recycler and passes its audit history to a second recycler. The screen registers itself
 * with the AuditActLogic singleton in initView and unregisters in onDestroy, so submit results
 * come back through onGetAuditDoSuccess or onGetAuditDoFailed. Pressing agree or refuse stores the
 * choice in clickBtType, and the confirm popup then sends that choice with the typed opinion.
 */
package com.bridanex.ztfbos.audit

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.audit.bean.AuditListResultEntity
import com.bridanex.ztfbos.audit.bean.AuditRows
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow

/**
 * Implements AuditObserver mainly for the submit callbacks; the list-loading callbacks are left
 * empty.
 */
class AuditDetailActivity : BaseActivity(), AuditObserver {
    //是否通过,1 通过,2 拒绝
    private var clickBtType = 0
    private lateinit var contetnDataAdatper: AuditDetailContentAdapter
    private lateinit var historyDataAdapter: AuditDetialHistoryAdapter
    /**
     * Built once in initView and shared by both buttons. Its confirm handler reads clickBtType at
     * click time, so whichever button last opened it decides the result sent.
     */
    private lateinit var mConfirmWindow: InfoPopupWindow
    /**
     * Set once from the intent and then read with !! everywhere, so every later step assumes it
     * holds the record.
     */
    private var mData: AuditRows? = null
    public override fun initView() {
        setContentView(R.layout.activity_audit_act_detial)
        setTitle("活动详情")
        // Registered before any submission can happen so the result has somewhere to arrive;
        // paired with removeObserver in onDestroy.
        AuditActLogic.getInstance().addObserver(this)
        mData = intent.getSerializableExtra("map") as AuditRows
        if (mData == null) {
            AppContext.showToast("数据异常")
            this@AuditDetailActivity.finish()
        }
        mConfirmWindow = InfoPopupWindow(this)
                .setContentGravity(Gravity.CENTER)
                .setContent("确定提交审核意见吗?")
                .setTitle("提示")
                .setRightBtText("确认")
                .setLeftBtText("取消")
                .setLeftBtTextColor(Color.RED)
                .setRightBtClick {
                    // The wait dialog stays up until one of the two submit callbacks hides it.
                    showWaitDialog("正在提交")
                    // Sends the activity id, the reviewer's text, the decision as "1" or "2", and
                    // the creating station's id and name. The result is reported later through the
                    // observer callbacks.
                    AuditActLogic.getInstance().audit(mData!!.id.toString(), (findViewById<View>(R.id.shen_he_input) as EditText).text.toString(),
                            clickBtType.toString(), mData!!.createstationid, mData!!.createstationname)
                    // Dismissed right after sending; the popup plays no part in reporting the
                    // outcome.
                    mConfirmWindow.dismiss()
                }
                .setLeftBtClick { mConfirmWindow.dismiss() }
        // Order matters: the adapters must exist before initActData fills them, and every view
        // lookup depends on setContentView having already inflated the layout.
        initRecylcer()
        initActData()
        initEditext()
        initClick()
    }

    public override fun initData() {}

    public override fun getPermissionsId(): String? {
        return null
    }

    private fun initClick() {
        // Both buttons open the same popup and differ only in the value they store in clickBtType
        // first.
        findViewById<View>(R.id.agree_bt).setOnClickListener(View.OnClickListener {
            //1 通过
            clickBtType = 1
            mConfirmWindow.showPopupWindow()
        })
        findViewById<View>(R.id.refuse_bt).setOnClickListener(View.OnClickListener {
            //2 拒绝
            clickBtType = 2
            mConfirmWindow.showPopupWindow()
        })
    }

    private fun initRecylcer() {
        contetnDataAdatper = AuditDetailContentAdapter(this)
        (findViewById<View>(R.id.audit_act_content_recycler) as RecyclerView).adapter = contetnDataAdatper
        (findViewById<View>(R.id.audit_act_content_recycler) as RecyclerView).layoutManager = LinearLayoutManager(this)
        historyDataAdapter = AuditDetialHistoryAdapter(this)
        (findViewById<View>(R.id.audit_act_history_recycler) as RecyclerView).adapter = historyDataAdapter
        (findViewById<View>(R.id.audit_act_history_recycler) as RecyclerView).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Builds the display rows in a fixed order, each a HashMap with a "title" key and a "content"
     * key, and hands the full list to the content adapter at the end.
     */
    private fun initActData() {
        var list: MutableList<HashMap<String, String>> = ArrayList()
        var map: MutableMap<String, String> = HashMap()
        map["title"] = "活动类型:"
        map["content"] = "网点活动"
        list.add(map as HashMap<String, String>)
        // A fresh map is needed for each row; reusing one instance would make every list entry
        // show the last values written.
        map = HashMap()
        map["title"] = "活动名称:"
        map["content"] = mData!!.activityname
        list.add(map as HashMap<String, String>)
        map = HashMap()
        map["title"] = "活动时间:"
        // Start and end times are both formatted as yyyy-MM-dd and joined with " 至 ".
        map["content"] = TimeUtil.getTimeStmpByJavaScript(mData!!.starttime, "yyyy-MM-dd").toString() + " 至 " + TimeUtil.getTimeStmpByJavaScript(mData!!.endtime, "yyyy-MM-dd")
        list.add(map as HashMap<String, String>)
        map = HashMap()
        map["title"] = "活动发起分拨:"
        map["content"] = mData!!.stationname
        list.add(map as HashMap<String, String>)
        // Each participation range yields two rows, its joined station names and its starting
        // volume, both numbered from 1.
        for ((index, partakerange) in mData!!.partakerange.withIndex()) {
            map = HashMap()
            map["title"] = "参与范围" + (index + 1) + ":"
            for ((index1, partakerangestation) in partakerange.partakerangestation.withIndex()) {
                // Each step appends to the content already in the map, and only the last station
                // skips the trailing comma, so stations A, B and C read "A,B,C".
                if (index1 == partakerange.partakerangestation.size - 1) {
                    map.put("content", MapUtils.getMapValue(map, "content") + partakerangestation.stationname)
                } else {
                    map.put("content", MapUtils.getMapValue(map, "content") + partakerangestation.stationname + ",")
                }
            }
            list.add(map as HashMap<String, String>)
            map = HashMap()
            map["title"] = "优惠起步货量" + (index + 1)
            // For example, a limit of 500 with unitid 2 shows as 500kg; any other unitid shows m³.
            map["content"] = partakerange.discountstartlimit.toString() + "" + getQiBuUnit(partakerange.unitid)
            list.add(map as HashMap<String, String>)
        }
        map = HashMap()
        map["title"] = "优惠范围:"
        // Each entry joins province, city, county and street with no spaces, and entries are
        // separated by commas with none after the last.
        for ((index, discountrange) in mData!!.discountrange.withIndex()) {
            if (index == mData!!.discountrange.size - 1) {
                map.put("content", MapUtils.getMapValue(map, "content") + discountrange.province + discountrange.city + discountrange.county + discountrange.street)
            } else {
                map.put("content", MapUtils.getMapValue(map, "content") + discountrange.province + discountrange.city + discountrange.county + discountrange.street + ",")
            }
        }
        list.add(map as HashMap<String, String>)
        map = HashMap()
        map["title"] = "优惠方式:"
        map["content"] = mData!!.discounttypename
        list.add(map as HashMap<String, String>)
        map = HashMap()
        map["title"] = "日周期:"
        val periods = TimeUtil.getTimeStmpByJavaScript(mData!!.dailycycle, "yyyy-MM-dd")
        map["content"] = periods
        list.add(map as HashMap<String, String>)
        map = HashMap()
        map["title"] = "单票使用条件:"
        // A condition is appended only when its field is non-empty. A start and an end value are
        // joined with "-", and the end adds a trailing comma, so a settlement weight from 10 to 20
        // reads 结算重量满10kg-20kg,.
        val use = StringBuilder()
        if (!mData!!.transferfee.isNullOrEmpty()) {
            use.append("中转费满" + mData!!.transferfee)
            use.append(",")
        }
        if (!mData!!.settlementweightstart.isNullOrEmpty()) {
            use.append("结算重量满" + mData!!.settlementweightstart + "kg")
        }
        if (!mData!!.settlementweightend.isNullOrEmpty()) {
            use.append("-")
            use.append(mData!!.settlementweightend + "kg")
            use.append(",")
        }
        if (!mData!!.actualvolumestart.isNullOrEmpty()) {
            use.append("实际体积" + mData!!.actualvolumestart + "m³")
        }
        if (!mData!!.actualvolumeend.isNullOrEmpty()) {
            use.append("-")
            use.append(mData!!.actualvolumeend + "m³")
            use.append(",")
        }
        if (!mData!!.producttypename.isNullOrEmpty()) {
            use.append("产品类型:" + mData!!.producttypename)
            use.append(",")
        }
        if (!mData!!.actualweightstart.isNullOrEmpty()) {
            use.append("实际重量" + mData!!.actualweightstart + "kg")
        }
        if (!mData!!.actualweightend.isNullOrEmpty()) {
            use.append("-")
            use.append(mData!!.actualweightend + "kg")
            use.append(",")
        }
        if (!mData!!.actualpiecestart.isNullOrEmpty()) {
            use.append("实际件数" + mData!!.actualpiecestart + "件")
        }
        if (!mData!!.actualpieceend.isNullOrEmpty()) {
            use.append("-")
            use.append(mData!!.actualpieceend + "件")
        }
        map["content"] = use.toString()
        LogUtil.e(use)
        list.add(map as HashMap<String, String>)
        map = HashMap()
        map["title"] = "优惠值:"
        // Up to three tiers are listed, and a tier appears only when its range end is above zero.
        // Each tier ends with a line break. Tier 1 sets the content directly, while tiers 2 and 3
        // append to whatever is already there.
        if (mData!!.rangeend1 > 0) {
            map.put("content", "优惠值1:" + mData!!.rangestart1 + getYouHuiZhiUnit(mData!!.rangeunit1) + "-" + mData!!.rangeend1 + getYouHuiZhiUnit(mData!!.rangeunit1) + "  " + mData!!.rangediscountvalue1 + "元" + "  上限" + mData!!.rangeupperlimit1 + "元/票 " + "\n")
        }
        if (mData!!.rangeend2 > 0) {
            map.put("content", MapUtils.getMapValue(map, "content") + "优惠值2:" + mData!!.rangestart2 + getYouHuiZhiUnit(mData!!.rangeunit2) + "-" + mData!!.rangeend2 + getYouHuiZhiUnit(mData!!.rangeunit2) + "  " + mData!!.rangediscountvalue2 + "元" + "  上限" + mData!!.rangeupperlimit2 + "元/票 " + "\n")
        }
        if (mData!!.rangeend3 > 0) {
            map.put("content", MapUtils.getMapValue(map, "content") + "优惠值3:" + mData!!.rangestart3 + getYouHuiZhiUnit(mData!!.rangeunit3) + "-" + mData!!.rangeend3 + getYouHuiZhiUnit(mData!!.rangeunit3) + "  " + mData!!.rangediscountvalue3 + "元" + "  上限" + mData!!.rangeupperlimit3 + "元/票 " + "\n")
        }
        list.add(map as HashMap<String, String>)
        map = HashMap()
        map["title"] = "日峰值预警:"
        // Each peak is formatted to two decimals using the default locale, so 3.5 becomes 3.50.
        val weight = String.format("%.2f", mData!!.weightpeak)
        val volume = String.format("%.2f", mData!!.volumepeak)
        val peak = String.format("%.2f", mData!!.settlementweightpeak)
        map["content"] = "重量峰值" + weight + "kg," + "体积峰值" + volume + "m³," + "结算重量峰值:" + peak + "kg"
        list.add(map as HashMap<String, String>)
        map = HashMap()
        map["title"] = "活动说明:"
        map["content"] = mData!!.remark + ""
        list.add(map as HashMap<String, String>)
        // All rows are added in one batch, then the whole adapter is redrawn once.
        contetnDataAdatper.addAll(list)
        contetnDataAdatper.notifyDataSetChanged()

        //初始化审核历史
        if (mData!!.activity_audit == null) {
            // Without history, the title is removed (GONE) but the recycler is only INVISIBLE, so
            // the recycler still takes up its layout space.
            findViewById<View>(R.id.audit_history_title).visibility = View.GONE
            findViewById<View>(R.id.audit_act_history_recycler).visibility = View.INVISIBLE

        } else {
            findViewById<View>(R.id.audit_history_title).visibility = View.VISIBLE
            findViewById<View>(R.id.audit_act_history_recycler).visibility = View.VISIBLE
            historyDataAdapter.addAll(mData!!.activity_audit)
            historyDataAdapter.notifyDataSetChanged()
        }

        //状态为1时显示审核输入区域
        if (mData!!.state == 1L) {
            // Only state 1 shows the opinion input and its title; in any other state both are
            // GONE.
            findViewById<View>(R.id.shen_he_editor_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.shen_he_title).visibility = View.VISIBLE

        } else {
            findViewById<View>(R.id.shen_he_editor_layout).visibility = View.GONE
            findViewById<View>(R.id.shen_he_title).visibility = View.GONE
        }
    }

    /**
     * On each change, shows the current length against 500, so 42 characters read 42/500; this
     * listener only displays the count.
     */
    private fun initEditext() {
        (findViewById<View>(R.id.shen_he_input) as EditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                (findViewById<View>(R.id.text_limit) as TextView).text = "" + s.toString().length + "/" + 500
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Removing the observer stops the singleton from calling back into a destroyed screen, and
     * dismissing the popup keeps its window from outliving the activity.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        AuditActLogic.getInstance().removeObserver(this)
        mConfirmWindow.dismiss()
    }

    override fun onClick(v: View) {
    }

    /**
     * This screen does not use list-loading results.
     */
    override fun onGetAuditSuccess(resultEntity: AuditListResultEntity) {}
    override fun onGetAuditFailed(s: String) {}
    /**
     * Once the submission succeeds, hides the wait dialog and closes the screen.
     */
    override fun onGetAuditDoSuccess() {
        hideWaitDialog()
        finish()
    }

    /**
     * On failure the screen stays open with the typed opinion intact, so the reviewer can submit
     * again after seeing the message.
     */
    override fun onGetAuditDoFailed(s: String) {
        hideWaitDialog()
        AppContext.showToast(s)
    }

    /**
     * Only unit 2 maps to kg; every other value, including 0, falls back to m³.
     */
    private fun getQiBuUnit(unit: Long): String {
        return if ((unit == 2L)) "kg" else "m³"
    }

    /**
     * Maps 1 to kg, 2 to m³, 3 to 件 and anything else to 元, so unit 7 reads 元.
     */
    private fun getYouHuiZhiUnit(unit: Long): String {
        return (if ((unit == 1L)) "kg" else if ((unit == 2L)) "m³" else if ((unit == 3L)) "件" else "元")
    }
}
