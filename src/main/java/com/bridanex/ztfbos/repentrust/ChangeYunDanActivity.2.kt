package com.bridanex.ztfbos.repentrust

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.AccountMessage
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.CustomerCodeItemBean
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.NumberInputFilter
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.common.StringUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Screen for changing an existing waybill: fills in the field labels, attaches filters and
 * click, key and focus listeners, and restores prefilled consignor and consignee data from the intent.
 */
class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {

    private var city1: City? = null
    private var county1: County? = null
    private var customerCodeList: List<CustomerCodeItemBean>? = null
    private var enteringid: String? = null
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var map: Map<String, String>? = null
    private var payTypeAdapter: ArrayAdapter<String>? = null
    private var province1: Province? = null
    var selectCODType: CODType? = null
    private var selectorMap: Map<String, String>? = null
    private var street1: Street? = null
    private var where: String? = null
    val accountList: MutableList<AccountMessage> = ArrayList()
    private val payTypeList = ArrayList<String>()
    var isUserInput = true

    override fun initView() {
        setContentView(R.layout.activity_change_yun_dan)
        title = "改单"
        // The SMS group is hidden on this screen.
        findViewById<ConstraintLayout>(R.id.group_sms).visibility=View.GONE
        findViewById<TextView>(R.id.textSender)?.text= spannableString("*发货人")
        findViewById<TextView>(R.id.textProvinces)?.text= spannableString("*省市区")
        findViewById<TextView>(R.id.textConsigneeer)?.text= spannableString("*收货人")
        findViewById<TextView>(R.id.textConsigneeProvinces)?.text= spannableString("*省市区")
        findViewById<TextView>(R.id.textConsigneeDetailAddress)?.text= spannableString("*详细地址")
        findViewById<TextView>(R.id.textGoodsType)?.text= spannableString("*货物品类")
        findViewById<TextView>(R.id.textGoodsInfo)?.text= spannableString("*货物详情")
        findViewById<TextView>(R.id.textGoodsCount)?.text= spannableString("*件数")
        findViewById<TextView>(R.id.textWeight)?.text= spannableString("*重量")
        findViewById<TextView>(R.id.textVolume)?.text= spannableString("*体积")
        findViewById<TextView>(R.id.textDeliveryMethod)?.text= spannableString("*派送方式")
        findViewById<TextView>(R.id.textReceiptType)?.text= spannableString("*回单类型")
        findViewById<TextView>(R.id.textPayType)?.text= spannableString("*付款方式")
        findViewById<TextView>(R.id.textTotalAmount)?.text= spannableString("*总金额")
        findViewById<TextView>(R.id.textDestinationNetwork)?.text= spannableString("*目的网点:")
        findViewById<TextView>(R.id.textAlternativeRoute)?.text= spannableString("*主备路由")
        val numberInputFilter = NumberInputFilter()
        // The weight filter is configured with setPlacesNum(1). Volume uses the filter's defaults.
        numberInputFilter.setPlacesNum(1)
        findViewById<EditText>(R.id.entering_ed_goodswei).filters = arrayOf<InputFilter>(numberInputFilter)
        val numberInputFilter2 = NumberInputFilter()
        findViewById<EditText>(R.id.entering_ed_goodsvo).filters = arrayOf<InputFilter>(numberInputFilter2)
        val numberInputFilter3 = NumberInputFilter()
        // The collection-amount filter is configured with setMaxLength(-1).
        numberInputFilter3.setMaxLength(-1)
        findViewById<EditText>(R.id.daishou_money).filters = arrayOf<InputFilter>(numberInputFilter3)
        val mProductPropertiesDrop = findViewById<ImageView>(R.id.imgProductPropertiesDrop)
        val mClick = findViewById<ImageView>(R.id.click)
         // Returning false leaves every editor action to the default handling.
         findViewById<EditText>(R.id.editTextCustomerCode)?.setOnEditorActionListener { _, _, _ ->
            false
        }
        mClick.setOnClickListener {
            val intent = Intent(this, CustomerCodeActivity::class.java)
            startActivityForResult(intent, AppContext.CODE_SMS)
        }
        findViewById<TextView>(R.id.textProductProperties).setOnClickListener {
            val intent = Intent(this, ProductPropertiesActivity::class.java)
            startActivityForResult(intent, AppContext.CODE_PRODUCT)
        }
        findViewById<EditText>(R.id.editTextCustomerCode)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable) {
                LogUtil.e("afterTextChanged=====$editable")
                if (editable.toString().isNotEmpty()) {
                    var CardList = false
                    if (customerCodeList != null) {
                        for (item in customerCodeList!!) {
                            if (item.clientCode == editable.toString()) {
                                CardList = true
                            }
                        }
                    }
                    // The warning only appears when a code list is loaded and not empty. With a
                    // null or empty list, any code is accepted without a red background.
                    if (!CardList && customerCodeList != null && customerCodeList!!.isNotEmpty()) {
                        AppContext.showToast("客户编码不正确,请重新输入!")
                        findViewById<EditText>(R.id.editTextCustomerCode)?.setBackgroundResource(R.drawable.bg_red)
                    }
                    // The 月结 entry is added whenever the field is non-empty, even after the
                    // mismatch warning above.
                    if (findViewById<EditText>(R.id.editTextCustomerCode) != null && findViewById<EditText>(R.id.editTextCustomerCode)?.text != null && findViewById<EditText>(R.id.editTextCustomerCode)?.text.toString().isNotEmpty()) {
                        if (!payTypeList.contains("月结")) {
                            payTypeList.add("月结")
                            payTypeAdapter?.notifyDataSetChanged()
                        }
                    }
                } else {
                    findViewById<EditText>(R.id.editTextCustomerCode)?.background=null
                    if (payTypeList.contains("月结")) {
                        payTypeList.remove("月结")
                        payTypeAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        findViewById<View>(R.id.imgRouterRely).setOnClickListener {
            Toast.makeText(this, "选择客户编码", Toast.LENGTH_LONG).show()
        }

        findViewById<View>(R.id.imgDestination).setOnClickListener {
            Toast.makeText(this, "目的网点", Toast.LENGTH_LONG).show()
        }

        findViewById<View>(R.id.imgBtnRight).setOnClickListener {
            Toast.makeText(this, "主备路由", Toast.LENGTH_LONG).show()
        }

        findViewById<View>(R.id.imgBtnLeft).setOnClickListener {
           startActivity(Intent(this,AddressBookActivity::class.java))
        }

        findViewById<View>(R.id.entering_bottom_calculate).setOnClickListener {
            val intent = Intent(this, FreightCalculateActivity::class.java)
            startActivity(intent)
        }
        findViewById<View>(R.id.entering_img_calculator).setOnClickListener {
            val intent = Intent(this, CalculatorActivity::class.java)
            startActivity(intent)
        }
        findViewById<View>(R.id.entering_img_copy).setOnClickListener {
            val intent = Intent(this, MultipleCopyActivity::class.java)
            startActivity(intent)
        }
        // The save button only calls oebtainData.
        findViewById<View>(R.id.entering_bottom_save).setOnClickListener { oebtainData() }

        where = intent.getStringExtra("where")

        // The is-check skips a missing extra, because null is never a Map. The cast that follows
        // is unchecked, so the value types are not verified.
        if (intent.getSerializableExtra("map") is Map<*, *>) {
            selectorMap = intent.getSerializableExtra("map") as Map<String, String>
            // map is only assigned when the "map" extra is present. Otherwise it stays null for
            // the lookups below.
            selectorMap?.let { map = JSONUtils.parseKeyAndValueToMap(MapUtils.getMapValue(it, "ConsignObject")) as HashMap<String, String> }
        }

        // The "no" radio button is checked before init() and the dictionary request run.
        findViewById<RadioButton>(R.id.entering_radio_no).isChecked = true
        init()
        requestDicList()
        initCostDialog()
        // Formats the current time as 14 digits, to one-second resolution.
        enteringid = SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis()))

        findViewById<ImageView>(R.id.entering_img_goodsname).setOnClickListener {
            startActivityForResult(Intent(this@ChangeYunDanActivity, GoodsActivity::class.java), AppContext.CODE_GET_GOODS)
        }

        // Shows the stored province, city, county and street joined with no separator.
        findViewById<TextView>(R.id.entering_tv_fcity).text = AppContext.getInstance().getProperty("Province") + AppContext.getInstance().getProperty("City") + AppContext.getInstance().getProperty("County") + AppContext.getInstance().getProperty("AdminStreet")

        // A Province is built only when both the name and the ID property are present. The ID text
        // is parsed with toInt.
        if (AppContext.getInstance().getProperty("Province") !=null  && AppContext.getInstance().getProperty("ProvinceID") !=null ) {
            province1 = Province()
            province1?.name =  AppContext.getInstance().getProperty("Province")
            province1?.id =  AppContext.getInstance().getProperty("ProvinceID").toInt()
        }

        if (AppContext.getInstance().getProperty("City") !=null   && AppContext.getInstance().getProperty("CityID") !=null ) {
            city1 = City()
            city1?.name =  AppContext.getInstance().getProperty("City")
            city1?.id =  AppContext.getInstance().getProperty("CityID").toInt()

        }

        if (AppContext.getInstance().getProperty("County") !=null  && AppContext.getInstance().getProperty("CountyID") !=null ) {
            county1 = County()
            county1?.name =  AppContext.getInstance().getProperty("County")
            county1?.id =  AppContext.getInstance().getProperty("CountyID").toInt()
        }
        // Street carries no ID here, so only the name is required.
        if (AppContext.getInstance().getProperty("AdminStreet") !=null) {
            street1 = Street()
            street1?.name =  AppContext.getInstance().getProperty("AdminStreet")
        }

        // Only IME_ACTION_GO starts the lookup, and only when there is text. The listener returns
        // false in every case, so the default editor handling still runs.
        findViewById<EditText>(R.id.entering_tv_fcode).setOnEditorActionListener { textView: TextView?, i: Int, _: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_GO) {
                if (textView == null || textView.text.toString().isEmpty()) {
                    return@setOnEditorActionListener false
                }
                val handler = Handler()
                // The consignor lookup runs 100 ms after the GO action, on the handler of the
                // current thread.
                handler.postDelayed({ RequestManager.getFaHuoIsZddh(textView.text.toString(), AppContext.GET_FAHUO_ISZDDH) }, 100)

            }
            false
        }

