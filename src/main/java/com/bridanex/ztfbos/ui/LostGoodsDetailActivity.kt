/*
 * Shows one lost-goods record from the server and offers one of two sets of actions, chosen by a
 * mode in the launching Intent: claim or cancel-claim, or edit, return-to-headquarters and label
 * reprint. initView reads the record ID and the mode. requestLostGoodsDetail then posts the ID,
 * parses the reply into LostGoodsDetail and hands it to updateViewData, which fills the screen and
 * wires every button against that parsed record. Button actions open dialogs or other activities
 * and post further requests. The return flow ends by refetching the detail, while a successful
 * claim or unclaim finishes the activity.
 */
package com.bridanex.ztfbos.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.entrust.ViewPagerActivity
import com.bridanex.ztfbos.extended.LostGoodsDetail
import com.bridanex.ztfbos.extended.SourceResult
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.print.BlueToothListActivity
import com.bridanex.ztfbos.repentrust.YunDanDetailActivity
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.KeyBoardUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class LostGoodsDetailActivity : BaseActivity() {

    /**
     * Record ID sent as "ID" by the detail and claim requests; stays empty when the Intent carries
     * no LOST_GOODS_NUM extra.
     */
    private var lostGoodsNum: String = ""
    /**
     * Screen mode read from LOST_GOODS_UPDATE_PRINT: 1 shows the claim/cancel-claim button, and 2
     * shows the edit, return and reprint actions. Any other value leaves those controls as the
     * layout defines them. Defaults to 1 when the extra is absent.
     */
    private var lostGoodsUpdatePrint: Int = 1

    companion object {
        /** 遗失物品条目 串号 */
        const val LOST_GOODS_NUM = "lost_Goods_Num"

        /** 遗失物品修改或打印 串号 */
        const val LOST_GOODS_UPDATE_PRINT = "lost_goods_update_print"
    }

    override fun getPermissionsId(): String {
        return ""
    }

    override fun onClick(v: View) {

    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Refetches whenever the activity comes back to the foreground, so edits made in
        // LostGoodsRegistrationActivity appear on return without a manual refresh.
        requestLostGoodsDetail()
    }

    override fun initView() {
        setContentView(R.layout.activity_lost_goods_detail)
        setTitle(R.string.lost_goods_detail)

        intent?.apply {
            // Each extra falls back to the field's current value, so an absent ID keeps "" and an
            // absent mode keeps 1.
            lostGoodsNum = getStringExtra(LOST_GOODS_NUM) ?: lostGoodsNum
            lostGoodsUpdatePrint = getIntExtra(LOST_GOODS_UPDATE_PRINT, lostGoodsUpdatePrint)
        }

        requestLostGoodsDetail()
    }

    private fun requestLostGoodsDetail() {
        // Stays empty if building the JSON throws; the request below is still posted, with an
        // empty body.
        var param = ""
        try {
            val paramJson = JSONObject()
            paramJson.put("ID", lostGoodsNum)
            param = paramJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callBack: Callback<String> = object : StringCallback() {

            override fun onResponse(response: String) {
                super.onResponse(response)
                // Closes the wait dialog opened just before the post, then parses the reply.
                hideWaitDialog()
                parseJsonObject(response)
            }
        }

        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDerelictionDetailAPP",
            param,
            callBack
        )
    }

    private fun parseJsonObject(response: String) {
        // An empty reply is ignored and the screen keeps what it showed before; malformed JSON is
        // caught below and likewise leaves the views untouched.
        if (response.isEmpty()) {
            return
        }
        try {
            // Gson can return null (for example for a JSON "null" body), hence the null-safe apply
            // before updating the views.
            val lostGoodsDetail = gson.fromJson(response, LostGoodsDetail::class.java)
            lostGoodsDetail?.apply {
                updateViewData(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after each successful fetch, rewriting every field and reattaching every click
     * listener. Each listener closes over this particular info, so its status and backStatus
     * checks use the values from the latest fetch, not live server state.
     */
    private fun updateViewData(info: LostGoodsDetail) {
        // backStatus 0, 1 and 2 each map to a fixed label; any other value leaves the label's
        // previous text untouched.
        when (info.backStatus) {
            0 -> findViewById<TextView>(R.id.textLostBackStatusContent)?.text = "未返回"
            1 -> findViewById<TextView>(R.id.textLostBackStatusContent)?.text = "已返回"
            2 -> findViewById<TextView>(R.id.textLostBackStatusContent)?.text = "总部已确认"
        }
        findViewById<TextView>(R.id.textLostGoodsNumContent)?.text = info.derelictionCode
        findViewById<TextView>(R.id.textLastStationContent)?.text = info.frontStation
        // Server dates go through TimeUtil with the pattern "yyyy-MM-dd HH:mm:ss"; the same call
        // is reused below for the issue and claim dates.
        val depDateTime =
            TimeUtil.getTimeStmpByJavaScript(info.arriveDate, "yyyy-MM-dd HH:mm:ss")
        findViewById<TextView>(R.id.textDepDateTimeContent)?.text = depDateTime
        findViewById<TextView>(R.id.textLostGoodsInfoContent)?.text = info.goodsDescribe
        findViewById<TextView>(R.id.textPackagingTypeContent)?.text = info.goodsPackTypes
        findViewById<TextView>(R.id.textLostGoodsCountContent)?.text = info.goodNums.toString()
        findViewById<TextView>(R.id.textLostGoodsVolumeContent)?.text =
            info.goodsBulk
        findViewById<TextView>(R.id.textLostGoodsWeightContent)?.text =
            info.goodsWeight
        findViewById<TextView>(R.id.textRegisterStationNameContent)?.text =
            info.issueUnit
        findViewById<TextView>(R.id.textRegisterStationContactsContent)?.text = info.linkMan
        findViewById<TextView>(R.id.textRegisterStationContactsPhoneContent)?.text = info.linkPhone
        // Tapping the phone number opens a bottom menu with call and copy entries only when a
        // number is present; with an empty linkPhone the tap does nothing.
        findViewById<TextView>(R.id.textRegisterStationContactsPhoneContent)?.setOnClickListener {
            if (info.linkPhone.isNotEmpty()) DialogHelp.showBottomMenuDialog(
                this,
                "呼叫",
                "复制号码",
                info.linkPhone
            )
                .show()
        }
        val registerDateTime =
            TimeUtil.getTimeStmpByJavaScript(info.issueDate, "yyyy-MM-dd HH:mm:ss")
        findViewById<TextView>(R.id.textRegisterDateTimeContent)?.text = registerDateTime
        findViewById<TextView>(R.id.textDescriptionContent)?.text = info.goodsBewrite

        // The picture link is hidden when there are no images, so its click handler is attached
        // only when the list has at least one entry.
        if (info.imageList.isEmpty()) {
            findViewById<TextView>(R.id.textDescriptionIconContent)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.textDescriptionIconContent)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.textDescriptionIconContent)?.setOnClickListener {
                var imagePaths = ""
                if (info.imageList.isNotEmpty()) {
                    var i = 0
                    // Joins every PATH with "|" and no trailing separator: paths a.jpg and b.jpg
                    // give "a.jpg|b.jpg", which ViewPagerActivity receives as the "imagepath"
                    // extra.
                    for (imageInfo in info.imageList) {
                        imagePaths = if (i == info.imageList.size - 1) {
                            imagePaths + imageInfo.PATH
                        } else {
                            imagePaths + imageInfo.PATH + "|"
                        }
                        ++i
                    }
                    val intent = Intent(this, ViewPagerActivity::class.java)
                    intent.putExtra("imagepath", imagePaths)
                    startActivity(intent)
                } else {
                    AppContext.showToast("无更多图片")
                }
            }
        }

        // Mode 1 shows a single submit button whose meaning follows status. Status 1 is treated as
        // unclaimed, so the button claims. Any other status is treated as claimed, so the button
        // cancels the claim.
        when (lostGoodsUpdatePrint) {
            1 -> {
                if (info.status == 1) {
                    findViewById<TextView>(R.id.textSubmit)?.text = "认领"
                    findViewById<TextView>(R.id.textLostClaimStatusContent)?.text = "未认领"
                    // Claim details are hidden for an unclaimed record and shown in the else
                    // branch. Both branches set visibility explicitly because a refetch redraws
                    // the same views after the status may have changed.
                    findViewById<TextView>(R.id.textClaimStation)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimStationContent)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimNum)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimNumContent)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimDateTime)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimDateTimeContent)?.visibility = View.GONE

                    findViewById<TextView>(R.id.textSubmit)?.setOnClickListener {
                        // Rechecks the captured record before opening the waybill dialog; a record
                        // with backStatus 1 is refused even though it is still unclaimed.
                        if (info.backStatus == 1 || info.status != 1) {
                            AppContext.showToast("当前数据已认领或已返回，操作失败！")
                        } else {
                            showEditConsignDialog()
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.textSubmit)?.text = "取消认领"
                    findViewById<TextView>(R.id.textLostClaimStatusContent)?.text = "已认领"
                    findViewById<TextView>(R.id.textClaimStationContent)?.text = info.claimUnit
                    findViewById<TextView>(R.id.textClaimNumContent)?.text = info.consignID
                    val claimDateTime =
                        TimeUtil.getTimeStmpByJavaScript(info.claimDate, "yyyy-MM-dd HH:mm:ss")
                    findViewById<TextView>(R.id.textClaimDateTimeContent)?.text = claimDateTime
                    findViewById<TextView>(R.id.textClaimStation)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimStationContent)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimNum)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimNumContent)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimDateTime)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimDateTimeContent)?.visibility = View.VISIBLE

                    findViewById<TextView>(R.id.textSubmit)?.setOnClickListener {
                        // Cancelling is allowed only when the record is claimed and its backStatus
                        // is not 1; otherwise a toast is shown and nothing is sent. On confirm,
                        // requestClaimLostGoods(2) posts to the unclaim endpoint.
                        if (info.backStatus != 1 && info.status != 1) {
                            val confirmDialog =
                                DialogHelp.getConfirmDialog(this, "是否确认取消认领？") { requestClaimLostGoods(2) }
                            confirmDialog.show()
                        } else {
                            AppContext.showToast("当前数据未认领或已返回，操作失败！")
                        }
                    }
                }

                // Attached in both claim states, but the view is gone while the record is
                // unclaimed, so it can be tapped only once a claim number is displayed.
                findViewById<TextView>(R.id.textClaimNumContent)?.setOnClickListener {
                    requestSearchWaybill(info.consignID)
                }

                // Mode 1 hides the edit and return buttons; mode 2 below does the reverse and
                // hides submit, so each mode shows exactly one set.
                findViewById<TextView>(R.id.textUpdate)?.visibility = View.GONE
                findViewById<TextView>(R.id.textBackHome)?.visibility = View.GONE
                findViewById<TextView>(R.id.textSubmit)?.visibility = View.VISIBLE
            }

            // Mode 2 shows the same claim fields but no claim button. Instead it enables reprint
            // in the toolbar plus the edit and return-to-headquarters buttons.
            2 -> {
                if (info.status == 1) {
                    findViewById<TextView>(R.id.textLostClaimStatusContent)?.text = "未认领"
                    findViewById<TextView>(R.id.textClaimStation)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimStationContent)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimNum)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimNumContent)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimDateTime)?.visibility = View.GONE
                    findViewById<TextView>(R.id.textClaimDateTimeContent)?.visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.textLostClaimStatusContent)?.text = "已认领"
                    findViewById<TextView>(R.id.textClaimStationContent)?.text = info.claimUnit
                    findViewById<TextView>(R.id.textClaimNumContent)?.text = info.consignID
                    val claimDateTime =
                        TimeUtil.getTimeStmpByJavaScript(info.claimDate, "yyyy-MM-dd HH:mm:ss")
                    findViewById<TextView>(R.id.textClaimDateTimeContent)?.text = claimDateTime

                    findViewById<TextView>(R.id.textClaimStation)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimStationContent)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimNum)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimNumContent)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimDateTime)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textClaimDateTimeContent)?.visibility = View.VISIBLE
                }

                // The toolbar text doubles as a reprint button, opening BlueToothListActivity with
                // a one-element list holding info.ID under "PRINT_IDS_KEY" and "where" set to 3.
                findViewById<TextView>(R.id.toolbar_text)?.text = "补打标签"
                findViewById<TextView>(R.id.toolbar_text)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_text)?.setOnClickListener {
                    val printIntent = Intent(this, BlueToothListActivity::class.java)
                    val printIds: ArrayList<String> = ArrayList()
                    printIds.add(info.ID)
                    // The cast selects the Serializable overload of putExtra for the ArrayList.
                    printIntent.putExtra("PRINT_IDS_KEY", printIds as Serializable)
                    printIntent.putExtra("where", 3)
                    startActivity(printIntent)
                }
                findViewById<TextView>(R.id.textUpdate)?.setOnClickListener {
                    // Editing is refused when backStatus is 1 or the record is claimed. Otherwise
                    // the whole parsed record goes to LostGoodsRegistrationActivity under
                    // "lost_goods_detail", and onResume refetches on return.
                    if (info.backStatus == 1 || info.status != 1) {
                        AppContext.showToast("当前数据已认领或已返回,无法修改")
                    } else {
                        val updateIntent = Intent(this, LostGoodsRegistrationActivity::class.java)
                        updateIntent.putExtra("lost_goods_detail", info)
                        startActivity(updateIntent)
                    }
                }
                findViewById<TextView>(R.id.textBackHome)?.setOnClickListener {
                    // Uses the same guard as editing: returning is offered only for unclaimed
                    // records whose backStatus is not 1.
                    if (info.backStatus == 1 || info.status != 1) {
                        AppContext.showToast("当前数据已认领或已返回,无法操作返回")
                    } else {
                        showPostHomeGoodsInfoDialog(info.ID)
                    }
                }

                findViewById<TextView>(R.id.textUpdate)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.textBackHome)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.textSubmit)?.visibility = View.GONE
            }
        }
    }

    /**
     * Collects a return waybill number and a remark and passes them to requestDataHome; the dialog
     * itself sends nothing.
     */
    private fun showPostHomeGoodsInfoDialog(id: String) {
        // Assigned after the dialog is shown, read later by the button handlers
        var editText: AppCompatEditText? = null
        var editTextRemark: AppCompatEditText? = null
        // AlertDialog inflates the custom layout only during show(), which is why the field
        // lookups at the end of this method come after show() rather than before.
        val dialogBuilder = AlertDialog.Builder(this)
        // Saving needs a waybill of at least 12 characters and a non-empty remark. AlertDialog's
        // standard buttons dismiss the dialog after the handler runs, so a failed check shows a
        // toast and the user has to reopen the dialog.
        val reportPhoneDialog = dialogBuilder
            .setView(R.layout.dialog_post_home_lost_goods)
            .setPositiveButton("保存") { _, _ ->
                if (editText?.text?.isNotEmpty() == true && (editText?.text?.length ?: 0) >= 12) {
                    if (editTextRemark?.text?.isNotEmpty() == true) {
                        requestDataHome(
                            id,
                            editText?.text?.toString() ?: "",
                            editTextRemark?.text?.toString() ?: ""
                        )
                    } else {
                        AppContext.showToast("请输入备注")
                    }
                } else {
                    AppContext.showToast("请输入正确运单号")
                }
                KeyBoardUtil.closeKeybord(editText, this)
            }
            .setNegativeButton("取消") { _, _ ->


                KeyBoardUtil.closeKeybord(editText, this)

            }.create()
        reportPhoneDialog.show()
        editText = reportPhoneDialog.findViewById<AppCompatEditText>(R.id.editText)
        editTextRemark = reportPhoneDialog.findViewById<AppCompatEditText>(R.id.editTextRemark)
    }

    /**
     * Posts the return request with the record ID, the current user's station ID and name, the
     * waybill and the remark.
     */
    private fun requestDataHome(
        id: String,
        backConsignID: String,
        backRemark: String
    ) {

        // Falls back to an empty body if building the JSON throws; the request is still posted.
        var param: String = try {
            val paramJson = JSONObject()
            paramJson.put("ID", id)
            paramJson.put(
                "IssueUnitID", AppContext.getInstance().userInfo.stationID
            )
            paramJson.put(
                "BackMan",
                AppContext.getInstance().userInfo.userName
            )
            paramJson.put("BackConsignID", backConsignID)
            paramJson.put("BackRemark", backRemark)
            paramJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }

        val callBack: Callback<String> = object : StringCallback() {

            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                try {
                    // Unlike updateClaimStatus, this ignores the result code: on success or
                    // failure the server's msg is shown and the screen is refreshed through
                    // requestLostGoodsDetail.
                    val result = gson.fromJson(response, SourceResult::class.java)
                    result?.apply {
                        result.apply {
                            AppContext.showToast(msg)
                            requestLostGoodsDetail()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/BackToZongbuAPP",
            param,
            callBack
        )
    }

    /**
     * Asks for the claim's waybill number. The positive button requires at least 12 characters
     * before calling requestClaimLostGoods(1, ...), and, as with the return dialog, a rejected
     * entry still closes the dialog.
     */
    private fun showEditConsignDialog() {
        // Assigned after the dialog is shown, read later by the button handlers
        var editText: AppCompatEditText? = null
        val dialogBuilder = AlertDialog.Builder(this)
        val editConsignDialog = dialogBuilder.setView(R.layout.dialog_claim_consign)
            .setPositiveButton("确定") { _, _ ->
                if (editText?.text?.isNotEmpty() == true && (editText?.text?.length ?: 0) >= 12) {
                    requestClaimLostGoods(1, editText?.text?.toString() ?: "")
                } else {
                    AppContext.showToast("请输入正确运单号")
                }
                KeyBoardUtil.closeKeybord(editText, this)
            }
            .setNegativeButton("取消") { _, _ ->

                KeyBoardUtil.closeKeybord(editText, this)
            }.create()
        editConsignDialog.setTitle("请输入认领单号:")
        editConsignDialog.show()
        // Looked up only after show() because the custom layout is inflated then.
        editText = editConsignDialog?.findViewById<AppCompatEditText>(R.id.editText)
    }

    /**
     * Status 1 claims with the entered waybill number and posts to ClaimDerelictionAPP. Any other
     * value (this screen passes 2) sends the unclaim user fields to UnClaimDerelictionAPP and
     * ignores consignNum. Both use lostGoodsNum as the record ID and read the user name, station
     * ID and station name from AppContext.
     */
    private fun requestClaimLostGoods(status: Int, consignNum: String = "") {
        var param: String = try {
            val paramJson = JSONObject()
            paramJson.put("ID", lostGoodsNum)
            if (status == 1) {
                paramJson.put("ConsignID", consignNum)
                paramJson.put(
                    "ClaimMan",
                    AppContext.getInstance().userInfo.userName
                )
                paramJson.put(
                    "ClaimStationID",
                    AppContext.getInstance().userInfo.stationID
                )
                paramJson.put("ClaimUnit", AppContext.getInstance().userInfo.stationName)
            } else {
                paramJson.put(
                    "UnClaimMan",
                    AppContext.getInstance().userInfo.userName
                )
                paramJson.put(
                    "UnClaimUnitID",
                    AppContext.getInstance().userInfo.stationID
                )
                paramJson.put(
                    "UnClaimUnit",
                    AppContext.getInstance().userInfo.stationName
                )
            }
            paramJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }

        val callBack: Callback<String> = object : StringCallback() {

            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // status is passed along only to pick the success message.
                updateClaimStatus(response, status)
            }
        }

        showWaitDialog()

        if (status == 1) {
            HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_Oper_server/ClaimDerelictionAPP",
                param,
                callBack
            )
        } else {
            HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_Oper_server/UnClaimDerelictionAPP",
                param,
                callBack
            )
        }
    }

    /**
     * Result 1 shows a success toast and finishes the activity rather than refreshing it. Result 0
     * shows the server's msg and keeps the screen open. Other values and unparsable replies do
     * nothing visible.
     */
    private fun updateClaimStatus(response: String, status: Int) {
        try {
            val result = gson.fromJson(response, SourceResult::class.java)
            result?.apply {
                when (result.result) {
                    0 -> AppContext.showToast(msg)
                    1 -> {
                        if (status == 1) {
                            AppContext.showToast("认领成功")
                        } else {
                            AppContext.showToast("取消认领成功")
                        }
                        finish()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 搜索运单 */
    private fun requestSearchWaybill(ID: String) {
        // Waybill numbers need at least 12 characters, and longer values are cut to their first
        // 12: "1234567890123-1" is searched as "123456789012".
        if (ID.length < 12) {
            AppContext.showToast("运单号不正确")
            return
        }
        var consignID = ID
        if (consignID.length > 12) {
            consignID = consignID.substring(0, 12)
        }
        var param = ""
        try {
            val paramJson = JSONObject()
            // Requests page 1 with one row per page, so at most the first match comes back, and
            // only list[0] is used.
            paramJson.put("page", 1)
            paramJson.put("pagecount", 1)
            paramJson.put("CurStationID", "000000")
            paramJson.put("ConsignID", consignID)
            param = paramJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callBack: Callback<String> = object : StringCallback() {

            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // A null map, an empty map and an empty or unparsable "rows" list all end in the
                // same not-found toast. Otherwise the first row is passed to YunDanDetailActivity
                // as the "map" extra.
                val result = JSONUtils.parseKeyAndValueToMap(response)
                result?.apply {
                    if (result.isNotEmpty()) {
                        val list = JSONUtils.parseKeyAndValueToMapList(result["rows"])
                        if (list == null || list.size == 0) {
                            AppContext.showToast("没有查到相关信息")
                        } else {
                            val infoIntent = Intent(this@LostGoodsDetailActivity, YunDanDetailActivity::class.java)
                            infoIntent.putExtra("map", list[0] as HashMap<*, *>)
                            startActivity(infoIntent)
                        }
                    } else {
                        AppContext.showToast("没有查到相关信息")
                    }
                } ?: run {
                    AppContext.showToast("没有查到相关信息")
                }
            }
        }

        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Waybill_server/SearchInFoPage",
            param,
            callBack
        )
    }
}
