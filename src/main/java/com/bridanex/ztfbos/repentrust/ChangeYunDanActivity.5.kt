package com.bridanex.ztfbos.repentrust

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.GoodsStype
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.CustomerCodeItemBean
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.util.PhoneUtil
import com.bridanex.ztfbos.util.common.StringUtils
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Screen for changing a waybill. Submitting runs a long chain of checks in order, and the first
 * failure shows a toast and stops. The bottom address dialog is shared by two fields, so whocheck
 * records which one opened it.
 */
class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {

    private var mGisParseData: GisParseData? = null
    private var insteadExpenseMin: Double = 0.0
    private var insteadExpenseMax: Double = 0.0

    var routingStationId: String = ""
    private var customerCodeList: List<CustomerCodeItemBean>? = null

    /**
     * The if* flags hold destination or GIS-area permissions and the is* flags hold
     * destination-station permissions. A feature is allowed only when its flag is exactly 1.
     * useGis == 0 picks the "目的地" wording for failures, and any other value picks the "Gis区域"
     * wording.
     */
    private var ifServeID: Int = 0  // 目的地 收货人-是否服务
    private var ifReturnBillID: Int = 0
    private var ifDaoFuID: Int = 0
    private var ifBill: Int = 0 //是否制单
    private var ifSend: Int = 0  //是否是配送
    private var ifGet: Int = 0 //是否是自提
    private var useGis: Int = 0 //是否使用gis区域

    private var isBill: Int = 0 //是否制单
    private var isGet: Int = 0 //是否是自提
    private var isDaoFu: Int = 0 //是否是到付
    private var isSend: Int = 0 //是否是配送
    private var isReturnBill: Int = 0 //是否是回单
    private var value: BigDecimal? = null //声明价值
    private var freight: BigDecimal? = null
    private val goodsTypeList = ArrayList<GoodsStype>()
    val hdTypeList = ArrayList<HDbean>()
    private val destList: List<StationBean> = ArrayList() //目的地
    private var map: Map<String, String>? = null


    private var bottomDialog: BottomDialog? = null // 三级省市区联动对话框
    /**
     * Set to 1 by entering_tv_scity and 2 by entering_tv_ecity just before the dialog is shown.
     */
    private var whocheck: Int = 1 //弹窗

    private var isEditing: Boolean = false


    private var oderIds: String? = ""