        // Losing focus with non-empty text sends the same lookup with trimmed text, while the GO
        // path sends the text untrimmed. Pressing GO and then leaving the field sends both
        // requests.
        findViewById<EditText>(R.id.entering_tv_fcode).setOnFocusChangeListener { v, hasFocus ->
            if (!(v as EditText).hasFocus() && v.text.toString().isNotEmpty()) {
                // 失去焦点时执行的操作
                RequestManager.getFaHuoIsZddh(v.text.toString().trim { it <= ' ' }, AppContext.GET_FAHUO_ISZDDH)
            }
        }

        findViewById<EditText>(R.id.entering_tv_scode).setOnEditorActionListener { textView: TextView?, i: Int, _: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_GO) {
                if (textView == null || textView.text.toString().isEmpty()) {
                    return@setOnEditorActionListener false
                }

                val handler = Handler()
                // This is the consignee lookup, with the same 100 ms delay as the consignor path.
                handler.postDelayed({ RequestManager.getShouHuoIsZddh(textView.text.toString(), AppContext.GET_SHOUHUO_ISZDDH) }, 100)

            }
            false
        }
        // On focus loss, the consignee code is sent trimmed, as on the consignor side.
        findViewById<EditText>(R.id.entering_tv_scode).setOnFocusChangeListener { v, hasFocus ->
            if (!(v as EditText).hasFocus() && v.text.toString().isNotEmpty()) {
                // 失去焦点时执行的操作
                RequestManager.getShouHuoIsZddh(v.text.toString().trim { it <= ' ' }, AppContext.GET_SHOUHUO_ISZDDH)
            }
        }
        findViewById<TextView>(R.id.entering_ed_freight).setOnClickListener {
        }
        if (!StringUtils.isNullOrEmpty(MapUtils.getMapValue(map, "HZPaiFaAuthor"))) {
            // setText runs the customer-code watcher, so a prefilled code gets the same check and
            // the same 月结 entry as typed input.
            findViewById<EditText>(R.id.editTextCustomerCode)?.setText(MapUtils.getMapValue(map, "HZPaiFaAuthor") )
            // This moves the cursor to the end of the prefilled code. If the text is null, the
            // position is 0.
            findViewById<EditText>(R.id.editTextCustomerCode)?.setSelection(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.length?:0  )
        }
        if (!StringUtils.isNullOrEmpty(MapUtils.getMapValue(map, "HZPaifaMan"))) {
            findViewById<TextView>(R.id.textProductProperties)?.text=MapUtils.getMapValue( map, "HZPaifaMan")
        }else{
            // When no product property comes from the intent, the label defaults to 标准件.
            findViewById<TextView>(R.id.textProductProperties)?.text="标准件"
        }
        if (!StringUtils.isNullOrEmpty(MapUtils.getMapValue(map, "SendStationName"))) {
            findViewById<TextView>(R.id.entering_tv_destination)?.text=MapUtils.getMapValue( map, "SendStationName")
        }else{
            // The destination is cleared explicitly when no station name comes from the intent.
            findViewById<TextView>(R.id.entering_tv_destination)?.text=""
        }
        // BooleanRef is a mutable flag the lambda can capture. A global layout listener runs on
        // every layout pass, and the flag limits the line-default request to the first pass. The
        // listener stays registered, so later passes do nothing.
        val hasRun = Ref.BooleanRef()
        listener = ViewTreeObserver.OnGlobalLayoutListener {
            // 判断是否是首次执行
            if (!hasRun.element) {
                // 初始化代码
                RequestManager.getLineDefaultDesc(findViewById<EditText>(R.id.entering_tv_sname).text.toString(), findViewById<EditText>(R.id.entering_tv_scall).text.toString(), findViewById<EditText>(R.id.entering_tv_saddress).text.toString(), AppContext.GET_LINE_DEFAULT)

                // 标记首次执行代码已执行
                hasRun.element = true
            }
        }
        findViewById<EditText>(R.id.entering_tv_saddress).viewTreeObserver.addOnGlobalLayoutListener(listener)

        findViewById<TextView>(R.id.textRouteList)?.setOnClickListener {
            // 0x7fffffff is Int.MAX_VALUE, and the range is inclusive at both ends, so the values
            // run from 0 to 2147483647.
            val nextRoutingNum = (0..0x7fffffff).random()
            // The value is drawn as an Int and then widened to Long, so it never goes above
            // Int.MAX_VALUE.
            val requestNum = (0..0x7fffffff).random().toLong()
            RequestManager.getNewReadGetRouteByJson( FBOSApplication.baseClientCode, "", "",nextRoutingNum, requestNum)

        }
        // 选择订单有效期定义
        findViewById<TextView>(R.id.entering_proxy_period)?.setOnClickListener {
            // 选择时间段
            var dicList:MutableList<String> =  mutableListOf("4小时", "6小时","12小时","18小时","1天","2天","3天","5天","7天")
            showSelectDialog(dicList, "选择订单有效期",tag = "orderPeriod")
        }
        // 代收货款/尾款收款-转账信息
        findViewById<ImageView>(R.id.entering_img_proxy_account).setOnClickListener {
        }
        // 监听金额
        findViewById<EditText>(R.id.daishou_money).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // A positive amount shows the account card and fills it from the first account
                // whose isDefault is 1. If no account is marked as default, the three fields keep
                // their current text.
                if (s != null && s.isNotEmpty()) {
                    val value = BigDecimal(s.toString())

                    // compareTo ignores scale, so "0.00" takes the zero branch like "0" does.
                    if (value > BigDecimal.ZERO) {
                        findViewById<ConstraintLayout>(R.id.cf_card).visibility=View.VISIBLE
                        // 大于0的操作
                        val defaultAccount = accountList.filter { it.isDefault == 1 }
                        if (defaultAccount.isNotEmpty()) {
                            findViewById<EditText>(R.id.entering_proxy_account).setText(defaultAccount[0].account)
                            findViewById<EditText>(R.id.entering_proxy_card).setText(defaultAccount[0].bankCard)
                            findViewById<EditText>(R.id.entering_proxy_bank).setText(defaultAccount[0].openingBank)
                        }

                    }else{
                        // 等于0或负数的操作
                        findViewById<ConstraintLayout>(R.id.cf_card).visibility=View.GONE
                        findViewById<EditText>(R.id.entering_proxy_account).setText("")
                        findViewById<EditText>(R.id.entering_proxy_card).setText("")
                        findViewById<EditText>(R.id.entering_proxy_bank).setText("")
                        findViewById<TextView>(R.id.entering_proxy_period).text = ""
                        selectCODType=null
                    }
                } else {
                    // 输入为空时的操作
                    findViewById<ConstraintLayout>(R.id.cf_card).visibility=View.GONE
                    findViewById<EditText>(R.id.entering_proxy_account).setText("")
                    findViewById<EditText>(R.id.entering_proxy_card).setText("")
                    findViewById<EditText>(R.id.entering_proxy_bank).setText("")
                    findViewById<TextView>(R.id.entering_proxy_period).text = ""
                    selectCODType=null
                }
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<EditText>(R.id.entering_tv_fname).addTextChangedListener( object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                // When isUserInput is false, text changes in the consignor name start no search.
                // It is true by default.
                if (isUserInput) {
                    searchFaHuo(findViewById<EditText>(R.id.entering_tv_fname))
                }
            }
            override fun afterTextChanged(p0: Editable?) {
            }

        })
        findViewById<EditText>(R.id.entering_tv_sname).addTextChangedListener( object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                // The consignee name uses the same isUserInput gate as the consignor name.
                if (isUserInput) {
                    searchShouHuo(findViewById<EditText>(R.id.entering_tv_sname))
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }
}
