/*
 * Runs a waybill-entry screen. init sets up popup pickers for goods type, delivery mode, receipt
 * type, collection period, payment type and collection account, and a watcher on the collection
 * amount that shows or hides the account section. It also fills the payment and remark option
 * lists and builds a four-level address picker whose levels are read from ChargeDao. Each address
 * selection is routed by whoCheck into either the sender or the receiver fields. init must run
 * before bottomDialog is used, since the dialog is only created there.
 */
package com.bridanex.ztfbos.entering

import android.content.Context
import android.database.sqlite.SQLiteDiskIOException
import android.text.ClipboardManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import chihane.jdaddressselector.AddressProvider
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.global.ChargeDao
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.GoodsStype
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.RemarkBean
import com.bridanex.ztfbos.extended.AccountMessage
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.showListPopup
import java.math.BigDecimal

/**
 * Receives address picks from its own BottomDialog through OnAddressSelectedListener, so the
 * activity is both the form and the picker's callback target.
 */
class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    /**
     * 货物类型列表
     */
    private val goodsTypeList = ArrayList<GoodsStype>()
    /**
     * The first entry, 请选择, is a prompt label but sits in the list like any other option, so it
     * can be chosen in the popup.
     */
    private val psTypeList: MutableList<String> = mutableListOf("请选择","送货","自提")
    val hdTypeList = ArrayList<HDbean>()
    /**
     * Read-only List views of empty ArrayLists; they feed the period and account popups, and
     * accountList is also scanned for the default account.
     */
    val codTypeList: List<CODType> = ArrayList()
    val accountList: List<AccountMessage> = ArrayList()
    private val payTypeList = ArrayList<String>()
    private val remarkList = ArrayList<RemarkBean>()

    /**
     * Set only by the period popup, and reset to null whenever the collection amount is empty,
     * unparseable or not above zero.
     */
    var selectCODType: CODType? = null
    /**
     * Declared expense, parsed during init from map under the key DeclaredExpense with a fallback
     * of "0".
     */
    private var value: BigDecimal? = null
    /**
     * Chooses where onAddressSelected stores a pick: 1 for the sender address, 2 for the receiver
     * address.
     */
    private var whoCheck = 1

    //地址选择器
    private var province1: Province? = null
    /**
     * Sender address parts stay null until the first pick with whoCheck 1, whereas the receiver
     * parts below start as empty model objects.
     */
    private var city1: City? = null
    private var county1: County? = null
    private var street1: Street? = null
    private var province2 = Province()
    private var city2 = City()
    private var county2 = County()
    private var street2 = Street()
    private var bottomDialog: BottomDialog? = null
    private var map: Map<String, String>?=null
    /**
     * 初始化参数
     */
    private fun init() {
        // The yes option is checked and then disabled, so the user sees it selected but cannot
        // change it.
        findViewById<RadioButton>(R.id.entering_radio_yes)?.isChecked = true
        findViewById<RadioButton>(R.id.entering_radio_yes)?.isEnabled = false

        findViewById<TextView>(R.id.entering_spinner_goodsstype)?.setOnClickListener {//货物类型
            showListPopup(goodsTypeList, findViewById<TextView>(R.id.entering_spinner_goodsstype)) { }
        }

        findViewById<TextView>(R.id.entering_spinner_psstype)?.setOnClickListener {//配送方式
            showListPopup(psTypeList, findViewById<TextView>(R.id.entering_spinner_psstype))
        }

        findViewById<TextView>(R.id.entering_spinner_hdstype)?.setOnClickListener {//回单类型
            showListPopup(hdTypeList, findViewById<TextView>(R.id.entering_spinner_hdstype)) { }
        }

        findViewById<TextView>(R.id.entering_proxy_period)?.setOnClickListener {//委托账期
            showListPopup(codTypeList, findViewById<TextView>(R.id.entering_proxy_period)) { codType ->
                selectCODType = codType
            }
        }

        findViewById<ImageView>(R.id.entering_img_proxy_account).setOnClickListener {//委托账户选择
            // Picking an account fills the account, card and bank fields together, the same three
            // fields the amount watcher fills with the default account.
            showListPopup(accountList, findViewById<EditText>(R.id.entering_proxy_account), isFilterBoolean = false) { account ->
                findViewById<EditText>(R.id.entering_proxy_account).setText(account.account)
                findViewById<EditText>(R.id.entering_proxy_card).setText(account.bankCard)
                findViewById<EditText>(R.id.entering_proxy_bank).setText(account.openingBank)
            }
        }

        //代收金额监听
        findViewById<EditText>(R.id.daishou_money).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The amount is parsed on every keystroke, and unparseable text counts as zero. For
            // example, "12.5" compares as 1, so the account section is shown and filled; "0", "."
            // or "-" compare as not above zero, so the section is hidden and cleared.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {//不为空
                    //代收非空值校验
                    val daishou = s.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
                    if ((daishou.compareTo(BigDecimal.ZERO)) == 1) {
                        findViewById<ConstraintLayout>(R.id.cf_card).visibility = View.VISIBLE//显示委托账户
                        //处理默认代收账户问题，反写值进去
                        val lists = accountList.filter {
                            it.isDefault == 1
                        }
                        if (lists.isNotEmpty()) {
                            findViewById<EditText>(R.id.entering_proxy_account).setText(lists[0].account)//板块号--默认号
                            findViewById<EditText>(R.id.entering_proxy_card).setText(lists[0].bankCard)//银行卡
                            findViewById<EditText>(R.id.entering_proxy_bank).setText(lists[0].openingBank)//开户行
                        }

                    } else {
                        findViewById<ConstraintLayout>(R.id.cf_card).visibility = View.GONE//隐藏委托账户
                        findViewById<EditText>(R.id.entering_proxy_account).setText("")//板块号--默认号
                        findViewById<EditText>(R.id.entering_proxy_card).setText("")//银行卡
                        findViewById<EditText>(R.id.entering_proxy_bank).setText("")//开户行
                        findViewById<TextView>(R.id.entering_proxy_period).setText("")//委托账期
                        selectCODType=null
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.cf_card).visibility = View.GONE//隐藏委托账户
                    findViewById<EditText>(R.id.entering_proxy_account).setText("")//板块号--默认号
                    findViewById<EditText>(R.id.entering_proxy_card).setText("")//银行卡
                    findViewById<EditText>(R.id.entering_proxy_bank).setText("")//开户行
                    findViewById<TextView>(R.id.entering_proxy_period).setText("")//委托账期
                    selectCODType=null
                }
            }
        })

        //支付方式列表
        payTypeList.add("请选择")
        payTypeList.add("现金")
        // BigDecimal(String) throws NumberFormatException if the stored value is not a number, and
        // the "0" fallback covers only a missing key.
        val DeclaredExpenseVaule=MapUtils.getMapValue(map,"DeclaredExpense","0")
        value=BigDecimal(DeclaredExpenseVaule)
        payTypeList.add("到付")

        findViewById<TextView>(R.id.entering_spinner_paystype)?.setOnClickListener {
            showListPopup(payTypeList, findViewById<TextView>(R.id.entering_spinner_paystype))
        }

        // The dialog is created with this activity as the listener; each level is then requested
        // with the id of the parent chosen one level up.
        bottomDialog = BottomDialog(this)//地址选择器
        bottomDialog?.setOnAddressSelectedListener(this)
        bottomDialog?.selector?.setAddressProvider(object : AddressProvider {
            override fun provideProvinces(addressReceiver: AddressProvider.AddressReceiver<Province>) {
                // Each level is queried from ChargeDao when the picker asks for it and passed
                // straight to the receiver.
                addressReceiver.send(ChargeDao.getInstance(this@EnteringAty).selectprovince())
            }

            override fun provideCitiesWith(provinceId: Int, addressReceiver: AddressProvider.AddressReceiver<City>) {
                addressReceiver.send(ChargeDao.getInstance(this@EnteringAty).selectcity(provinceId))//选择城市
            }

            override fun provideCountiesWith(cityId: Int, addressReceiver: AddressProvider.AddressReceiver<County>) {
                addressReceiver.send(ChargeDao.getInstance(this@EnteringAty).selectcounty(cityId))//选择行政区域
            }

            override fun provideStreetsWith(countyId: Int, addressReceiver: AddressProvider.AddressReceiver<Street>) {
                addressReceiver.send(ChargeDao.getInstance(this@EnteringAty).selectStreet(countyId))//选择区具体位置
            }
        })
        // Every remark option starts with the string flag "false" rather than a Boolean.
        remarkList.add(RemarkBean("送货上楼", "false"))
        remarkList.add(RemarkBean("送到楼下", "false"))
        remarkList.add(RemarkBean("允许开箱", "false"))
        remarkList.add(RemarkBean("等通知放货", "false"))
        remarkList.add(RemarkBean("破损自负", "false"))
        remarkList.add(RemarkBean("提前预约", "false"))
        remarkList.add(RemarkBean("签名盖公章", "false"))
        remarkList.add(RemarkBean("客户自卸", "false"))
        remarkList.add(RemarkBean("专车配送", "false"))
        remarkList.add(RemarkBean("易碎品", "false"))
    }

    /**
     * 复制事件
     */
    private fun onClickCopy() {
        // If the waybill field is missing, an empty string is copied, and the success toast is
        // shown either way.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager//定义一个剪贴板对象
        clipboard.text = findViewById<EditText>(R.id.entering_ed_waybill)?.text ?: ""
        AppContext.showToast("单号复制成功")
    }

    /**
     * 地址选择器对外接口
     */
    override fun onAddressSelected(province: Province, city: City, county: County, street: Street) {
        // A whoCheck value other than 1 or 2 matches no branch and stores nothing, but the
        // selector is still reset and the dialog dismissed.
        when (whoCheck) {
            1//发货人信息地址
            -> {
                province1 = province
                city1 = city
                county1 = county
                street1 = street
                try {
                    // The names are joined with no separator, so, for example, province "A" and
                    // city "B" show as "AB…" in the sender city field.
                    findViewById<TextView>(R.id.entering_tv_fcity)?.setText(province.name + city.name + county.name + street.name)
                } catch (e: SQLiteDiskIOException) {
                    e.printStackTrace()
                }
            }
            2//收货人信息地址
            -> {
                province2 = province
                city2 = city
                county2 = county
                street2 = street
                // A receiver pick also calls requestBasFinalPlace and then clears the GIS mark, so
                // a mark from an earlier address does not stay on screen.
                requestBasFinalPlace()
                clearGisSign()
            }
        }
        // This runs after either branch, so the picker is reset and closed after every selection.
        bottomDialog?.selector?.replyView()
        bottomDialog?.dismiss()
    }
    /**
     * 清除地址标记
     */
    private fun clearGisSign() {
        // Hides the mark layout and empties its text, so both the view and its value are cleared.
        findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility=View.GONE
        findViewById<TextView>(R.id.gis_sign)?.text=""
    }
}
