/*
 * Handles the click actions of the waybill entry screen by routing each view id to scanning,
 * calculation, address search, copy, remark, submit, address choice, reset, temporary storage or
 * fee calculation. The submit branch is a long chain of guard checks over the form fields, the
 * station capability flags, the GIS result in mGisParseData and the first entry of destList. The
 * first failing check shows a toast and returns, and only a form that passes every check reaches
 * makeWaybill. These checks read state that must be filled before the click, such as destList,
 * goodsTypeList, hdTypeList, customerCodeList, value, routingStationId and the collection limits.
 * The store and calculate branches run shorter checks before storeWaybill or
 * requestNewOrOldBillFlag.
 */
package com.bridanex.ztfbos.entering

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.GoodsStype
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.capture.CaptureActivity
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.CustomerCodeItemBean
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.util.PhoneUtil
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.widget.MyDialog
import java.math.BigDecimal

/**
 * UI 入单操作
 */
class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    /**
     * Address picker shared by the two choose buttons; while it is null those buttons only set
     * whoCheck and return.
     */
    private var bottomDialog: BottomDialog? = null
    /**
     * Submit accepts a typed customer code only if it equals some clientCode in this list exactly;
     * a null list rejects every non-empty code.
     */
    private var customerCodeList: List<CustomerCodeItemBean>? = null
    /**
     * Both submit and calculate replace a null freight with zero instead of refusing.
     */
    private var freight: BigDecimal? = null
    /**
     * Upper bound for a positive collection amount, compared as a Double; while it keeps its
     * initial 0.0, every positive amount is refused as too large.
     */
    private var insteadExpenseMax = 0.0
    /**
     * Lower bound for a positive collection amount; an amount below it is refused before the upper
     * bound is checked.
     */
    private var insteadExpenseMin = 0.0
    /**
     * Destination station capability flags (ticketing, collect on delivery, pickup, return
     * receipt, delivery); each counts as supported only when it equals 1, so 0 or any other value
     * blocks that option on submit.
     */
    private var isBill = 0
    private var isDaoFu = 0
    /**
     * While true, submit is refused with a prompt to move the cursor off the shipper or consignee
     * short-code fields.
     */
    private var isEditing = false
    private var isGet = 0
    private var isReturnBill = 0
    private var isSend = 0
    /**
     * GIS result; when null, useGis == 0 is false and every capability field != 1 is true, so
     * submit stops at the GIS ticketing check with the GIS-area message.
     */
    private var mGisParseData: GisParseData? = null
    private var mPermissionsChecker: PermissionsChecker? = null
    /**
     * Read on submit through the keys OrderType and OrderID.
     */
    private var map: Map<String, String>? = null
    private var remarkDialog: MyDialog? = null
    /**
     * Passed to PermissionsActivity when the camera permission is lacking; it starts at 0 and
     * stays apart from the code 1 used for the scanner.
     */
    private var requestCode = 0
    /**
     * Declared value; submit refuses while it is null, whereas calculate sets it to zero.
     */
    private var value: BigDecimal? = null
    /**
     * Starts as the empty string and keeps its last value unless submit copies an OrderID into it.
     */
    private var oderIds: String? = ""
    /**
     * Only its emptiness is checked here: submit refuses while it holds no goods types.
     */
    private val goodsTypeList = ArrayList<GoodsStype>()
    /**
     * Must hold at least one entry before submit or calculate go on.
     */
    val hdTypeList = ArrayList<HDbean>()
    /**
     * Submit reads element 0 only after its emptiness check, so that check must stay ahead of
     * every destList[0] access.
     */
    private val destList: MutableList<StationBean> = ArrayList()
    /**
     * Set to 2 by entering_choose and to 1 by entering_choose_s just before the shared address
     * dialog opens, so it records which button opened it.
     */
    private var whoCheck = 1
    /**
     * Must be non-empty for submit to pass the route check, whatever text the route view shows.
     */
    var routingStationId = ""

    private fun onViewClicked(view: View) {
        when (view.id) {
            R.id.entering_img_scan -> {
                // A null checker counts as no lacking permission, so the camera test alone
                // decides; failing either one opens PermissionsActivity instead of the scanner.
                if (mPermissionsChecker?.lacksPermissions(*PERMISSIONS) ?: false || !TDevice.isCameraCanUse()) {
                    AppContext.showToastShort("缺少相机权限，请更改设置！")
                    PermissionsActivity.startActivityForResult(this, requestCode, *PERMISSIONS)
                } else {
                    val openCameraIntent = Intent(AppManager.getAppManager().currentActivity(), CaptureActivity::class.java)
                    // Code 1 marks the scanner's result, kept apart from requestCode used for the
                    // permission screen.
                    startActivityForResult(openCameraIntent, 1)
                }
            }
            R.id.entering_img_calculator -> myDialog()
            R.id.entering_sreach -> {
                // Search runs only on a non-empty detailed address; the old route text is cleared
                // first so it is not left beside the new GIS lookup.
                if ("" != findViewById<EditText>(R.id.entering_tv_saddress)?.text.toString()){
                    findViewById<TextView>(R.id.textRouteList)?.text = ""
                    requestGisInfo(findViewById<EditText>(R.id.entering_tv_saddress)?.text.toString())
                }else{
                    AppContext.showToast("请先输入详细地址")
                }
            }
            R.id.entering_img_copy -> {
                // Copy needs a waybill number already entered.
                if ("" != findViewById<EditText>(R.id.entering_ed_waybill)?.text.toString()) {
                    onClickCopy()
                } else {
                    AppContext.showToast("请先输入单号")
                }
            }
            R.id.entering_remark->remarkDialog()
            // Submit: each check below returns on its first failure, so their order decides which
            // message the user sees.
            R.id.entering_f_myorder -> {
                if (map != null) {
                    // Only the three listed OrderType values copy OrderID into oderIds; an empty
                    // or other type leaves oderIds unchanged.
                    if (!map!!["OrderType"].isNullOrEmpty()) {
                        when (map!!["OrderType"]) {
                            "88888" -> oderIds = map!!["OrderID"]
                            "88887" -> oderIds = map!!["OrderID"]
                            "19" -> oderIds = map!!["OrderID"]
                        }
                    }
                }
                // Station ticketing is checked first, then GIS: with useGis 0 both ifBill and
                // ifServeID must be 1, otherwise only ifBill counts. Example: ifBill 1 and
                // ifServeID 0 passes when useGis is 1 but fails when useGis is 0.
                if (isBill != 1) {
                    AppContext.showToast("目的网点不支持制票!")
                    return
                }
                if (mGisParseData?.useGis == 0) {
                    if (mGisParseData?.ifBill != 1) {
                        AppContext.showToast("目的地不支持制票!")
                        return
                    } else if (mGisParseData?.ifServeID != 1) {
                        AppContext.showToast("目的地不支持制票!")
                        return
                    }
                } else if (mGisParseData?.ifBill != 1) {
                    AppContext.showToast("Gis区域不支持制票!")
                    return
                }
                // Shipper block: name required, then at least one of mobile or landline, then each
                // non-empty number is checked by its own validator.
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_fname)?.text.toString())) {
                    AppContext.showToast("发货人姓名不能为空")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_fphone)?.text.toString()) && StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_flinephone)?.text.toString())) {
                    AppContext.showToast("请输入正确的发货人手机或电话号码")
                    return
                }
                if (!StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_fphone)?.text.toString()) && !PhoneUtil.isMobilePhone(findViewById<EditText>(R.id.entering_tv_fphone)?.text.toString())) {
                    AppContext.showToast("请输入正确的发货人手机号")
                    return
                }
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_flinephone)?.text.toString()) && !PhoneUtil.isPhoneOrLindByFbkyService(findViewById<EditText>(R.id.entering_tv_flinephone)?.text.toString())) {
                    AppContext.showToast("请输入正确的发货人电话号码")
                    return
                }
                // Consignee block follows the shipper one, except that the landline is validated
                // before the mobile.
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_sname)?.text.toString())) {
                    AppContext.showToast("收货人姓名不能为空")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_sphone)?.text.toString()) && StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_slinephone)?.text.toString())) {
                    AppContext.showToast("请输入正确的收货人手机或电话号码")
                    return
                }
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_slinephone)?.text.toString()) && !PhoneUtil.isPhoneOrLindByFbkyService(findViewById<EditText>(R.id.entering_tv_slinephone)?.text.toString())) {
                    AppContext.showToast("请输入正确的收货人电话号码")
                    return
                }
                if (!StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_sphone)?.text.toString()) && !PhoneUtil.isMobilePhone(findViewById<EditText>(R.id.entering_tv_sphone)?.text.toString())) {
                    AppContext.showToast("请输入正确的收货人手机号")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<TextView>(R.id.entering_tv_scity)?.text.toString())) {
                    AppContext.showToast("收货人所在省市区不能为空")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_saddress)?.text.toString())) {
                    AppContext.showToast("收货人详细地址不能为空")
                    return
                }
                // Requires a GIS result in destList; this also guards the destList[0] reads
                // further down.
                if (destList.isEmpty()) {
                    AppContext.showToast("未gis解析或该地区暂时不服务")
                    return
                }
                if (goodsTypeList.size == 0) {
                    AppContext.showToast("货物品类货物失败请重试")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_ed_goodsname)?.text.toString())) {
                    AppContext.showToast("请输入或选择货物详情")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text.toString())) {
                    AppContext.showToast("请输入货物件数")
                    return
                }
                // Piece count must be strictly positive: "0" compares equal to 0 and is refused,
                // "1" passes.
                if (BigDecimal(findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text.toString()).compareTo(BigDecimal(0)) <= 0) {
                    AppContext.showToast("请输入正确的货物件数")
                    return
                }
                if ("" == findViewById<EditText>(R.id.entering_ed_goodswei)?.text.toString()) {
                    AppContext.showToast("请输入货物重量")
                    return
                }
                // Weight must be at least 0.1: "0.05" gives compareTo -1 and is refused, "0.1"
                // gives 0 and passes.
                if (BigDecimal(findViewById<EditText>(R.id.entering_ed_goodswei)?.text.toString()).compareTo(BigDecimal("0.1")) < 0) {
                    AppContext.showToast("请输入正确的货物重量，最少为0.1")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_ed_goodsvo)?.text.toString())) {
                    AppContext.showToast("请输入货物体积")
                    return
                }
                // Volume follows the same rule with a minimum of 0.01.
                if (BigDecimal(findViewById<EditText>(R.id.entering_ed_goodsvo)?.text.toString()).compareTo(BigDecimal("0.01")) < 0) {
                    AppContext.showToast("请输入正确的货物体积，最少为0.01")
                    return
                }
                val psstypes: CharSequence = findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: ""
                // The placeholder text means no delivery method has been chosen.
                if ("请选择" == psstypes) {
                    AppContext.showToast("请选择派送方式")
                    return
                }
                val psstype: CharSequence = findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: ""
                // Delivery or pickup needs both the station flag and the GIS flag equal to 1; the
                // message names the destination when useGis is 0 and the GIS area otherwise. Any
                // other method text skips this check.
                if ("送货" == psstype) {
                    if (isSend != 1) {
                        AppContext.showToast("该网点不支持送货")
                        return
                    } else if (mGisParseData?.ifSend != 1) {
                        if (mGisParseData?.useGis == 0) {
                            AppContext.showToast("该目的地不支持送货")
                        } else {
                            AppContext.showToast("该Gis区域不支持送货")
                        }
                        return
                    }
                } else if ("自提" == psstype) {
                    if (isGet != 1) {
                        AppContext.showToast("该网点不支持自提")
                        return
                    } else if (mGisParseData?.ifGet != 1) {
                        if (mGisParseData?.useGis == 0) {
                            AppContext.showToast("该目的地不支持自提")
                        } else {
                            AppContext.showToast("该Gis区域不支持自提")
                        }
                        return
                    }
                }
                if (hdTypeList.size == 0) {
                    AppContext.showToast("请选择回单类型")
                    return
                }
                // Any receipt type other than no receipt needs isReturnBill and ifReturnBillID
                // both equal to 1.
                if ("不回单" != (findViewById<TextView>(R.id.entering_spinner_hdstype)?.text ?: "")) {
                    if (isReturnBill != 1) {
                        AppContext.showToast("目的网点不支持回单")
                        return
                    } else if (mGisParseData?.ifReturnBillID != 1) {
                        if (mGisParseData?.useGis == 0) {
                            AppContext.showToast("目的地不支持回单")
                        } else {
                            AppContext.showToast("Gis区域不支持回单")
                        }
                        return
                    }
                }
                // Payment text must be neither empty nor the placeholder.
                if ("请选择" == (findViewById<TextView>(R.id.entering_spinner_paystype)?.text ?: "")
                        || findViewById<TextView>(R.id.entering_spinner_paystype)?.text.isNullOrEmpty()) {
                    AppContext.showToast("请选择付款方式")
                    return
                } else {
                    // Collect on delivery needs isDaoFu and ifDaoFuID both equal to 1.
                    if ("到付" == (findViewById<TextView>(R.id.entering_spinner_paystype)?.text ?: "")) {
                        if (isDaoFu != 1) {
                            AppContext.showToast("目的网点不支持到付")
                            return
                        } else if (mGisParseData?.ifDaoFuID != 1) {
                            if (mGisParseData?.useGis == 0) {
                                AppContext.showToast("目的地不支持到付")
                            } else {
                                AppContext.showToast("Gis区域不支持到付")
                            }
                            return
                        }
                    }
                    // Monthly settlement is accepted only when a customer code has been entered.
                    if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.editTextCustomerCode)?.text.toString())
                            && "月结" == (findViewById<TextView>(R.id.entering_spinner_paystype)?.text ?: "")) {
                        AppContext.showToast("非合约客户不支持月结，请选择其他付款方式")
                        return
                    }
                    // Second round against the string flags of destList[0]: only the exact string
                    // "0" refuses collect on delivery or receipts, so null or other values pass,
                    // while delivery and pickup below need exactly "1".
                    if ("0" == destList[0].ifDaoFuID && "到付" == (findViewById<TextView>(R.id.entering_spinner_paystype)?.text ?: "")) {
                        if (mGisParseData?.useGis == 0) {
                            AppContext.showToast("目的地不支持到付,请选择其他付款方式!")
                        } else {
                            AppContext.showToast("Gis区域不支持到付,请选择其他付款方式!")
                        }
                        return
                    }
                    if ("0" == destList[0].ifReturnBillID && "不回单" != (findViewById<TextView>(R.id.entering_spinner_hdstype)?.text ?: "")) {
                        if (mGisParseData?.useGis == 0) {
                            AppContext.showToast("目的地不支持回单")
                        } else {
                            AppContext.showToast("Gis区域不支持回单")
                        }
                        return
                    }
                    if ("送货" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: "") && "1" != destList[0].ifSend) {
                        if (mGisParseData?.useGis == 0) {
                            AppContext.showToast("目的地不支持送货")
                        } else {
                            AppContext.showToast("Gis区域不支持送货")
                        }
                        return
                    } else if ("自提" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: "") && "1" != destList[0].ifGet) {
                        if (mGisParseData?.useGis == 0) {
                            AppContext.showToast("目的地不支持自提")
                        } else {
                            AppContext.showToast("Gis区域不支持自提")
                        }
                        return
                    }
                    // Freight becomes zero before the value check, so even a submit refused for
                    // lacking value leaves freight at zero.
                    if (freight == null) {
                        freight = BigDecimal(0)
                    }
                    if (value == null) {
                        AppContext.showToast("请输入声明价值")
                        return
                    }
                    if (isEditing) {
                        AppContext.showToast("发货人简码或者收货人简码编辑时无法制单！请将光标移到其他编辑框")
                        return
                    }
                    val customerCode = findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString()
                    // 如果客户编号不为空，则判断是否存在
                    if (!customerCode.isNullOrEmpty()) {
                        // Scans the whole list without stopping early; any exact match sets the
                        // flag.
                        var isCustomerExist = false
                        customerCodeList?.let {
                            for (customerCodeItemBean in it) {
                                if (customerCodeItemBean.clientCode == findViewById<EditText>(R.id.editTextCustomerCode)?.text.toString()) {
                                    isCustomerExist = true
                                }
                            }
                        }
                        if (!isCustomerExist) {
                            AppContext.showToast("客户编码不正确,请重新输入!")
                            // The red background marks the wrong code and is not cleared in this
                            // method.
                            findViewById<EditText>(R.id.editTextCustomerCode)?.setBackgroundResource(R.drawable.bg_red)
                            return
                        }
                    }

                    val route = findViewById<TextView>(R.id.textRouteList)?.text?.toString()
                    // A null route view makes the first test false, so routingStationId alone
                    // decides then.
                    if (route?.isEmpty() == true || routingStationId.isEmpty()) {
                        AppContext.showToast("请选择主备路由!")
                        return
                    }


                    // Collection checks apply only to a positive amount; empty or zero skips them
                    // all. Example with min 10 and max 5000: 5 is refused as too small, 6000 as
                    // too large, and 100 then needs account, card number, bank and period in that
                    // order.
                    if(findViewById<EditText>(R.id.daishou_money).text.toString().isNotEmpty()){
                        val moneyN = BigDecimal(findViewById<EditText>(R.id.daishou_money).text.toString())
                        if (moneyN.compareTo(BigDecimal.ZERO)==1){
                            if(moneyN.toDouble() < insteadExpenseMin){
                                AppContext.showToast("代收金额小于代收货款最小值${insteadExpenseMin}！")
                                return
                            }
                            else  if (moneyN.toDouble() > insteadExpenseMax){
                                AppContext.showToast("代收金额超出代收货款最大值${insteadExpenseMax}！")
                                return
                            }
                            else  if (findViewById<EditText>(R.id.entering_proxy_account).text.toString().isEmpty()){
                                AppContext.showToast("收款账户不能为空！")
                                return
                            }
                            else  if (findViewById<EditText>(R.id.entering_proxy_card).text.toString().isEmpty()){
                                AppContext.showToast("银行卡号不能为空！")
                                return
                            }
                            else  if (findViewById<EditText>(R.id.entering_proxy_bank).text.toString().isEmpty()){
                                AppContext.showToast("开户行不能为空！")
                                return
                            }
                            else  if (findViewById<TextView>(R.id.entering_proxy_period).text.toString().isEmpty()){
                                AppContext.showToast("返款周期不能为空！")
                                return
                            }
                        }
                    }
                    // Reached only when every check above has passed.
                    makeWaybill()
                }
            }
            R.id.entering_choose -> {
                // whoCheck is set even when the dialog is null and nothing opens.
                whoCheck = 2
                if(bottomDialog==null) return
                bottomDialog?.show()
            }
            R.id.entering_choose_s -> {
                whoCheck = 1
                if(bottomDialog==null) return
                bottomDialog?.show()
            }
            R.id.entering_bottom_clear -> {
                reset()
            }
            R.id.entering_bottom_store -> {
                // Storing needs only the shipper name and one shipper number; no goods or
                // consignee checks apply.
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_fname)?.text.toString())) {
                    AppContext.showToast("请补全发货人信息")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_fphone)?.text.toString()) && StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_flinephone)?.text.toString())) {
                    AppContext.showToast("请补全发货人电话或者手机号码")
                    return
                }
                // storeWaybill runs only if the user confirms the dialog.
                DialogHelp.getConfirmDialog(this, "是否进行暂存？") {
                    this@EnteringAty.storeWaybill()
                }.show()
            }
            R.id.entering_bottom_calculate -> {
                // Calculate checks presence only; number, weight and volume have no range checks
                // here.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.entering_ed_goodsname)?.text.toString())) {
                    AppContext.showToast("请输入货物详情")
                    return
                }
                if ("" == findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text.toString()) {
                    AppContext.showToast("请输入货物数量")
                    return
                }
                if ("" == findViewById<EditText>(R.id.entering_ed_goodswei)?.text.toString()) {
                    AppContext.showToast("请输入货物重量")
                    return
                }
                if ("" == findViewById<EditText>(R.id.entering_ed_goodsvo)?.text.toString()) {
                    AppContext.showToast("请输入货物体积")
                    return
                }
                if (destList.size == 0) {
                    AppContext.showToast("未gis解析或该地区暂时不服务")
                    return
                }
                if (hdTypeList.size == 0) {
                    AppContext.showToast("请选择回单类型")
                    return
                }
                val psstypev: CharSequence = findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: ""
                if ("请选择" == psstypev) {
                    AppContext.showToast("请选择派送方式")
                    return
                }
                // Unlike submit, a missing value or freight becomes zero, so the calculation goes
                // ahead without them.
                if (value == null) {
                    value = BigDecimal(0)
                }
                if (freight == null) {
                    freight = BigDecimal(0)
                }
                // Runs only after all the presence checks above have passed.
                requestNewOrOldBillFlag()
            }
        }
    }

    companion object {
        /**
         * Spread with * into both lacksPermissions and PermissionsActivity, so a permission added
         * here affects both the check and the request.
         */
        private val PERMISSIONS = arrayOf("android.permission.CAMERA")
    }
}
