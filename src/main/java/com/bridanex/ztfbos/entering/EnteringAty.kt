/*
 * Sets up a form for entering a shipment order, built on BaseActivity and receiving the address
 * choice from a bottom address dialog. initView calls setContentView first, because every
 * synthetic view reference and findViewById after it needs that layout. It then marks required
 * labels, attaches numeric input filters, and wires clicks, key actions and text watchers to
 * handlers elsewhere in the class. It also reads the intent extras and seeds the sender region
 * from AppContext properties. Shared fields carry state between callbacks: payTypeList follows the
 * customer code field, whoCheck records which address button opened the dialog, isUserInput gates
 * the name lookups, and isEditing follows the soft keyboard.
 */
package com.bridanex.ztfbos.entering

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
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
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.AccountMessage
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.CustomerCodeItemBean
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.extended.RoutingListItem
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.NumberInputFilter
import com.bridanex.ztfbos.widget.MyDialog
import kotlinx.android.synthetic.main.aty_entering.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Each field is filled by the initView callbacks or by handlers defined elsewhere in the class, so
 * most of them stay at their defaults until some user action runs.
 */
class EnteringAty : BaseActivity(), OnAddressSelectedListener {

    private var bottomDialog: BottomDialog? = null
    private var city1: City? = null
    private var costDialog: MyDialog? = null
    private var county1: County? = null
    /**
     * Read by the customer code watcher; while it is null, any non-empty code counts as unmatched.
     */
    private var customerCodeList: List<CustomerCodeItemBean>? = null
    private var dialog: Dialog? = null
    private var edValue: EditText? = null
    private var goodsTypeAdapter: ArrayAdapter<GoodsStype>? = null
    private var hDTypeAdapter: ArrayAdapter<HDbean>? = null
    /**
     * Kotlin Double properties start at 0.0 and need no null checks; other members of the class
     * may assign them.
     */
    private var insteadExpenseMax: Double = 0.0
    private var insteadExpenseMin: Double = 0.0
    private var isBill: Int = 0
    var isContract: Int = 0
    private var isDaiShou: Int = 0
    private var isDaoFu: Int = 0
    /**
     * Set to true when the keyboard-height check in the layout listener sees the keyboard open,
     * and back to false when it closes.
     */
    private var isEditing: Boolean = false
    private var isGet: Int = 0
    private var isReturnBill: Int = 0
    private var isSend: Int = 0
    /**
     * Kept in a field so the same listener instance stays available for later removal from the
     * view tree observer.
     */
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var mGisParseData: GisParseData? = null
    private var myadapter: MyAdapter? = null
    private var payTypeAdapter: ArrayAdapter<String>? = null
    private var productPropertiesList: List<String>? = null
    private var province1: Province? = null
    private var psStypeadapter: ArrayAdapter<String>? = null
    private var remarkDialog: MyDialog? = null
    private var requestCode: Int = 0
    private var resultDraft: Int = 0
    internal var selectCODType: CODType? = null
    private var street1: Street? = null
    var value: BigDecimal? = null

    /**
     * 保险费等
     */
    private var freight: BigDecimal? = null
    private var insurance: BigDecimal? = null
    private var other: BigDecimal? = null
    private var sms: BigDecimal? = null
    private var pick: BigDecimal? = null
    private var receipt: BigDecimal? = null
    private var delivery: BigDecimal? = null
    private lateinit var mPermissionsChecker: PermissionsChecker
    /**
     * Assigned only when the "map" intent extra is a Map; otherwise this lateinit stays unset.
     */
    private lateinit var map: Map<String, String>
    private var where: String? = null
    /**
     * Filled in initView with a 14-digit local timestamp in yyyyMMddHHmmss form, so its value
     * depends on when the form was opened.
     */
    private lateinit var enteringId: String