    // 页面点击处理：校验表单内容后执行对应操作
    private fun onViewClicked(view: View) {
        when (view.id) {
            R.id.entering_img_calculator -> {
                myDialog()
            }
            // Fare calculation only checks that fields are present. Numeric ranges are enforced
            // only on submit.
            R.id.entering_bottom_calculate -> {
                if (TextUtils.isEmpty((findViewById<EditText>(R.id.entering_ed_goodsname)?.text?.toString() ?: ""))) {
                    AppContext.showToast("请输入货物详情")
                    return
                }
                if ("" == (findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text?.toString() ?: "")) {
                    AppContext.showToast("请输入货物数量")
                    return
                }
                if ("" == (findViewById<EditText>(R.id.entering_ed_goodswei)?.text?.toString() ?: "")) {
                    AppContext.showToast("请输入货物重量")
                    return
                }
                if ("" == (findViewById<EditText>(R.id.entering_ed_goodsvo)?.text?.toString() ?: "")) {
                    AppContext.showToast("请输入货物体积")
                    return
                }
                // An empty list means the address was not resolved by GIS or the area is not
                // served.
                if (destList.size == 0) {
                    AppContext.showToast("未gis解析或该地区暂时不服务")
                    return
                }
                if (hdTypeList.size == 0) {
                    AppContext.showToast("请选择回单类型")
                    return
                }
                // "请选择" is the spinner's placeholder text, meaning nothing is chosen yet.
                if ("请选择" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text
                        ?: "")
                ) {
                    AppContext.showToast("请选择派送方式")
                    return
                }
                requestNewOrOldBillFlag()
            }
            R.id.entering_img_copy -> {
                if ("" == findViewById<EditText>(R.id.entering_ed_waybill)?.text.toString()) {
                    AppContext.showToast("请先输入单号")
                    return
                }
                onClickCopy()
            }
            R.id.entering_img_remark -> {
                remarkDialog()
            }
            R.id.entering_tv_scity -> {
                whocheck = 1
                bottomDialog?.show()
            }
            R.id.entering_tv_ecity -> {
                whocheck = 2
                bottomDialog?.show()
            }
            R.id.btnGetGis -> {
                //根据地址发起请求
                if ("" == findViewById<EditText>(R.id.entering_tv_saddress)?.text.toString()) {
                    AppContext.showToast("请先输入详细地址")
                    return
                }
                // Clearing the route text makes the submit check for a route fail until a new
                // route is shown.
                findViewById<TextView>(R.id.textRouteList)?.setText("")
                requestGisInfo(findViewById<EditText>(R.id.entering_tv_saddress)?.text?.toString() ?: "", true)
            }
            R.id.btnSubmitWaybill -> {
                if (StringUtils.isNullOrEmpty(findViewById<TextView>(R.id.entering_tv_scity)?.text?.toString() ?: "")) {
                    AppContext.showToast("收货人所在省市区不能为空")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_saddress)?.text?.toString() ?: "")) {
                    AppContext.showToast("收货人详细地址不能为空")
                    return
                }
                // oderIds takes OrderID only for OrderType 88888, 88887 or 19. For any other or
                // empty type it keeps its previous value, initially "".
                if (map != null) {
                    if (map?.get("OrderType")?.isNotEmpty() == true) {
                        if ("88888" == map?.get("OrderType")) {
                            oderIds = map?.get("OrderID")
                        } else if ("88887" == map?.get("OrderType")) {
                            oderIds = map?.get("OrderID")
                        } else if ("19" == map?.get("OrderType")) {
                            oderIds = map?.get("OrderID")
                        }
                    }
                }
                // Billing needs the station flag isBill. Without GIS, the destination must also
                // allow billing and service. With GIS, only ifBill is checked.
                if (isBill != 1) {
                    AppContext.showToast("目的地不支持制票!")
                    return
                }
                if (useGis == 0) {
                    if (ifBill != 1 || ifServeID != 1) {
                        AppContext.showToast("目的地不支持制票!")
                        return
                    }
                } else if (ifBill != 1) {
                    AppContext.showToast("Gis区域不支持制票!")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_fname)?.text?.toString() ?: "")) {
                    AppContext.showToast("发货人姓名不能为空")
                    return
                }
                // At least one of mobile or landline is required. Each one is format-checked only
                // when it is filled in.
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_fphone)?.text?.toString() ?: "")
                    && StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_flinephone)?.text?.toString() ?: "")
                ) {
                    AppContext.showToast("请输入正确的发货人手机或电话号码")
                    return
                }
                if (!StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_fphone)?.text?.toString() ?: "")
                    && !PhoneUtil.isMobilePhone(findViewById<EditText>(R.id.entering_tv_fphone)?.text?.toString() ?: "")
                ) {
                    AppContext.showToast("请输入正确的发货人手机号")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_sphone)?.text?.toString() ?: "")
                    && StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_slinephone)?.text?.toString() ?: "")
                ) {
                    AppContext.showToast("请输入正确的收货人手机或电话号码")
                    return
                }
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_slinephone)?.text?.toString() ?: "")
                    && !PhoneUtil.isPhoneOrLindByFbkyService(findViewById<EditText>(R.id.entering_tv_slinephone)?.text?.toString() ?: "")
                ) {
                    AppContext.showToast("请输入正确的收货人电话号码")
                    return
                }
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_flinephone)?.text?.toString() ?: "")
                    && !PhoneUtil.isPhoneOrLindByFbkyService(findViewById<EditText>(R.id.entering_tv_flinephone)?.text?.toString() ?: "")
                ) {
                    AppContext.showToast("请输入正确的发货人电话号码")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_sname)?.text?.toString() ?: "")) {
                    AppContext.showToast("收货人姓名不能为空")
                    return
                }
                if (!StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_sphone)?.text?.toString() ?: "")
                    && !PhoneUtil.isMobilePhone(findViewById<EditText>(R.id.entering_tv_sphone)?.text?.toString() ?: "")
                ) {
                    AppContext.showToast("请输入正确的收货人手机号")
                    return
                }
                // This check must stay before the destList[0] reads further down, or they would
                // throw on an empty list.
                if (destList.size == 0) {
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
                // The emptiness check above must come first, because BigDecimal("") throws
                // NumberFormatException. A count of "0" or "-2" is rejected.
                if (BigDecimal(findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text.toString()).compareTo(BigDecimal(0)) <= 0) {
                    AppContext.showToast("请输入正确的货物件数")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_ed_goodswei)?.text.toString())) {
                    AppContext.showToast("请输入货物重量")
                    return
                }
                // The minimum weight is 0.1. "0.05" is rejected, while "0.1" and "0.10" pass
                // because compareTo ignores scale.
                if (BigDecimal(findViewById<EditText>(R.id.entering_ed_goodswei)?.text.toString()).compareTo(BigDecimal("0.1")) < 0) {
                    AppContext.showToast("请输入正确的货物重量，最少为0.1")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_ed_goodsvo)?.text.toString())) {
                    AppContext.showToast("请输入货物体积")
                    return
                }
                // The minimum volume is 0.01, so "0.009" is rejected.
                if (BigDecimal(findViewById<EditText>(R.id.entering_ed_goodsvo)?.text.toString()).compareTo(BigDecimal("0.01")) < 0) {
                    AppContext.showToast("请输入正确的货物体积，最少为0.01")
                    return
                }
                if ("请选择" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text
                        ?: "")) {
                    AppContext.showToast("请选择派送方式")
                    return
                }
                if (null == mGisParseData) {
                    if ("送货" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text
                            ?: "")
                    ) {
                        // Delivery needs both the station flag isSend and the destination flag
                        // ifSend. A spinner value other than "送货" or "自提" skips these checks.
                        if (isSend != 1) {
                            AppContext.showToast("该网点不支持送货")
                            return
                        }
                        if (ifSend != 1) {
                            if (useGis == 0) {
                                AppContext.showToast("该目的地不支持送货")
                            } else {
                                AppContext.showToast("该Gis区域不支持送货")
                            }
                            return
                        }
                    } else if ("自提" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text
                            ?: "")
                    ) {
                        if (isGet != 1) {
                            AppContext.showToast("该网点不支持自提")
                            return
                        }
                        if (ifGet != 1) {
                            if (useGis == 0) {
                                AppContext.showToast("该目的地不支持自提")
                            } else {
                                AppContext.showToast("该Gis区域不支持自提")
                            }
                            return
                        }
                    }
                } else {
                    if ("送货" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text
                            ?: "")
                    ) {
                        if (isSend != 1) {
                            AppContext.showToast("该网点不支持送货")
                            return
                        }
                        if (ifSend != 1) {
                            if (useGis == 0) {
                                AppContext.showToast("该目的地不支持送货")
                            } else {
                                AppContext.showToast("该Gis区域不支持送货")
                            }
                            return
                        }
                    } else if ("自提" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text
                            ?: "")
                    ) {
                        if (isGet != 1) {
                            AppContext.showToast("该网点不支持自提")
                            return
                        }
                        if (ifGet != 1) {
                            if (useGis == 0) {
                                AppContext.showToast("该目的地不支持自提")
                            } else {
                                AppContext.showToast("该Gis区域不支持自提")
                            }
                            return
                        }
                    }
                }
                // Any return-bill choice other than "不回单" needs both the station flag and the
                // destination flag.
                if ("不回单" != (findViewById<TextView>(R.id.entering_spinner_hdstype)?.text
                        ?: "")
                ) {
                    if (1 != isReturnBill) {
                        AppContext.showToast("目的网点不支持回单")
                        return
                    }
                    if (1 != ifReturnBillID) {
                        if (useGis == 0) {
                            AppContext.showToast("目的地不支持回单")
                        } else {
                            AppContext.showToast("Gis区域不支持回单")
                        }
                        return
                    }
                }
                // Only a real payment choice gets past here. Placeholder or empty text falls to
                // the "请选择付款方式" toast at the end.
                if ("请选择" != (findViewById<TextView>(R.id.entering_spinner_paystype)?.text
                        ?: "") && ((findViewById<TextView>(R.id.entering_spinner_paystype)?.text
                        ?: "").isNotEmpty())
                ) {
                    if ("到付" == (findViewById<TextView>(R.id.entering_spinner_paystype)?.text
                            ?: "")
                    ) {
                        if (isDaoFu != 1) {
                            AppContext.showToast("目的网点不支持到付")
                            return
                        }
                        if (ifDaoFuID != 1) {
                            if (useGis == 0) {
                                AppContext.showToast("目的地不支持到付")
                            } else {
                                AppContext.showToast("Gis区域不支持到付")
                            }
                            return
                        }
                    }
                    // Monthly settlement is allowed only when a customer code is entered.
                    if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.editTextCustomerCode)?.text.toString()) && "月结" == (findViewById<TextView>(R.id.entering_spinner_paystype)?.text
                            ?: "")
                    ) {
                        AppContext.showToast("非合约客户不支持月结，请选择其他付款方式")
                        return
                    }
                    // These checks read the first destination's string flags directly, on top of
                    // the Int flags checked above. "0" blocks cash-on-delivery and return bills.
                    // For delivery and pickup, anything other than "1" blocks.
                    if (("0" == destList[0].ifDaoFuID) && "到付" == (findViewById<TextView>(R.id.entering_spinner_paystype)?.text
                            ?: "")
                    ) {
                        if (useGis == 0) {
                            AppContext.showToast("目的地不支持到付,请选择其他付款方式!")
                        } else {
                            AppContext.showToast("Gis区域不支持到付,请选择其他付款方式!")
                        }
                        return
                    }

                    if (("0" == destList[0].ifReturnBillID) && "不回单" != (findViewById<TextView>(R.id.entering_spinner_hdstype)?.text
                            ?: "")
                    ) {
                        if (useGis == 0) {
                            AppContext.showToast("目的地不支持回单")
                        } else {
                            AppContext.showToast("Gis区域不支持回单")
                        }
                        return
                    }
                    if ("送货" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text
                            ?: "") && "1" != destList[0].ifSend
                    ) {
                        if (useGis == 0) {
                            AppContext.showToast("目的地不支持送货!")
                        } else {
                            AppContext.showToast("Gis区域不支持送货!")
                        }
                        return
                    }
                    if ("自提" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text
                            ?: "") && "1" != destList[0].ifGet
                    ) {
                        if (useGis == 0) {
                            AppContext.showToast("目的地不支持自提!")
                        } else {
                            AppContext.showToast("Gis区域不支持自提!")
                        }
                        return
                    }
                    // A missing freight is treated as zero before the waybill is made.
                    if (freight == null) {
                        freight = BigDecimal(0)
                    }


                    // A missing declared value only shows a toast. Because this is an if/else,
                    // makeWaybill is not reached.
                    if (value == null) {
                        AppContext.showToast("请输入声明价值")
                    } else {
                        // Submitting is refused while a short-code field is still being edited.
                        if (isEditing) {
                            AppContext.showToast("发货人简码或者收货人简码编辑时无法制单！请将光标移到其他编辑框")
                        } else {
                            //客户编码输入后校验
                            if (findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString()?.isNotEmpty() == true) {
                                // The entered code must equal some clientCode in customerCodeList.
                                // If the list is null or empty, every non-empty code is rejected
                                // and the field is marked red.
                                var isChecked = false
                                this.customerCodeList?.forEach { customerCodeItemBean ->
                                    if (customerCodeItemBean.clientCode == findViewById<EditText>(R.id.editTextCustomerCode)?.text.toString()) {
                                        isChecked = true
                                    }
                                }
                                if (isChecked == false) {
                                    AppContext.showToast("客户编码不正确,请重新输入!")
                                    findViewById<EditText>(R.id.editTextCustomerCode)?.setBackgroundResource(R.drawable.bg_red)
                                    return
                                }
                            }
                            // Both the route text and routingStationId must be present, so showing
                            // text without an id is not enough.
                            if (findViewById<TextView>(R.id.textRouteList)?.text?.toString()?.isEmpty() == true || routingStationId.isEmpty()) {
                                AppContext.showToast("请选择主备路由!")
                                return
                            }
                            // A non-numeric amount makes BigDecimal throw here. Only an amount
                            // above zero triggers the range and account checks, so 0 or a negative
                            // amount skips them.
                            if (findViewById<EditText>(R.id.daishou_money).text.toString().isNotEmpty()) {
                                val insteadExpense = BigDecimal(findViewById<EditText>(R.id.daishou_money).text.toString())
                                // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means strictly
                                // greater than zero.
                                if (insteadExpense.compareTo(BigDecimal.ZERO) == 1) {
                                    // The bounds are Doubles, so the amount is compared as a
                                    // double. For example, with min 10.0 and max 5000.0, 5 and
                                    // 6000 are rejected, while 20 goes on to the account, card,
                                    // bank and period checks.
                                    if (insteadExpense.toDouble() < insteadExpenseMin) {
                                        AppContext.showToast("代收金额小于代收货款最小值${insteadExpenseMin}！")
                                        return
                                    }
                                    if (insteadExpense.toDouble() > insteadExpenseMax) {
                                        AppContext.showToast("代收金额超出代收货款最大值${insteadExpenseMax}！")
                                        return
                                    }
                                    if (findViewById<EditText>(R.id.entering_proxy_account).text.toString().isEmpty()) {
                                        AppContext.showToast("收款账户不能为空！")
                                        return
                                    }
                                    if (findViewById<EditText>(R.id.entering_proxy_card).text.toString().isEmpty()) {
                                        AppContext.showToast("银行卡号不能为空！")
                                        return
                                    }
                                    if (findViewById<EditText>(R.id.entering_proxy_bank).text.toString().isEmpty()) {
                                        AppContext.showToast("开户行不能为空！")
                                        return
                                    }
                                    if (findViewById<TextView>(R.id.entering_proxy_period).text.toString().isEmpty()) {
                                        AppContext.showToast("返款周期不能为空！")
                                        return
                                    }
                                }
                            }

                            // Only reached after every check above has passed.
                            makeWaybill()
                        }
                    }


                } else {
                    AppContext.showToast("请选择付款方式")
                }
            }
        }
    }
}