    /**
     * Starts empty, so string work on it needs no null checks.
     */
    private var oderIds = ""
    private val goodsTypeList = ArrayList<GoodsStype>()
    /**
     * Seeded with five names; the goods-name dialog appends each non-blank entry to the end of
     * this list.
     */
    private val goodsNameList = mutableListOf("冰箱", "液晶电视", "淋浴房", "跑步机", "智能马桶")
    /**
     * The first entry "请选择" is a prompt placed ahead of the two real options.
     */
    private val psTypeList = mutableListOf("请选择", "送货", "自提")
    internal val hdTypeList = ArrayList<HDbean>()
    internal val codTypeList: MutableList<CODType> = ArrayList()
    internal val accountList: MutableList<AccountMessage> = ArrayList()
    /**
     * Starts empty; the customer code watcher adds or removes "月结" depending on whether that field
     * has text.
     */
    private val payTypeList = ArrayList<String>()
    private val remarkList = ArrayList<RemarkBean>()
    private val destList: MutableList<StationBean> = ArrayList()
    /**
     * The two address click handlers set this to 1 or 2 before opening the shared BottomDialog, so
     * the OnAddressSelectedListener callback on this activity can tell which button opened it.
     */
    private var whoCheck = 1
    var province2 = Province()
    var city2 = City()
    var county2 = County()
    var street2 = Street()
    private var ifSendMessage = 1
    internal var hDselect = HDbean()
    private var consignerID = ""
    private var consigneeID = ""
    /**
     * Starts at zero, so it can be added to without a null check.
     */
    var all = BigDecimal(0)
    private var allRemark = ""
    private var payType = ""
    internal var routingList = ArrayList<RoutingListItem>()
    internal var routingStationId = ""
    /**
     * Both name watchers call their lookup only while this is true, so code that writes those
     * fields can clear it to suppress the lookups.
     */
    internal var isUserInput = true

    override fun initView() {

        //设置Activity界面
        setContentView(R.layout.aty_entering)
        setTitle("录单")
        // Each required label gets its text through spannableString, with a leading "*" in its
        // argument.
        textSender?.text = spannableString("*发货人")
        textProvinces?.text = spannableString("*省市区")
        textConsigneeer?.text = spannableString("*收货人")
        textConsigneeProvinces?.text = spannableString("*省市区")
        textConsigneeDetailAddress?.text = spannableString("*详细地址")
        textGoodsType?.text = spannableString("*货物品类")
        textGoodsInfo?.text = spannableString("*货物详情")
        textGoodsCount?.text = spannableString("*件数")
        textWeight?.text = spannableString("*重量")
        textVolume?.text = spannableString("*体积")
        textDeliveryMethod?.text = spannableString("*派送方式")
        textReceiptType?.text = spannableString("*回单类型")
        textPayType?.text = spannableString("*付款方式")
        textTotalAmount?.text = spannableString("*总金额")
        textDestinationNetwork?.text = spannableString("*目的网点:")
        textAlternativeRoute?.text = spannableString("*主备路由")

        // Weight and volume get separate NumberInputFilter instances; only the weight filter has
        // placesNum changed, and the volume filter keeps its defaults.
        val filter = NumberInputFilter()
        filter.placesNum = 1
        entering_ed_goodswei.filters = arrayOf<InputFilter>(filter)
        val filter3 = NumberInputFilter()
        entering_ed_goodsvo.filters = arrayOf<InputFilter>(filter3)
        //代收金额默认为 INT
        val filter4 = NumberInputFilter()
        filter4.maxLength = -1
        daishou_money.filters = arrayOf<InputFilter>(filter4)
        //回单默认填充 0 不回单
        hDselect.id = "0"
        hDselect.name = "不回单"
        //客户编码输入框的搜索键监听
        editTextCustomerCode?.let {
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestCustomerCode(editTextCustomerCode?.text.toString(), false)
                }
                return@setOnEditorActionListener false
            }
        }
        //点击搜索按钮查询
        imgEditCustomerCodeDrop.setOnClickListener{
            // The elvis fallback passes an empty string when the field's text is null.
            requestCustomerCode(editTextCustomerCode?.text?.toString()?:"", false)
        }
        textProductProperties.setOnClickListener {
            requestProductProperties()
        }

        // Checks the code on every edit against clientCode in customerCodeList and adds or removes
        // the monthly-settlement pay type to match.
        editTextCustomerCode?.addTextChangedListener(object : TextWatcher {
            override  fun afterTextChanged(s: Editable) {
                LogUtil.e("afterTextChanged=====$s")
                if (s.toString().isNotEmpty()) {
                    var contains = false
                    // The scan goes through the whole list; one exact clientCode match is enough
                    // to accept the code.
                    customerCodeList?.forEach {
                        if(it.clientCode == s.toString()){
                            contains = true
                        }
                    }
                    // An unmatched code shows a toast and a red background; that background is
                    // cleared only when the field is emptied.
                    if (!contains) {
                        AppContext.showToast("客户编码不正确,请重新输入!")
                        editTextCustomerCode.setBackgroundResource(R.drawable.bg_red)
                    }
                    // The contains check keeps at most one "月结" entry however many edits occur,
                    // and the adapter is notified only when the list really changes.
                    if (editTextCustomerCode.text.toString().isNotEmpty()&&!payTypeList.contains("月结")){
                        payTypeList.add("月结")
                        if(payTypeAdapter!=null) {
                            payTypeAdapter?.notifyDataSetChanged()
                        }
                    }
                }else{
                    editTextCustomerCode.background = null
                    // Clearing the field removes the pay type again, and notifies the adapter if
                    // one has been created.
                    if (payTypeList.contains("月结")){
                        payTypeList.remove("月结")
                        if(payTypeAdapter!=null) {
                            payTypeAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

            override  fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override  fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // Sets whoCheck to 1 and opens a new BottomDialog with this activity as its address
        // listener; a fresh dialog is built on each click.
        findViewById<View>(2131296782).setOnClickListener {
            whoCheck = 1
            bottomDialog = BottomDialog(this)
            bottomDialog?.setOnAddressSelectedListener(this)
            bottomDialog?.show()
        }
        // Same as the handler above except that whoCheck becomes 2, which marks the second address
        // button.
        findViewById<View>(2131296784).setOnClickListener {
            whoCheck = 2
            bottomDialog = BottomDialog(this)
            bottomDialog?.setOnAddressSelectedListener(this)
            bottomDialog?.show()
        }
        findViewById<View>(2131296775).setOnClickListener {
            // The safe call makes the click do nothing while remarkDialog is still null.
            remarkDialog?.show()
        }
        findViewById<View>(2131296743).setOnClickListener {
            // Shows costDialog if it has been created; otherwise the click has no effect.
            costDialog?.show()
        }
        // Each bottom or toolbar action passes the clicked view on to its handler method in the
        // class.
        entering_bottom_store.setOnClickListener({ v -> getDraft(v) })
        entering_bottom_calculate.setOnClickListener({ v -> calculateExpense(v) })
        entering_bottom_clear.setOnClickListener({ v -> clear() })
        entering_img_calculator.setOnClickListener({ v -> skipToCalculateExpense(v) })
        entering_img_copy.setOnClickListener({ v -> copy(v) })
        entering_img_scan.setOnClickListener({ v -> skipToScan(v) })
        findViewById<View>(2131296781).setOnClickListener({ v -> skipToDestinationNetwork(v) })
        where = intent.getStringExtra("where")
        val `object` = intent.getSerializableExtra("map")
        // The type check keeps a wrong extra type from throwing here; the cast to String keys and
        // values is unchecked.
        if (`object` is Map<*, *>) {
            map = `object` as Map<String, String>
        }
        // Looked up by id and made visible here; its click starts scan with the clicked view.
        val entering_img_add = findViewById<ImageView>(R.id.entering_img_add)

        entering_img_add.visibility = View.VISIBLE
        //默认不打印
        findViewById<RadioButton>(R.id.entering_radio_no).isChecked = true
        entering_img_add.setOnClickListener { v -> scan(v) }
        init()
        // SimpleDateFormat without a locale uses the device's default locale and time zone.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        enteringId = dateFormat.format(Date(System.currentTimeMillis()))
        mPermissionsChecker = PermissionsChecker(this)

        entering_img_goodsname.setOnClickListener {
            dialog = Dialog(this, R.style.faguangdialog)
            // Both the window and the dialog are forced non-null; a freshly built Dialog has a
            // window.
            val dialogWindow = dialog!!.window!!
            val m = this.windowManager
            val d = (m.defaultDisplay // 获取屏幕宽、高用
                    )
            val p = dialogWindow.attributes // 获取对话框当前的参数值
            // Uses 90 percent of the display width; for example, a 1080 px wide display gives 972
            // px.
            p.width = (d.width * 0.9).toInt() // 宽度设置为屏幕的0.9
            dialogWindow.attributes = p

            val inflater = LayoutInflater.from(this)
            val v = inflater.inflate(R.layout.dialog_good_name, null)

            val list_view = v.findViewById<ListView>(R.id.dialog_listView_good_name)
            // A new MyAdapter is made each time the dialog opens, and the OK handler notifies that
            // instance after appending a name.
            val myAdp = MyAdapter()
            list_view.adapter = myAdp
            val ed_value = v.findViewById<EditText>(R.id.dialog_ed_good_name)
            val ok = v.findViewById<TextView>(R.id.dialog_ok)
            ok.setOnClickListener {
                // Trims every character at or below a space, so input made only of whitespace or
                // control characters counts as empty.
                val name = ed_value!!.text.toString().trim({ it <= ' ' })
                if (name.isEmpty()) {
                    AppContext.showToast("请输入货物品类名称")
                } else {
                    goodsNameList.add(name)
                    myAdp.notifyDataSetChanged()
                    ed_value!!.setText("")
                }
            }

            dialog!!.setContentView(v)
            dialog!!.show()

        }
        // Builds the sender region text by joining the four AppContext properties in the order
        // province, city, county, street.
        entering_tv_fcity.text = AppContext.getInstance().getProperty("Province") + AppContext.getInstance().getProperty("City") + AppContext.getInstance().getProperty("County") + AppContext.getInstance().getProperty("AdminStreet")
        // A Province is built only when both the name and the ID property exist; if the ID does
        // not parse as an integer, the name is kept, the id keeps its default, and the error is
        // logged.
        if (AppContext.getInstance().getProperty("Province") != null && AppContext.getInstance().getProperty("ProvinceID") != null) {
            province1 = Province()
            province1?.name = AppContext.getInstance().getProperty("Province")
            try {
                province1?.id = Integer.parseInt(AppContext.getInstance().getProperty("ProvinceID"))
            } catch (e: NumberFormatException) {
                LogUtil.e(EnteringAty::class.java.simpleName, "initView   ProvinceID" + AppContext.getInstance().getProperty("ProvinceID"))
                e.printStackTrace()
            }

        }
        // Same rule for the city: it needs both properties, and a bad CityID is logged while the
        // name is kept.
        if (AppContext.getInstance().getProperty("City") != null && AppContext.getInstance().getProperty("CityID") != null) {
            city1 = City()
            city1?.name = AppContext.getInstance().getProperty("City")
            try {
                city1?.id = Integer.parseInt(AppContext.getInstance().getProperty("CityID"))
            } catch (e: NumberFormatException) {
                LogUtil.e(EnteringAty::class.java.simpleName, "initView   CityID" + AppContext.getInstance().getProperty("CityID"))
                e.printStackTrace()
            }

        }
        // Same rule for the county, with CountyID parsed as an integer.
        if (AppContext.getInstance().getProperty("County") != null && AppContext.getInstance().getProperty("CountyID") != null) {
            county1 = County()
            county1?.name = AppContext.getInstance().getProperty("County")
            try {
                county1?.id = Integer.parseInt(AppContext.getInstance().getProperty("CountyID"))
            } catch (e: NumberFormatException) {
                LogUtil.e(EnteringAty::class.java.simpleName, "initView   CountyID" + AppContext.getInstance().getProperty("CountyID"))
                e.printStackTrace()
            }

        }
        // The street needs only its name, because no ID is read for it.
        if (AppContext.getInstance().getProperty("AdminStreet") != null) {
            street1 = Street()
            street1?.name = AppContext.getInstance().getProperty("AdminStreet")
        }
        entering_tv_fcode.addTextChangedListener(FcodeTextWatcher())
        // IME_ACTION_UNSPECIFIED is accepted as well as search, so an Enter key that sends no
        // specific action also triggers the lookup. Returning true consumes the event.
        entering_tv_fcode.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                val code = entering_tv_fcode.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(code)) {
                    searchAdress(code, entering_tv_fname, entering_tv_fmobile)
                } else {
                    AppContext.showToast("请输入客户卡号")
                }
                return@setOnEditorActionListener true
            }
            false
        })
        // Losing focus runs the same trimmed lookup, or the same toast if the field is empty, so a
        // lookup happens even without pressing a key.
        entering_tv_fcode.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val code = entering_tv_fcode.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(code)) {
                    searchAdress(code, entering_tv_fname, entering_tv_fmobile)
                } else {
                    AppContext.showToast("请输入客户卡号")
                }
            }
        }
        // The consignee code field is wired the same way as the sender code field, with its own
        // name and mobile views as targets.
        entering_tv_scode.addTextChangedListener(ScodeTextWatcher())
        entering_tv_scode.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                val Code = entering_tv_scode.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(Code)) {
                    searchAdress(Code, entering_tv_sname, entering_tv_smobile)
                } else {
                    AppContext.showToast("请输入客户卡号")
                }
                return@setOnEditorActionListener true
            }
            false
        })
        entering_tv_scode.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val Code = entering_tv_scode.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(Code)) {
                    searchAdress(Code, entering_tv_sname, entering_tv_smobile)
                } else {
                    AppContext.showToast("请输入客户卡号")
                }
            }
        }
        /**
         * 增加界面点击事件，使界面点击时能跳出费用界面
         */

        entering_ed_freight.setOnClickListener {
            // Opens InsuranceAty with a "where" extra and the requestCode field, which is 0 unless
            // something else assigns it.
            val intent = Intent(this@EnteringAty, InsuranceAty::class.java)
            intent.putExtra("where", "基础资料")
            startActivityForResult(intent, requestCode)
        }
        //键盘切换的时候带来的影响

        var isOpen = false
        // isOpen is a local captured by the listener, so isEditing changes only when the keyboard
        // state flips, not on every layout pass.
        listener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            //获取当前界面可视部分
            this@EnteringAty.window.decorView.getWindowVisibleDisplayFrame(r)
            //获取屏幕的高度
            val screenHeight = this@EnteringAty.window.decorView.rootView.height
            //此处就是用来获取键盘的高度的，在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            val heightDifference = screenHeight - r.bottom
            // 300 px is the threshold used here to separate an open keyboard from small insets
            // such as system bars.
            if (heightDifference > 300) {
                if (!isOpen) {
                    isOpen = true
                    isEditing = true
                }
            } else {
                if (isOpen) {
                    isOpen = false
                    isEditing = false
                }
            }

        }

        // 注册布局变化监听

        findViewById<EditText>(R.id.entering_tv_saddress).viewTreeObserver.addOnGlobalLayoutListener(listener)

        //线路的弹出框
        textRouteList?.setOnClickListener {
            showRoutingDialog()
        }


        // Each change to the sender name runs searchFaHuo with the field, unless isUserInput has
        // been cleared.
        entering_tv_fname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (isUserInput) {
                    searchFaHuo(entering_tv_fname)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // The consignee name watcher works the same way, calling searchShouHuo on each change
        // while isUserInput is true.
        entering_tv_sname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (isUserInput) {
                    searchShouHuo(entering_tv_sname)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

companion object {

    /**
     * Holds the single Android camera permission name as a constant.
     */
    val PERMISSIONS = arrayOf("android.permission.CAMERA")

}
}
