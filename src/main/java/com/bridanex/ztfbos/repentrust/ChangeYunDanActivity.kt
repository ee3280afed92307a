package com.bridanex.ztfbos.repentrust

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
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
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.charge.DelicostActivity
import com.bridanex.ztfbos.charge.NewDeliveryCostActivity
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.AccountMessage
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.ConsigneeData
import com.bridanex.ztfbos.extended.ConsignerData
import com.bridanex.ztfbos.extended.CustomerCodeItemBean
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.extended.NearStation
import com.bridanex.ztfbos.extended.ProductPropertiesItemBean
import com.bridanex.ztfbos.extended.RoutingList
import com.bridanex.ztfbos.extended.RoutingListItem
import com.bridanex.ztfbos.extended.SourceResult
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.print.BlueToothListActivity
import com.bridanex.ztfbos.ui.StationSelectorActivity
import com.bridanex.ztfbos.util.BusinessUtil
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.KeyBoardUtil
import com.bridanex.ztfbos.util.KeyWordUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.NumberInputFilter
import com.bridanex.ztfbos.util.PhoneUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.closeListPopup
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.constant.Constant
import com.bridanex.ztfbos.util.gson.NullStringToEmptyAdapterFactory
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.util.showListPopup
import com.bridanex.ztfbos.widget.MyDialog
import com.google.gson.GsonBuilder
import java.io.Serializable
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for changing an existing waybill: fills in the field labels, attaches filters and
 * click, key and focus listeners, and restores prefilled consignor and consignee data from the intent.
 *
 * Implements OnAddressSelectedListener so this screen can receive the picks from the BottomDialog
 * address selector.
 *
 * Its address dialog fills one of two address sets, chosen by
 * whocheck.
 *
 * Submitting runs a long chain of checks in order, and the first
 * failure shows a toast and stops. The bottom address dialog is shared by two fields, so whocheck
 * records which one opened it.
 *
 * setData loads an existing waybill from a field map into the entry form. setData fills the
 * views and keeps the sender, receiver, station and fee values in these properties.
 *
 * makeWaybill gathers the form into one JSON object and
 * posts it to UpdateWaybill. On success it opens the Bluetooth print list for that waybill code.
 */
class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {
    /**
     * The if* flags say what the destination or GIS area allows. selectorInit fills them from
     * selectorMap keys when useGis is 0 and from the six-digit GisArrivalProperty otherwise.
     * parseGisStation copies them straight from mGisParseData. On submit, each chosen service
     * needs its if* flag and its matching is* flag to be 1.
     */
    private var ifServeID: Int = 0  // 目的地 收货人-是否服务
    private var ifReturnBillID: Int = 0
    private var ifDaoFuID: Int = 0
    private var ifBill: Int = 0 //是否制单
    private var ifSend: Int = 0  //是否是配送
    private var ifGet: Int = 0 //是否是自提
    private var useGis: Int = 0 //是否使用gis区域

    /**
     * The is* flags come from a six-character arrival-property string, one digit per position: 0
     * bill, 1 send, 2 get, 4 pay-on-arrival, 5 return bill. For example "110011" gives isBill 1,
     * isSend 1, isGet 0, isDaoFu 1 and isReturnBill 1. A string whose length is not 6 leaves the
     * flags as they were.
     */
    private var isBill: Int = 0 //是否制单
    private var isGet: Int = 0 //是否是自提
    private var isDaoFu: Int = 0 //是否是到付
    private var isSend: Int = 0 //是否是配送
    private var isReturnBill: Int = 0 //是否是回单
    private var isDaiShou=0
    /**
     * 是否合约客户
     */
    var isContract = 0
    /**
     * Becomes 1 only when a request with code Constant.ENTERING_OK comes back with result code
     * 101.
     */
    private var resultDraft: Int = 0
    /**
     * onConsignerFocusChange and onConsigneeFocusChange store their hasFocus value here. While it
     * is true, submit stops with a toast before any customer-code, route or collection checks run.
     */
    private var isEditing: Boolean = false
    /**
     * Set once in initView to the current time as a 14-digit yyyyMMddHHmmss string.
     */
    private var enteringid: String? = null
    /**
     * Submit copies the waybill map's OrderID here only when OrderType is 88888, 88887 or 19.
     * makeWaybill turns a null or empty value into "".
     */
    private var oderIds: String? = ""
    private var where: String? = null
    /**
     * The waybill's own fields, parsed from the ConsignObject string inside the intent map.
     * setData, disableView, selectorInit and makeWaybill (for LastUpdateTime) all read from it. It
     * stays null when the extra is not a Map.
     */
    private var map: Map<String, String>? = null
    /**
     * The raw intent map. selectorInit reads UseGis, ArrivalProperty, GisArrivalProperty and the
     * explicit if* keys from it, with defaults "0" and "111111" when a key is absent.
     */
    private var selectorMap: Map<String, String>? = null
    //解析到的下单信息
    private var mGisParseData: GisParseData? = null
    /**
     * The one-shot layout listener added to the receiver address field in initView. It is kept
     * here so onDestroy can remove the same instance.
     */
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * 费用dialog布局
     */
    private var dialogLayout: RelativeLayout? = null
    /**
     * The sliding content area of the cost dialog. Its empty click handler stops taps inside it
     * from reaching dialogLayout, which dismisses the dialog.
     */
    private var contentLayout: LinearLayout? = null
    /**
     * 费用弹窗
     */
    private var costdialog: MyDialog? = null
    /**
     * 确定按钮
     */
    private var tvOk: TextView? = null
    /**
     * These inputs live inside the cost dialog layout and are bound in initCostDialog. costDialog
     * copies the BigDecimal fields below into them, and the OK button parses them back.
     */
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
    private var value: BigDecimal? = null//声明价值
    /**
     * Starts at 0. It is replaced by SumExpense from the waybill map or by the cost dialog's sum,
     * and it is shown as plain text in entering_ed_freight.
     */
    private var all: BigDecimal? = BigDecimal(0)//合计金额
    /**
     * Both limits come from the BillSet list in the GetDicList reply. Until then they are 0.0, and
     * a positive collection amount is refused on submit as above the maximum.
     */
    private var insteadExpenseMax: Double = 0.0 //代收货款最大值
    private var insteadExpenseMin: Double = 0.0 //代收货款最小值

    /**
     * The box-volume calculator dialog. myDialog builds a new one on every call.
     */
    private var dialog: Dialog? = null
    //备注的适配器
    private var remarkAdapter: RemarkAdapter? = null
    //备注的对话框
    private var remarkdialog: MyDialog? = null
    //备注
    private val remarklist = ArrayList<RemarkBean>()
    /**
     * The remark dialog's OK button builds this string and then resets it to "", so each
     * confirmation starts from nothing.
     */
    private var allremark = ""

    /**
     * One address picker serves both the consignor and the consignee. whocheck, set just before
     * show(), tells onAddressSelected which set of fields to fill.
     */
    private var bottomDialog: BottomDialog? = null // 三级省市区联动对话框
    /**
     * Set to 1 by entering_tv_scity and 2 by entering_tv_ecity just before the dialog is shown.
     * Starts at 1, while the other int flags here start at 0.
     */
    private var whocheck: Int = 1 //弹窗
    /**
     * 发货人地址信息
     */
    private var province1: Province? = null
    /**
     * Consignor address parts. initView seeds them from the stored login properties, setData
     * replaces them with the waybill's Consigner* values, and a picker selection with whocheck 1
     * replaces them again. makeWaybill sends their IDs and names.
     */
    private var city1: City? = null
    private var county1: County? = null
    private var street1: Street? = null
    /**
     * 收货人地址信息
     * These start as empty instances, not null, so the ?. reads in requestBasFinalPlace reach the
     * objects' own fields. They only become null when the destination is unsupported.
     */
    var province2: Province? = Province()
    /**
     * Consignee address parts. They are filled by setData, by the picker with whocheck 2, and by
     * either GIS parser. parseGisStation sets all four to null when the destination is not served,
     * and both GIS parsers recreate any null part before writing to it.
     */
    var city2: City? = City()
    var county2: County? = County()
    var street2: Street? = Street()

    /**
     * 服务项列表
     */
    private val goodsTypeList = ArrayList<GoodsStype>() // 货物类型
    /**
     * goodsTypeList holds the goods categories from GetDicList. setData and submit read it, and
     * submit refuses when it is empty.
     */
    private var goodsStypeadapter: ArrayAdapter<GoodsStype>? = null
    /**
     * Filled only by onGoodsNameClick, which appends five fixed names before showing the popup.
     */
    private val goodsNameList = ArrayList<String>()
    // 配送类型
    private val psTypeList = ArrayList<String>()
    /**
     * 到站服务项列表展示
     */
    private val psTypeListShow = ArrayList<String>()
    /**
     * psTypeList always keeps the "请选择" placeholder at index 0. Only "送货" and "自提" are added or
     * removed by selectorInit and selectorInitFromGis. psTypeListShow is never changed after init,
     * so setData can index it at 1 and 2.
     */
    private var psStypeadapter: ArrayAdapter<String>? = null
    // 回单类型
    val hdTypeList = ArrayList<HDbean>()
    /**
     * hdTypeList is rebuilt by GetDicList with "不回单" (id "0") inserted at index 0. When return
     * bills are not supported, it is cut down to that single entry. hDselect holds the chosen
     * entry, which setData and makeWaybill keep in step with the spinner text.
     */
    private var hdTypeAdapter: ArrayAdapter<HDbean>? = null
    /**
     * 回单类型
     */
    var hDselect: HDbean = HDbean()
    /**
     * Filled from CODProductType in the GetDicList reply. An entry is added only when both its
     * Text and its ID are present.
     */
    val codTypeList: MutableList<CODType> = ArrayList() //COD返回的商品类型
    //代收款类型
    var selectCODType: CODType? = null
    /**
     * Cleared and refilled by requestAccountManage. The first entry whose IsDefault is 1 fills the
     * payee, card and bank fields when the collection amount is positive.
     */
    val accountList: MutableList<AccountMessage> = ArrayList()
    // 付款方式
    private val payTypeList: ArrayList<String> = ArrayList()
    /**
     * The popup list shares payTypeList and is notified after every add or remove. The ?. calls do
     * nothing while the adapter is null.
     */
    private var payTypeAdapter: ArrayAdapter<String>? = null
    /**
     * makeWaybill sets this to "1", "2" or "3" for 现金, 月结 or 到付. Any other spinner text leaves the
     * previous value, which starts as "".
     */
    private var payType = ""
    /**
     * 到站列表
     */
    private val destList: MutableList<StationBean> = ArrayList() //目的地
    /**
     * Null until SelectConsignerList answers. The customer-code watcher marks a mismatch only when
     * the list is loaded and non-empty, but submit also refuses a typed code when the list is
     * still null.
     */
    private var customerCodeList: List<CustomerCodeItemBean>? = null
    /**
     * Rebuilt on every SelectProductAttrList reply from each item's productAttrName and shown as a
     * popup under textProductProperties.
     */
    private var productPropertiesList: MutableList<String>? = null
    /**
     * Never changed here. It is passed as the IfSendMessage extra to both cost screens.
     */
    private var ifSendMessage: Int = 1

    // 代码对应的ID
    /**
     * 发货人id
     */
    private var consignerID: String? = ""
    /**
     * 收货人id
     */
    private var consigneeID: String? = ""

    /**
     * routingList holds the last GetRouteData reply, and its names are shown in the route popup.
     * setData fills routingStationId from DiSanFangPayStationID. Submit refuses while it is empty,
     * and makeWaybill sends it as DiSanFangPayStationID.
     */
    var routingList: ArrayList<RoutingListItem> = ArrayList()
    var routingStationId: String = ""
    /**
     * 寄件人和收件人的是否手动输入
     * False only while setData writes the sender and receiver names, true at all other times, so
     * readers of this flag can tell those writes from typing.
     */
    var isUserInput = true

    // The bodies of these handlers, type tokens and item listeners are the
    // ChangeYunDanActivity* classes beside this file.
    private val codTypeSelectedHandler = ::ChangeYunDanActivityCodTypeSelected
    private val accountSelectedHandler = ::ChangeYunDanActivityAccountSelected
    private val accountTypeToken = ::ChangeYunDanActivityRequestAccountManageTypeToken
    private val faHuoTypeToken = ::ChangeYunDanActivitySearchFaHuoTypeToken
    private val shouHuoTypeToken = ::ChangeYunDanActivitySearchShouHuoTypeToken
    private val routeItemSelected = ::ChangeYunDanActivityRequestRouteListLambda
    private val customerCodeItemSelected = ::ChangeYunDanActivityShowCustomerCodeWindowLambda
    private val faHuoItemSelected = ::ChangeYunDanActivitySearchFaHuoLambda
    private val shouHuoItemSelected = ::ChangeYunDanActivitySearchShouHuoLambda

    /**
     * Builds the form, then reads the intent before calling init, requestDicList and
     * initCostDialog. Those three must follow the map parsing, because init reads ConsignType from
     * map and the GetDicList reply calls setData, which reads map and the cost-dialog inputs.
     */
    override fun initView() {
        setContentView(R.layout.activity_change_yun_dan)
        title = "改单"
        // The SMS group is hidden on this screen whatever the layout declares.
        findViewById<ConstraintLayout>(R.id.group_sms).visibility=View.GONE
        // spannableString colours every "*" red, which marks each label as a required field.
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
        // Weight and volume each get their own NumberInputFilter instance, so setting placesNum on
        // the weight filter does not change the volume filter.
        val numberInputFilter = NumberInputFilter()
        // The weight filter is configured with placesNum = 1. Volume uses the filter's defaults.
        numberInputFilter.placesNum = 1
        findViewById<EditText>(R.id.entering_ed_goodswei).filters = arrayOf<InputFilter>(numberInputFilter)
        val numberInputFilter2 = NumberInputFilter()
        findViewById<EditText>(R.id.entering_ed_goodsvo).filters = arrayOf<InputFilter>(numberInputFilter2)
        val numberInputFilter3 = NumberInputFilter()
        // The collection-amount filter is configured with maxLength = -1.
        numberInputFilter3.maxLength = -1
        findViewById<EditText>(R.id.daishou_money).filters = arrayOf<InputFilter>(numberInputFilter3)
        val mProductPropertiesDrop = findViewById<ImageView>(R.id.imgProductPropertiesDrop)
        val mClick = findViewById<ImageView>(R.id.click)
         // Returning false leaves the keyboard's default handling of the action in place.
         findViewById<EditText>(R.id.editTextCustomerCode)?.setOnEditorActionListener { _, _, _ ->
            false
        }
        // The result comes back in onActivityResult under CODE_SMS, where the chosen code goes
        // through the customer-code list handler.
        mClick.setOnClickListener {
            val intent = Intent(this, CustomerCodeActivity::class.java)
            startActivityForResult(intent, AppContext.CODE_SMS)
        }
        findViewById<TextView>(R.id.textProductProperties).setOnClickListener {
            val intent = Intent(this, ProductPropertiesActivity::class.java)
            startActivityForResult(intent, AppContext.CODE_PRODUCT)
        }
        // Tracks the customer code against customerCodeList. A typed code that matches no
        // clientCode turns the field red. Any non-empty code adds "月结" to the payment options
        // once, and clearing the field removes it and drops the red background.
        findViewById<EditText>(R.id.editTextCustomerCode)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable) {
                LogUtil.e("afterTextChanged=====$editable")
                // Example: with a loaded list containing "A01", typing "A0" shows the toast and
                // the red background, and still adds "月结", because that step only checks that the
                // text is non-empty.
                if (editable.toString().isNotEmpty()) {
                    var CardList = false
                    if (customerCodeList != null) {
                        for (item in customerCodeList!!) {
                            if (item.clientCode == editable.toString()) {
                                CardList = true
                            }
                        }
                    }
                    // Nothing is flagged while the list is null or empty, for example before
                    // SelectConsignerList has answered.
                    if (!CardList && customerCodeList != null && customerCodeList!!.isNotEmpty()) {
                        AppContext.showToast("客户编码不正确,请重新输入!")
                        findViewById<EditText>(R.id.editTextCustomerCode)?.setBackgroundResource(R.drawable.bg_red)
                    }
                    if (findViewById<EditText>(R.id.editTextCustomerCode) != null && findViewById<EditText>(R.id.editTextCustomerCode)?.text != null && findViewById<EditText>(R.id.editTextCustomerCode)?.text.toString().isNotEmpty()) {
                        if (!payTypeList.contains("月结")) {
                            payTypeList.add("月结")
                            payTypeAdapter?.notifyDataSetChanged()
                        }
                    }
                } else {
                    // Setting background to null also removes the field's normal background, not
                    // only the red one.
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
        // Save reuses the submit branch of onViewClicked through oebtainData, so both run the same
        // chain of checks.
        findViewById<View>(R.id.entering_bottom_save).setOnClickListener { oebtainData() }

        where = intent.getStringExtra("where")

        // The is-check stops a missing or non-map extra from reaching the unchecked cast. In that
        // case selectorMap and map stay null, and every MapUtils lookup falls back to its default.
        if (intent.getSerializableExtra("map") is Map<*, *>) {
            selectorMap = intent.getSerializableExtra("map") as Map<String, String>
            selectorMap?.let { map = JSONUtils.parseKeyAndValueToMap(MapUtils.getMapValue(it, "ConsignObject")) as HashMap<String, String> }
        }

        // init, called next, checks entering_radio_yes. Assuming the two radios share a group, the
        // last check wins, so "yes" ends up selected.
        findViewById<RadioButton>(R.id.entering_radio_no).isChecked = true
        // init must run before setData, because setData matches the waybill's values against
        // payTypeList and psTypeListShow. setData runs only from the GetDicList reply that
        // requestDicList starts.
        init()
        requestDicList()
        // initCostDialog binds edValue and the fee inputs that setData and disableView later
        // touch. The GetDicList reply arrives after this method returns, so those inputs exist by
        // then.
        initCostDialog()
        enteringid = SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis()))

        findViewById<ImageView>(R.id.entering_img_goodsname).setOnClickListener {
            startActivityForResult(Intent(this@ChangeYunDanActivity, GoodsActivity::class.java), AppContext.CODE_GET_GOODS)
        }

        // Shows the operator's stored region as the consignor's default address. setData
        // overwrites it once the waybill loads.
        findViewById<TextView>(R.id.entering_tv_fcity).text = AppContext.getInstance().getProperty("Province") + AppContext.getInstance().getProperty("City") + AppContext.getInstance().getProperty("County") + AppContext.getInstance().getProperty("AdminStreet")

        // Each consignor part is created only when both its name and its ID are stored. The street
        // has no stored ID, so only its name is set.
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
        if (AppContext.getInstance().getProperty("AdminStreet") !=null) {
            street1 = Street()
            street1?.name =  AppContext.getInstance().getProperty("AdminStreet")
        }

        // On the keyboard's Go action with a non-empty code, the consignor lookup is posted 100 ms
        // later. Returning false lets the default action continue.
        findViewById<EditText>(R.id.entering_tv_fcode).setOnEditorActionListener { textView: TextView?, i: Int, _: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_GO) {
                if (textView == null || textView.text.toString().isEmpty()) {
                    return@setOnEditorActionListener false
                }
                val handler = Handler()
                handler.postDelayed({ RequestManager.getFaHuoIsZddh(textView.text.toString(), AppContext.GET_FAHUO_ISZDDH) }, 100)

            }
            false
        }

        // Focus leaving a non-empty field starts two requests with the trimmed code:
        // RequestManager's getFaHuoIsZddh and GetConsignerByCode. The trim lambda drops leading
        // and trailing characters up to and including the space.
        findViewById<EditText>(R.id.entering_tv_fcode).setOnFocusChangeListener { v, hasFocus ->
            if (!(v as EditText).hasFocus() && v.text.toString().isNotEmpty()) {
                // 失去焦点时执行的操作
                RequestManager.getFaHuoIsZddh(v.text.toString().trim { it <= ' ' }, AppContext.GET_FAHUO_ISZDDH)
                requestConsignerByCode(v.text.toString().trim { it <= ' ' })
            }
        }

        // Same as the consignor code: Go posts getShouHuoIsZddh after 100 ms.
        findViewById<EditText>(R.id.entering_tv_scode).setOnEditorActionListener { textView: TextView?, i: Int, _: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_GO) {
                if (textView == null || textView.text.toString().isEmpty()) {
                    return@setOnEditorActionListener false
                }

                val handler = Handler()
                handler.postDelayed({ RequestManager.getShouHuoIsZddh(textView.text.toString(), AppContext.GET_SHOUHUO_ISZDDH) }, 100)

            }
            false
        }
        // When focus leaves, requestConsigneeByCode fills the receiver fields and also starts a
        // GIS lookup of the returned address.
        findViewById<EditText>(R.id.entering_tv_scode).setOnFocusChangeListener { v, hasFocus ->
            if (!(v as EditText).hasFocus() && v.text.toString().isNotEmpty()) {
                // 失去焦点时执行的操作
                RequestManager.getShouHuoIsZddh(v.text.toString().trim { it <= ' ' }, AppContext.GET_SHOUHUO_ISZDDH)
                requestConsigneeByCode(v.text.toString().trim { it <= ' ' })
            }
        }
        // Tapping the total opens the cost dialog, pre-filled from the current BigDecimal fees.
        findViewById<TextView>(R.id.entering_ed_freight).setOnClickListener(::onCostClick)
        // setText here fires the customer-code watcher, which adds "月结" to payTypeList.
        // setSelection then puts the cursor after the restored code.
        if (!StringUtils.isNullOrEmpty(MapUtils.getMapValue(map, "HZPaiFaAuthor"))) {
            findViewById<EditText>(R.id.editTextCustomerCode)?.setText(MapUtils.getMapValue(map, "HZPaiFaAuthor") )
            findViewById<EditText>(R.id.editTextCustomerCode)?.setSelection(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.length?:0  )
        }
        // "标准件" is shown when the waybill has no HZPaifaMan value.
        if (!StringUtils.isNullOrEmpty(MapUtils.getMapValue(map, "HZPaifaMan"))) {
            findViewById<TextView>(R.id.textProductProperties)?.text=MapUtils.getMapValue( map, "HZPaifaMan")
        }else{
            findViewById<TextView>(R.id.textProductProperties)?.text="标准件"
        }
        if (!StringUtils.isNullOrEmpty(MapUtils.getMapValue(map, "SendStationName"))) {
            findViewById<TextView>(R.id.entering_tv_destination)?.text=MapUtils.getMapValue( map, "SendStationName")
        }else{
            findViewById<TextView>(R.id.entering_tv_destination)?.text=""
        }
        // Ref.BooleanRef gives the lambda a mutable flag, so only the first layout pass sends
        // getLineDefaultDesc with the receiver's name, phone and address. The listener stays
        // attached, but it does nothing after that, until onDestroy removes it.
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

        // Sends getNewReadGetRouteByJson with two random numbers from 0 to Int.MAX_VALUE. The GIS
        // request with routingInfo true then calls onRouteListClick after parsing, which loads
        // GetRouteData for the delivering station.
        findViewById<TextView>(R.id.textRouteList)?.setOnClickListener {
            val nextRoutingNum = (0..0x7fffffff).random()
            val requestNum = (0..0x7fffffff).random().toLong()
            RequestManager.getNewReadGetRouteByJson( AppContext.baseClientCode, "", "",nextRoutingNum, requestNum)
            // The route list needs the delivering station, so the receiver address goes to GIS first.
            requestGisInfo(findViewById<EditText>(R.id.entering_tv_saddress).text.toString(), true, routingInfo = true)
        }
        // 选择订单有效期定义
        findViewById<TextView>(R.id.entering_proxy_period)?.setOnClickListener {
            // 选择时间段
            var dicList:MutableList<String> =  mutableListOf("4小时", "6小时","12小时","18小时","1天","2天","3天","5天","7天")
            // The "orderPeriod" tag makes showSelectDialog write the picked item into
            // entering_proxy_period. The COD type popup writes to that same view, and submit
            // checks that it is not empty.
            showSelectDialog(dicList, "选择订单有效期",tag = "orderPeriod")
        }
        // 代收货款/尾款收款-转账信息
        findViewById<ImageView>(R.id.entering_img_proxy_account).setOnClickListener {
            // Opens the payee account list. Picks are handled by accountSelectedHandler.
            onAccountClick(it)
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
                // whose IsDefault is 1. If no account is marked as default, the three fields keep
                // their current text.
                if (s != null && s.isNotEmpty()) {
                    // Text that is not a number returns here and leaves the card as it is. init
                    // writes the amount with a "元" suffix for ConsignType 2, and that text ends
                    // here. setData sets this field before writing Payee, card and bank, so the
                    // waybill's own payee values win over the default account.
                    val value = s.toString().toBigDecimalOrNull() ?: return

                    if (value > BigDecimal.ZERO) {
                        findViewById<ConstraintLayout>(R.id.cf_card).visibility=View.VISIBLE
                        // 大于0的操作
                        val defaultAccount = accountList.filter { it.IsDefault == 1 }
                        if (defaultAccount.isNotEmpty()) {
                            findViewById<EditText>(R.id.entering_proxy_account).setText(defaultAccount[0].Account)
                            findViewById<EditText>(R.id.entering_proxy_card).setText(defaultAccount[0].BankCard)
                            findViewById<EditText>(R.id.entering_proxy_bank).setText(defaultAccount[0].OpeningBank)
                        }

                    }else{
                        // 等于0或负数的操作
                        findViewById<ConstraintLayout>(R.id.cf_card).visibility=View.GONE
                        // For a zero or negative amount, the payee fields, the period and
                        // selectCODType are all cleared, so a later positive amount starts from
                        // the default account again.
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

        // isUserInput is false only while code sets the name, so only typed names query
        // GetConsigneeByNameAndMobile and open the matching popup.
        findViewById<EditText>(R.id.entering_tv_fname).addTextChangedListener( object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                if (isUserInput) {
                    searchFaHuo(findViewById<EditText>(R.id.entering_tv_fname))
                }
            }
            override fun afterTextChanged(p0: Editable?) {
            }

        })
        // Same gate as the sender name. Typed receiver names query GetConsignerByNameAndMobile.
        findViewById<EditText>(R.id.entering_tv_sname).addTextChangedListener( object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                if (isUserInput) {
                    searchShouHuo(findViewById<EditText>(R.id.entering_tv_sname))
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }

    /**
     * The search action asks SelectConsignerList with init false. A non-empty answer then opens
     * the customer-code popup instead of loading accounts.
     */
    private val onCustomerCodeEditorAction = TextView.OnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            requestCustomerCode(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString() ?: "", false)
        }
        false
    }

    /**
     * Same request as the search action, started from a button.
     */
    private fun onCustomerCodeButtonClick(view: View?) {
        requestCustomerCode(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString() ?: "", false)
    }

    /**
     * Loads SelectProductAttrList and shows the names as a popup under textProductProperties.
     */
    private fun onProductPropertiesClick(view: View?) {
        requestProductProperties()
    }

    /**
     * These eight listeners all hand the view to onViewClicked, which chooses the action by view
     * id.
     */
    private val onClick = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick2 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick3 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick4 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick5 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick6 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick7 = View.OnClickListener { view -> onViewClicked(view) }

    private val onClick8 = View.OnClickListener { view -> onViewClicked(view) }

    /**
     * g_a_location is filled with the field's screen position. The popup itself is anchored to the
     * goods-name field by showListPopup.
     */
    private fun onGoodsNameClick(v: View?) {
        val g_a_location = IntArray(2)
        findViewById<EditText>(R.id.entering_ed_goodsname).getLocationOnScreen(g_a_location)
        goodsNameList.add("冰箱")
        goodsNameList.add("液晶电视")
        goodsNameList.add("淋浴房")
        goodsNameList.add("跑步机")
        goodsNameList.add("智能马桶")
        showListPopup(goodsNameList, findViewById<EditText>(R.id.entering_ed_goodsname))
    }

    /**
     * Queries the consignor by code and returns true, which marks the keyboard action as handled.
     */
    private fun onConsignerCodeEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val code = findViewById<EditText>(R.id.entering_tv_fcode).text.toString()
        requestConsignerByCode(code)
        return true
    }

    /**
     * A non-empty code is looked up when focus leaves. isEditing then takes the new focus state,
     * which submit checks.
     */
    private fun onConsignerFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_fcode).text.toString())) {
                requestConsignerByCode(findViewById<EditText>(R.id.entering_tv_fcode).text.toString())
            }
        }
        isEditing = hasFocus
    }

    /**
     * Same as the consignor handler, for the consignee code field.
     */
    private fun onConsigneeCodeEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val code = findViewById<EditText>(R.id.entering_tv_scode).text.toString()
        requestConsigneeByCode(code)
        return true
    }

    private fun onConsigneeFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.entering_tv_scode).text.toString())) {
                requestConsigneeByCode(findViewById<EditText>(R.id.entering_tv_scode).text.toString())
            }
        }
        isEditing = hasFocus
    }

    /**
     * Opens the fee dialog.
     */
    private fun onCostClick(view: View?) {
        costDialog()
    }

    /**
     * Requests GIS for the receiver address once, after the keyboard closes, provided that address
     * field had focus while the keyboard was open. The height gap between the root view and the
     * visible frame shows whether the keyboard is open. For example, a 2000 px root with a visible
     * bottom of 1200 gives 800, so the keyboard is open.
     */
    private fun onGlobalLayoutChanged() {
        //通过判断软键盘的显示确定是否有可能在同一个完成了EditText的输入并且请求了Gis，而收货人地址为这一次输入
        val r = Rect()
        //获取当前界面可视部分
        this@ChangeYunDanActivity.window.decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = this@ChangeYunDanActivity.window.decorView.rootView.height

        // A gap of 0 means the visible frame reaches the bottom of the root view, so no keyboard
        // is showing.
        val heightDifference = screenHeight - r.bottom
        //判断输入之前DecorationView 和接受者地址输入框是否拥有焦点
        if (heightDifference == 0) {
            //收起键盘
            if (isRequestGis && findViewById<EditText>(R.id.entering_tv_saddress).isFocused) {
                // The flag is reset before the request, so later layout passes with the keyboard
                // closed do not request again.
                isRequestGis = false
                if (findViewById<EditText>(R.id.entering_tv_saddress)?.text?.isNotEmpty() == true) {
                    findViewById<EditText>(R.id.entering_tv_saddress)?.text?.let { address ->
                        findViewById<TextView>(R.id.textRouteList)?.text = ""
                        requestGisInfo(address.toString(), true)
                    }
                }
            }
        } else {
            //打开键盘
            if (findViewById<EditText>(R.id.entering_tv_saddress).isFocused) {
                isRequestGis = true
            }
        }
    }

    /**
     * Armed while the keyboard is open on the receiver address, and used by onGlobalLayoutChanged
     * to fire one GIS request when it closes.
     */
    private var isRequestGis = false

    /**
     * Routes need the delivering station that GIS parsing returns. Without mGisParseData or its
     * paiSongStationID, the route text is cleared and the user is asked for an address.
     */
    private fun onRouteListClick(v: View?) {
        if (mGisParseData == null || mGisParseData!!.paiSongStationID == null || TextUtils.isEmpty(
                mGisParseData?.paiSongStationID
            )
        ) {
            findViewById<TextView>(R.id.textRouteList)?.text = ""
            AppContext.showToast("请输入收货人地址,获取派送网点信息")
        } else {
            mGisParseData?.paiSongStationID?.let { requestRouteList(it) }
        }
    }

    /**
     * Shows the COD product types under entering_proxy_period. The pick is handled by
     * codTypeSelectedHandler.
     */
    private fun onCodTypeClick(view: View?) {
        showListPopup(codTypeList, findViewById<TextView>(R.id.entering_proxy_period), false, false, codTypeSelectedHandler(
            this))
    }

    private fun onAccountClick(view: View?) {
        showListPopup(accountList, findViewById<EditText>(R.id.entering_proxy_account), false, false, accountSelectedHandler(this))
    }


    /**
     * Runs last in setData and rebuilds the service flags and options from the stored waybill. The
     * six-digit ArrivalProperty fills the is* flags. The if* flags come either from explicit
     * selectorMap keys or from GisArrivalProperty, depending on UseGis. destList is then replaced
     * with one StationBean made from the waybill's station fields.
     */
    private fun selectorInit() {
        useGis = MapUtils.getMapValue(selectorMap, "UseGis", "0").toInt()
        val sArrivalProperty = MapUtils.getMapValue(selectorMap, "ArrivalProperty", "111111")
        val gisArrivalProperty = MapUtils.getMapValue(selectorMap, "GisArrivalProperty", "111111")

        val finalStationName = MapUtils.getMapValue(map, "FinalStationName", "")
        val endCityID = MapUtils.getMapValue(map, "EndCityID", "")
        val endCity = MapUtils.getMapValue(map, "EndCity", "")
        val addFeeStationID = MapUtils.getMapValue(map, "AddFeeStationID", "")
        val addFeeStationName = MapUtils.getMapValue(map, "AddFeeStationName", "")
        val sendStationID = MapUtils.getMapValue(map, "SendStationID", "")
        val sendStationName = MapUtils.getMapValue(map, "SendStationName", "")
        val endStationName = MapUtils.getMapValue(map, "EndStationName", "") //自提网点即落地配网点名称
        val endStationID = MapUtils.getMapValue(map, "EndStationID", "") //自提网点Id
        val finalStationId = MapUtils.getMapValue(map, "FinalStationID", "") //目的网点Id


        // Position 3 of the string is skipped here, so isDaiShou keeps its value.
        if (sArrivalProperty.length == 6) {
            isBill = if (sArrivalProperty[0] == '1') 1 else 0
            isSend = if (sArrivalProperty[1] == '1') 1 else 0
            isGet = if (sArrivalProperty[2] == '1') 1 else 0
            isDaoFu = if (sArrivalProperty[4] == '1') 1 else 0
            isReturnBill = if (sArrivalProperty[5] == '1') 1 else 0
        }


        if (useGis == 0) {
            // Note the capitalised key "IfBill", while the other keys start with a lowercase "if".
            // Each value must parse as an Int.
            ifSend = MapUtils.getMapValue(selectorMap, "ifSend", "0").toInt()
            ifGet = MapUtils.getMapValue(selectorMap, "ifGet", "0").toInt()
            ifDaoFuID = MapUtils.getMapValue(selectorMap, "ifDaoFuID", "0").toInt()
            ifReturnBillID = MapUtils.getMapValue(selectorMap, "ifReturnBillID", "0").toInt()
            ifBill = MapUtils.getMapValue(selectorMap, "IfBill", "0").toInt()
            ifServeID = MapUtils.getMapValue(selectorMap, "ifServeID", "0").toInt()
        } else {
            if (gisArrivalProperty.length == 6) {
                ifBill = if (gisArrivalProperty[0] == '1') 1 else 0
                ifSend = if (gisArrivalProperty[1] == '1') 1 else 0
                ifGet = if (gisArrivalProperty[2] == '1') 1 else 0
                ifDaoFuID = if (gisArrivalProperty[4] == '1') 1 else 0
                ifReturnBillID = if (gisArrivalProperty[5] == '1') 1 else 0
            }
        }


        // The bean built from map here replaces the one setData added just before, and it becomes
        // destList[0] for submit and makeWaybill.
        destList.clear()
        val finalStation = StationBean()
        finalStation.stationID = finalStationId
        finalStation.stationNanme = finalStationName
        finalStation.quoteCity = endCity
        finalStation.quoteCityID = endCityID
        finalStation.endStationID = endStationID
        finalStation.ifReturnBillID = ifReturnBillID.toString()
        finalStation.ifGet = ifGet.toString()
        finalStation.ifSend = ifSend.toString()
        finalStation.ifDaoFuID = ifDaoFuID.toString()
        finalStation.endStationName = endStationName
        finalStation.addFeeStationID = addFeeStationID
        finalStation.addFeeStationName = addFeeStationName
        finalStation.gisStationId = sendStationID
        finalStation.gisStationName = sendStationName
        destList.add(finalStation)

        // An option stays only when both the destination flag and the station flag allow it. When
        // the list shrinks to just the placeholder, the spinner is reset to "请选择".
        if (ifSend != 0 && isSend != 0) {
            if (!psTypeList.contains("送货")) {
                psTypeList.add("送货")
            }
        } else {
            psTypeList.remove("送货")
            if (psTypeList.size == 1) {
                findViewById<TextView>(R.id.entering_spinner_psstype).text = "请选择"
            }
        }

        if (ifGet != 0 && isGet != 0) {
            if (!psTypeList.contains("自提")) {
                psTypeList.add("自提")
            }
        } else {
            psTypeList.remove("自提")
            if (psTypeList.size == 1) {
                findViewById<TextView>(R.id.entering_spinner_psstype).text = "请选择"
            }
        }

        psStypeadapter?.notifyDataSetChanged()
        // The spinner is set to "送货" when that option is present, otherwise to index 1. Example:
        // ["请选择", "自提"] selects "自提", and ["请选择"] leaves the text unchanged.
        try {
            val index = psTypeList.indexOf("送货")
            if (index != -1) {
                findViewById<TextView>(R.id.entering_spinner_psstype)?.text = psTypeList[index]
            } else {
                if (psTypeList.size > 1) {
                    findViewById<TextView>(R.id.entering_spinner_psstype)?.text = psTypeList[1]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // "到付" is offered only when both the destination and the station allow payment on arrival.
        // The adapter is notified only when the list actually changes, and on every removal.
        if (ifDaoFuID != 0 && isDaoFu != 0) {
            if (!payTypeList.contains("到付")) {
                payTypeList.add("到付")
                payTypeAdapter?.notifyDataSetChanged()
            }
        } else {
            payTypeList.remove("到付")
            payTypeAdapter?.notifyDataSetChanged()
        }


        // When either side refuses return bills, the list is cut down to the single "不回单" entry
        // with id "0".
        if (ifReturnBillID == 0 || isReturnBill == 0) {
            hdTypeList.clear()
            val hdibean = HDbean()
            hdibean.name = "不回单"
            hdibean.id = "0"
            hdTypeList.add(0, hdibean)
            hdTypeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Colours the "*" in the label red through KeyWordUtil.
     */
    private fun spannableString(string: String): SpannableString {
        return KeyWordUtil.matcherSearchTitle(Color.parseColor("#ff0000"), string, "*")
    }

    /**
     * Runs whenever the screen becomes visible again, including after child screens close. init
     * true means the reply loads the payee accounts for the current code instead of opening the
     * code popup.
     */
    override fun onStart() {
        super.onStart()
        requestCustomerCode(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString() ?: "", true)
    }

    /**
     * Builds the fixed option lists, the address picker's data source and the remark choices. It
     * runs once from initView, before the GetDicList reply.
     */
    private fun init() {
        findViewById<RadioButton>(R.id.entering_radio_yes)?.isChecked = true
        // 货物类型
        findViewById<TextView>(R.id.entering_spinner_goodsstype)?.setOnClickListener {
            showListPopup(this, goodsTypeList, findViewById<TextView>(R.id.entering_spinner_goodsstype)) { }
        }
        // Index 0 "请选择" is the placeholder that submit rejects as "no delivery method chosen".
        psTypeList.add("请选择")
        psTypeList.add("送货")
        psTypeList.add("自提")

        psTypeListShow.add("请选择")
        psTypeListShow.add("送货")
        psTypeListShow.add("自提")

        findViewById<TextView>(R.id.entering_spinner_psstype)?.setOnClickListener {
            showListPopup(this, psTypeList, findViewById<TextView>(R.id.entering_spinner_psstype))
        }
        // 回单类型
        findViewById<TextView>(R.id.entering_spinner_hdstype)?.setOnClickListener {
            val list = ArrayList<String>()
            hdTypeList.forEach { p ->
                list.add(p.name)
            }
            showListPopup(
                this,
                list,
                findViewById<TextView>(R.id.entering_spinner_hdstype)
            ) { }
        }
        // 付款方式
        payTypeList.add("请选择")
        // "请选择" and "现金" are always offered. "到付" is added here except for ConsignType 2, and "月结"
        // comes from the customer-code watcher.
        payTypeList.add("现金")

        // For ConsignType 2, the collection amount is shown with a "元" suffix, the declared value
        // comes from DeclaredExpense, and the waybill number cannot be edited.
        if ("2" == MapUtils.getMapValue(map, "ConsignType")) {
            findViewById<EditText>(R.id.daishou_money)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.daishou_money)?.setText(MapUtils.getMapValue(map, "InsteadExpense") + "元")
            value = MapUtils.getMapValue(map, "DeclaredExpense", "0").toBigDecimal()
            findViewById<EditText>(R.id.entering_ed_waybill)?.isEnabled = false
        } else {
            payTypeList.add("到付")
        }
        findViewById<TextView>(R.id.entering_spinner_paystype)?.setOnClickListener {
            showListPopup(this, payTypeList, findViewById<TextView>(R.id.entering_spinner_paystype))
        }

        // Each level of the picker is read from ChargeDao by the parent's ID: provinces, then
        // cities, counties and streets.
        bottomDialog = BottomDialog(this)
        bottomDialog?.setOnAddressSelectedListener(this)
        bottomDialog?.selector?.apply {
            setAddressProvider(object : AddressProvider {
                override fun provideProvinces(addressReceiver: AddressProvider.AddressReceiver<Province>) {
                    addressReceiver.send(
                        ChargeDao
                            .getInstance(this@ChangeYunDanActivity).selectprovince()
                    )
                }

                override fun provideCitiesWith(
                    provinceId: Int,
                    addressReceiver: AddressProvider.AddressReceiver<City>
                ) {
                    addressReceiver.send(
                        ChargeDao
                            .getInstance(this@ChangeYunDanActivity)
                            .selectcity(provinceId)
                    )
                }

                override fun provideCountiesWith(
                    cityId: Int,
                    addressReceiver: AddressProvider.AddressReceiver<County>
                ) {
                    addressReceiver.send(
                        ChargeDao
                            .getInstance(this@ChangeYunDanActivity)
                            .selectcounty(cityId)
                    )
                }

                override fun provideStreetsWith(
                    countyId: Int,
                    addressReceiver: AddressProvider.AddressReceiver<Street>
                ) {
                    addressReceiver.send(
                        ChargeDao
                            .getInstance(this@ChangeYunDanActivity).selectStreet(countyId)
                    )
                }
            })
        }
        // Every remark starts unchecked. The dialog toggles the "true"/"false" strings, and OK
        // resets them all.
        remarklist.add(RemarkBean("送货上楼", "false"))
        remarklist.add(RemarkBean("送到楼下", "false"))
        remarklist.add(RemarkBean("允许开箱", "false"))
        remarklist.add(RemarkBean("等通知放货", "false"))
        remarklist.add(RemarkBean("破损自负", "false"))
        remarklist.add(RemarkBean("提前预约", "false"))
        remarklist.add(RemarkBean("签名盖公章", "false"))
        remarklist.add(RemarkBean("客户自卸", "false"))
        remarklist.add(RemarkBean("专车配送", "false"))
        remarklist.add(RemarkBean("易碎品", "false"))

    }

    /**
     * 点击复制
     */
    private fun onClickCopy() {
        // Copies the waybill number as plain text with no label.
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(
            ClipData.newPlainText(
                null,
                findViewById<EditText>(R.id.entering_ed_waybill)?.text
            )
        )
        AppContext.showToast("单号复制成功")
    }

    /**
     * whocheck 1 only updates the consignor fields and label. whocheck 2 stores the consignee
     * parts, asks GetBas_FinalPlace for destinations (whose reply starts a GIS lookup) and hides
     * the old GIS notice.
     */
    override fun onAddressSelected(province: Province, city: City, county: County, street: Street) {
        when (whocheck) {
            1 -> {
                province1 = province
                city1 = city
                county1 = county
                street1 = street
                findViewById<TextView>(R.id.entering_tv_fcity)?.text =
                    "${province.name}${city.name}${county.name}${street.name}"
            }
            2 -> {
                province2 = province
                city2 = city
                county2 = county
                street2 = street
                requestBasFinalPlace(false)
                clearGisSign()
            }
        }
        // replyView resets the picker before dismissing, so the next opening starts fresh.
        bottomDialog?.selector?.replyView()
        bottomDialog?.dismiss()
    }

    /**
     * Hides the GIS notice and empties its text.
     */
    private fun clearGisSign() {
        findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.GONE
        findViewById<TextView>(R.id.gis_sign)?.text = ""
    }

    // 页面点击处理：校验表单内容后执行对应操作
    private fun onViewClicked(view: View) {
        // Every branch returns after a failed check with a toast, so only input that passes every
        // check reaches the final call.
        when (view.id) {
            R.id.entering_img_calculator -> {
                myDialog()
            }
            // The fee screens need goods, a destination, a return type and a delivery method.
            // requestNewOrOldBillFlag then picks the old or the new fee screen.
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
                if (destList.size == 0) {
                    AppContext.showToast("未gis解析或该地区暂时不服务")
                    return
                }
                if (hdTypeList.size == 0) {
                    AppContext.showToast("请选择回单类型")
                    return
                }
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
            // whocheck must be set before show(), because onAddressSelected reads it when the pick
            // arrives.
            R.id.entering_tv_scity -> {
                whocheck = 1
                bottomDialog?.show()
            }
            R.id.entering_tv_ecity -> {
                whocheck = 2
                bottomDialog?.show()
            }
            // Clears the chosen route, since the destination may change, then asks GIS about the
            // typed address.
            R.id.btnGetGis -> {
                //根据地址发起请求
                if ("" == findViewById<EditText>(R.id.entering_tv_saddress)?.text.toString()) {
                    AppContext.showToast("请先输入详细地址")
                    return
                }
                findViewById<TextView>(R.id.textRouteList)?.setText("")
                requestGisInfo(findViewById<EditText>(R.id.entering_tv_saddress)?.text?.toString() ?: "", true)
            }
            // Submit checks run in a fixed order: receiver address, destination billing rights,
            // names and phones, goods fields, delivery method, return bill, payment, then customer
            // code, route and collection amount. The first failure shows a toast and stops.
            R.id.btnSubmitWaybill -> {
                if (StringUtils.isNullOrEmpty(findViewById<TextView>(R.id.entering_tv_scity)?.text?.toString() ?: "")) {
                    AppContext.showToast("收货人所在省市区不能为空")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_tv_saddress)?.text?.toString() ?: "")) {
                    AppContext.showToast("收货人详细地址不能为空")
                    return
                }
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
                // isBill is the station's flag. For useGis 0, both the destination's billing and
                // service flags must also be 1. Otherwise only the GIS billing flag is checked.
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
                // At least one of the mobile and landline numbers is needed. Each non-empty one is
                // then validated separately.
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
                // destList must hold a station here, because the later checks and makeWaybill read
                // destList[0].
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
                // The count must be above zero. "0" or "-1" gives the toast.
                if (BigDecimal(findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text.toString()).compareTo(BigDecimal(0)) <= 0) {
                    AppContext.showToast("请输入正确的货物件数")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_ed_goodswei)?.text.toString())) {
                    AppContext.showToast("请输入货物重量")
                    return
                }
                // Text that is not a number counts as 0, so "abc" or "0.05" both fail the 0.1
                // minimum.
                if ((findViewById<EditText>(R.id.entering_ed_goodswei)?.text.toString().toBigDecimalOrNull() ?: BigDecimal(0)).compareTo(BigDecimal("0.1")) < 0) {
                    AppContext.showToast("请输入正确的货物重量，最少为0.1")
                    return
                }
                if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.entering_ed_goodsvo)?.text.toString())) {
                    AppContext.showToast("请输入货物体积")
                    return
                }
                // The same rule as weight, with a 0.01 minimum. "0.009" fails.
                if ((findViewById<EditText>(R.id.entering_ed_goodsvo)?.text.toString().toBigDecimalOrNull() ?: BigDecimal(0)).compareTo(BigDecimal("0.01")) < 0) {
                    AppContext.showToast("请输入正确的货物体积，最少为0.01")
                    return
                }
                if ("请选择" == (findViewById<TextView>(R.id.entering_spinner_psstype)?.text
                        ?: "")) {
                    AppContext.showToast("请选择派送方式")
                    return
                }
                // Both branches run the same checks for the chosen method: the station flag first,
                // then the destination flag. The toast wording depends on useGis.
                if (null == mGisParseData) {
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
                // Any choice other than "不回单" needs both the station's and the destination's
                // return-bill flags.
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
                // A blank spinner or the placeholder falls to the final else, which asks for a
                // payment method.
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
                    // "月结" needs a customer code.
                    if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.editTextCustomerCode)?.text.toString()) && "月结" == (findViewById<TextView>(R.id.entering_spinner_paystype)?.text
                            ?: "")
                    ) {
                        AppContext.showToast("非合约客户不支持月结，请选择其他付款方式")
                        return
                    }
                    // These repeat the checks against the string flags stored in destList[0]. They
                    // can differ from the Int flags when destList was filled from
                    // GetBas_FinalPlace.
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
                    // A missing freight becomes 0, so makeWaybill always sends TransportExpense.
                    if (freight == null) {
                        freight = BigDecimal(0)
                    }


                    // value is set by setData from DeclaredExpense or by the cost dialog's OK
                    // button, which turns a blank into 0.
                    if (value == null) {
                        AppContext.showToast("请输入声明价值")
                    } else {
                        if (isEditing) {
                            AppContext.showToast("发货人简码或者收货人简码编辑时无法制单！请将光标移到其他编辑框")
                        } else {
                            //客户编码输入后校验
                            if (findViewById<EditText>(R.id.editTextCustomerCode)?.text?.toString()?.isNotEmpty() == true) {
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
                            // Both the shown route name and routingStationId must be set. setData
                            // restores both from the waybill.
                            if (findViewById<TextView>(R.id.textRouteList)?.text?.toString()?.isEmpty() == true || routingStationId.isEmpty()) {
                                AppContext.showToast("请选择主备路由!")
                                return
                            }
                            // A non-numeric amount is refused with a toast. Only an amount
                            // above zero triggers the range and account checks, so 0 or a negative
                            // amount skips them.
                            if (findViewById<EditText>(R.id.daishou_money).text.toString().isNotEmpty()) {
                                val insteadExpense = findViewById<EditText>(R.id.daishou_money).text.toString().toBigDecimalOrNull()
                                if (insteadExpense == null) {
                                    AppContext.showToast("请输入正确的代收金额")
                                    return
                                }
                                // compareTo returning 1 means the amount is above zero. Example:
                                // with a minimum of 1.0 and a maximum of 5000.0, "0.5" fails the
                                // minimum, "6000" fails the maximum, and "100" goes on to the
                                // account checks.
                                if (insteadExpense.compareTo(BigDecimal.ZERO) == 1) {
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

                            makeWaybill()
                        }
                    }


                } else {
                    AppContext.showToast("请选择付款方式")
                }
            }
        }
    }

    /**
     * 查询运单号是新单还是老单
     */
    private fun requestNewOrOldBillFlag() {
        // Posts StationID and the waybill number to GetNewOrOldBillFlag. A result of 0 opens
        // DelicostActivity, 1 opens NewDeliveryCostActivity, and any other result shows the
        // server's msg.
        var params: String = ""
        try {
            val `object` = JSONObject()
            `object`.put("StationID", AppContext.getInstance().getProperty("StationID"))
            val codeNumber = findViewById<EditText>(R.id.entering_ed_waybill)
            val codestr = codeNumber?.getText()?.toString() ?: ""
            `object`.put("ConsignID", codestr)
            params = `object`.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty body, or one that does not parse, gives the same retry toast.
                if ("" == response) {
                    AppContext.showToast("查询失败,请稍候重试")
                } else {
                    try {
                        val sourceResult = gson.fromJson(response, SourceResult::class.java)
                        when (sourceResult.result) {
                        //0:老单   1:新单
                            0 -> startDelicost()
                            1 -> startNewDelicost()
                            else -> AppContext.showToast(sourceResult.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppContext.showToast("查询失败,请稍候重试")
                    }

                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetNewOrOldBillFlag", params, callback)
    }

    /**
     * Missing declared value or freight is stored as 0 before use, so both extras always carry a
     * number. destList[0] is safe here because the calculate branch checked that destList is not
     * empty.
     */
    private fun startDelicost() {
        if (value == null) value = BigDecimal(0)
        if (freight == null) freight = BigDecimal(0)
        val intent = Intent(this, DelicostActivity::class.java)
        intent.putExtra("DeclaredExpense", value!!.toString())
        intent.putExtra("where", "1")
        intent.putExtra("IfSendMessage", "$ifSendMessage")
        val goodsnumText = findViewById<EditText>(R.id.entering_ed_goodsnumber)
        intent.putExtra("GoodsCount", goodsnumText?.getText()?.toString() ?: "")
        val goodsweiText = findViewById<EditText>(R.id.entering_ed_goodswei)
        intent.putExtra("GoodsWeight", goodsweiText?.getText()?.toString() ?: "")
        val goodsvoText = findViewById<EditText>(R.id.entering_ed_goodsvo)
        intent.putExtra("GoodsBulk", goodsvoText?.getText()?.toString() ?: "")
        intent.putExtra("TransportExpense", freight!!.toString())

        intent.putExtra("dest", destList[0] as Serializable)//目的地

        val ps = findViewById<TextView>(R.id.entering_spinner_psstype)
        intent.putExtra("enteringSpinnerPsstype", ps?.getText() ?: "")
        val hd = findViewById<TextView>(R.id.entering_spinner_hdstype)
        intent.putExtra("enteringSpinnerHdstype", hd?.getText() ?: "")

        startActivity(intent)
    }

    /**
     * Like startDelicost, plus the parsed GIS data, the joined receiver address, the chosen route,
     * product attribute and collection details. receGoodsPay is added only when the payment
     * spinner reads "到付".
     */
    private fun startNewDelicost() {
        if (value == null) value = BigDecimal(0)
        if (freight == null) freight = BigDecimal(0)
        val intent = Intent(this, NewDeliveryCostActivity::class.java)
        intent.putExtra("gisParseData", mGisParseData as Parcelable?)
        intent.putExtra("DeclaredExpense", value!!.toString())
        intent.putExtra("where", "1")
        intent.putExtra("IfSendMessage", "$ifSendMessage")
        val goodsnumText = findViewById<EditText>(R.id.entering_ed_goodsnumber)
        intent.putExtra("GoodsCount", goodsnumText?.getText()?.toString() ?: "")
        val goodsweiText = findViewById<EditText>(R.id.entering_ed_goodswei)
        intent.putExtra("GoodsWeight", goodsweiText?.getText()?.toString() ?: "")
        val goodsvoText = findViewById<EditText>(R.id.entering_ed_goodsvo)
        intent.putExtra("GoodsBulk", goodsvoText?.getText()?.toString() ?: "")
        intent.putExtra("TransportExpense", freight!!.toString())

        val runProvince = (findViewById<TextView>(R.id.entering_tv_scity))?.getText()?.toString() ?: ""
        val runAddress = findViewById<EditText>(R.id.entering_tv_saddress)?.getText()?.toString() ?: ""
        intent.putExtra("address", "${runProvince}${runAddress}")

        val textRouteListText = findViewById<TextView>(R.id.textRouteList)?.getText()?.toString() ?: ""
        intent.putExtra("DiSanFangPayStationName", textRouteListText)
        intent.putExtra("DiSanFangPayStationID", routingStationId)

        val paysType = findViewById<TextView>(R.id.entering_spinner_paystype)?.getText()
        if (paysType == "到付") {
            val receGoodsPay = findViewById<TextView>(R.id.entering_ed_freight)?.getText()?.toString() ?: ""
            intent.putExtra("receGoodsPay", receGoodsPay)
        }

        intent.putExtra("dest", destList[0] as Serializable)//目的地

        val ps = findViewById<TextView>(R.id.entering_spinner_psstype)
        intent.putExtra("enteringSpinnerPsstype", ps?.getText() ?: "")
        val hd = findViewById<TextView>(R.id.entering_spinner_hdstype)
        intent.putExtra("enteringSpinnerHdstype", hd?.getText() ?: "")
        intent.putExtra("YuZhiPaiFuZeRen", MapUtils.getMapValue(map, "YuZhiPaiFuZeRen"))
        intent.putExtra("TeShuWuPin", MapUtils.getMapValue(map, "TeShuWuPin"))
        intent.putExtra("HZPaifaMan", findViewById<TextView>(R.id.textProductProperties)?.getText()?.toString() ?: "")
        intent.putExtra("WeiTuoCode", findViewById<TextView>(R.id.entering_ed_wtwaybill)?.getText() ?: "")
        intent.putExtra("InsteadExpense",findViewById<EditText>(R.id.daishou_money)?.getText().toString())
        intent.putExtra("CODType",selectCODType?.Name ?: "")
        intent.putExtra("CODTypeID",selectCODType?.ID ?: "")

        startActivity(intent)
    }

    /**
     * The three picker screens are handled first and return. Any other RESULT_OK fills the waybill
     * number from "result". Other result codes are matched by request and result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 客户编码、产品属性、货物名称选择页的回填
        if (resultCode == Activity.RESULT_OK && data != null) when (requestCode) {
            // a picked code goes through the list picker's handler ("name code"), which also loads its accounts
            AppContext.CODE_SMS -> { customerCodeItemSelected(listOf(" " + data.getStringExtra("ClientCode")), this)(0); return }
            AppContext.CODE_PRODUCT -> { findViewById<TextView>(R.id.textProductProperties).setText(data.getStringExtra("ProductAttrName")); return }
            AppContext.CODE_GET_GOODS -> { findViewById<EditText>(R.id.entering_ed_goodsname).setText(data.getStringExtra("GoodsName")); return }
        }

        // Any other request that returns RESULT_OK lands here and copies its "result" extra into
        // the waybill field. The branches below only run for other result codes.
        if (resultCode == Activity.RESULT_OK) {
            // With no data, setText(null) empties the waybill field.
            val waybill = if (data == null) null else data.getStringExtra("result")
            val waybillEdit = findViewById<EditText>(R.id.entering_ed_waybill)
            waybillEdit?.setText(waybill)
        } else if (requestCode == Constant.ENTERING_OK && resultCode == 101) {
            resultDraft = 1
        } else if (requestCode == Constant.STATION_OK && resultCode == 102) {
            //派送站代号查询页面回填数据
            val station = if (data == null) null else data.getParcelableExtra<NearStation>("Station")
            if (station != null) {
                mGisParseData?.paiSongArrivalProperty = station.ArrivalProperty
                mGisParseData?.paiSongStationID = station.StationId
                mGisParseData?.paiSongStationName = station.StationName
                mGisParseData?.stationPhone = station.StationPhone
                parseGisStationNotDes()
            }
        }
    }

    /**
     * Copies the waybill map into the form. It is called only from the GetDicList reply, after
     * goodsTypeList, hdTypeList and payTypeList have their final entries, so the lookups by name
     * can match. It ends with disableView and then selectorInit, which rebuilds destList and may
     * change the delivery spinner.
     */
    private fun setData() {
        val weituoCode = findViewById<TextView>(R.id.entering_ed_wtwaybill)
        weituoCode?.text = MapUtils.getMapValue(map, "WeiTuoCode")

        // With the flag false, the name watcher does not start a search for the waybill's own
        // name.
        isUserInput = false
        val etFname = findViewById<EditText>(R.id.entering_tv_fname)
        etFname?.setText(MapUtils.getMapValue(map, "ConsignerName"))
        isUserInput = true

        val etFPhone = findViewById<EditText>(R.id.entering_tv_fphone)
        etFPhone?.setText(MapUtils.getMapValue(map, "ConsignerMPhone"))

        val etAddress1 = findViewById<EditText>(R.id.entering_tv_faddress)
        etAddress1?.setText(MapUtils.getMapValue(map, "ConsignerAddress"))

        val etfLinePhone = findViewById<EditText>(R.id.entering_tv_flinephone)
        etfLinePhone?.setText(MapUtils.getMapValue(map, "ConsignerPhone"))

        isUserInput = false
        val etSname = findViewById<EditText>(R.id.entering_tv_sname)
        etSname?.setText(MapUtils.getMapValue(map, "ConsigneeName"))
        isUserInput = true

        val etSphone = findViewById<EditText>(R.id.entering_tv_sphone)
        etSphone?.setText(MapUtils.getMapValue(map, "ConsigneeMPhone"))

        val etSaddress = findViewById<EditText>(R.id.entering_tv_saddress)
        etSaddress?.setText(MapUtils.getMapValue(map, "ConsigneeAddress"))

        val etsLinePhone = findViewById<EditText>(R.id.entering_tv_slinephone)
        etsLinePhone?.setText(MapUtils.getMapValue(map, "ConsigneePhone"))

        val etAmount = findViewById<EditText>(R.id.entering_ed_goodsnumber)
        etAmount?.setText(MapUtils.getMapValue(map, "GoodsCount"))

        val etVolume = findViewById<EditText>(R.id.entering_ed_goodsvo)
        etVolume?.setText(MapUtils.getMapValue(map, "GoodsBulk"))

        val etQuality = findViewById<EditText>(R.id.entering_ed_goodswei)
        etQuality?.setText(MapUtils.getMapValue(map, "GoodsWeight"))

        val etRemark = findViewById<TextView>(R.id.entering_tv_remrak)
        etRemark?.text = MapUtils.getMapValue(map, "NoteCase")

        val fCorp = findViewById<EditText>(R.id.entering_tv_fhrcom)
        fCorp?.setText(MapUtils.getMapValue(map, "ConsignerCorp"))

        val sCorp = findViewById<EditText>(R.id.entering_tv_shrcom)
        sCorp?.setText(MapUtils.getMapValue(map, "ConsigneeCorp"))

        //付款方式
        val mapPayType = MapUtils.getMapValue(map, "PayType")
        // The stored code "1", "2" or "3" maps to one of three labels. Any other code leaves
        // payType empty, so no entry in the list matches.
        var payType = ""
        if (mapPayType != null) {
            when (mapPayType) {
                "1" -> {
                    payType = "\u73b0\u91d1"
                }
                "2" -> {
                    payType = "\u6708\u7ed3"
                }
                "3" -> {
                    payType = "\u5230\u4ed8"
                }
            }
        }
        // Scans payTypeList for the first entry equal to the label and shows it. When no entry
        // matches, the spinner keeps its current text.
        var i = 0
        if (payTypeList.size - 1 >= i) {
            do {
                if (payTypeList[i++] == payType) {
                    val payTypeText = findViewById<TextView>(R.id.entering_spinner_paystype)
                    payTypeText?.text = payType
                    break
                }
            } while (i <= payTypeList.size - 1)
        }

        //货物名称
        val etGoodsName = findViewById<EditText>(R.id.entering_ed_goodsname)
        if (etGoodsName != null) {
            etGoodsName.setText(map?.get("GoodsName"))
        }
        // Each entry is matched first by name against SignBillReturnStr, then by id against
        // HuiZhiYaoQiu. The first hit sets both the spinner and hDselect, and with no hit both
        // stay as they were.
        var j = 0
        if (hdTypeList.size - 1 >= j) {
            do {
                if (map?.get("SignBillReturnStr") != null && hdTypeList[j].getName() == map?.get("SignBillReturnStr")) {
                    val hdType = findViewById<TextView>(R.id.entering_spinner_hdstype)
                    hdType?.text = hdTypeList[j].name
                    hDselect?.setID(hdTypeList[j].getID())
                    hDselect?.setName(hdTypeList[j].name)
                    break
                } else if (map?.get("HuiZhiYaoQiu") != null && hdTypeList[j].getID() == map?.get("HuiZhiYaoQiu")) {
                    val hdType = findViewById<TextView>(R.id.entering_spinner_hdstype)
                    hdType?.text = hdTypeList[j].name
                    hDselect?.setID(hdTypeList[j].getID())
                    hDselect?.setName(hdTypeList[j].name)
                    break
                }
                j++
            } while (j <= hdTypeList.size - 1)
        }
        // isContract goes back to 0 here. requestConsignerByCode sets it to 1 when a code lookup
        // succeeds.
        isContract = 0
        consignerID = MapUtils.getMapValue(map, "ConsignerID")
        val ConsignCode = findViewById<EditText>(R.id.entering_ed_waybill)
        ConsignCode?.setText(MapUtils.getMapValue(map, "ConsignCode"))
        //客户编码
        val etFCode = findViewById<EditText>(R.id.entering_tv_fcode)
        etFCode?.setText(MapUtils.getMapValue(map, "ConsignerCode"))
        //发货人地址
        province1 = Province()
        province1?.setName(MapUtils.getMapValue(map, "ConsignerProvinceName"))
        province1?.setId(
            Integer.parseInt(
                MapUtils.getMapValue(
                    map,
                    "ConsignerProvinceID", "0"
                )
            )
        )

        city1 = City()
        city1?.setId(Integer.parseInt(MapUtils.getMapValue(map, "ConsignerCityID", "0")))
        city1?.setName(MapUtils.getMapValue(map, "ConsignerCityName"))

        county1 = County()
        county1?.setId(Integer.parseInt(MapUtils.getMapValue(map, "ConsignerCountyID", "0")))
        county1?.setName(MapUtils.getMapValue(map, "ConsignerCountyName"))

        street1 = Street()
        street1?.setName(MapUtils.getMapValue(map, "ConsignerCounTownName"))

        val fcity = findViewById<TextView>(R.id.entering_tv_fcity)
        // A null name would be written as the text "null", because Kotlin's String?.plus turns
        // null into "null".
        fcity?.text = province1?.name + city1?.name + county1?.name + street1?.name


        //收货人地址
        consigneeID = MapUtils.getMapValue(map, "ConsigneeID")
        //客户编码
        val etSCode = findViewById<EditText>(R.id.entering_tv_scode)
        etSCode?.setText(MapUtils.getMapValue(map, "ConsigneeCode"))
        // A fresh set of consignee objects replaces the empty instances from construction.
        // ConsigneeCounTownID becomes the street guid, which requestBasFinalPlace sends and
        // makeWaybill returns as ConsigneeCounTownID.
        province2 = Province()
        province2?.setName(MapUtils.getMapValue(map, "ConsigneeProvinceName"))
        province2?.setId(
            Integer.parseInt(
                MapUtils.getMapValue(
                    map,
                    "ConsigneeProvinceID", "0"
                )
            )
        )

        city2 = City()
        city2?.setId(Integer.parseInt(MapUtils.getMapValue(map, "ConsigneeCityID", "0")))
        city2?.setName(MapUtils.getMapValue(map, "ConsigneeCityName"))

        county2 = County()
        county2?.setId(Integer.parseInt(MapUtils.getMapValue(map, "ConsigneeCountyID", "0")))
        county2?.setName(MapUtils.getMapValue(map, "ConsigneeCountyName"))

        street2 = Street()
        street2?.setName(MapUtils.getMapValue(map, "ConsigneeCounTownName"))
        street2?.setGuid(MapUtils.getMapValue(map, "ConsigneeCounTownID"))

        // The region label is written only when all four names are present, so a partial address
        // leaves the previous text.
        if (province2?.name != null && city2?.name != null && county2?.name != null && street2?.name != null) {
            val scity = findViewById<TextView>(R.id.entering_tv_scity)
            scity?.text = province2?.name + city2?.name + county2?.name + street2?.name
        }
        //目的站
        val destinationT = findViewById<TextView>(R.id.entering_tv_destination)
        destinationT?.text = MapUtils.getMapValue(map, "SendStationName")

        // This bean is replaced by selectorInit at the end of this method, which builds destList
        // again with more fields.
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "SendStationName"))) {
            destList.clear()
            val `as` = StationBean()
            `as`.setEndStationName(MapUtils.getMapValue(map, "EndStationName"))
            `as`.setEndStationID(MapUtils.getMapValue(map, "EndStationID"))
            `as`.setQuoteCity(MapUtils.getMapValue(map, "EndCity"))
            `as`.setQuoteCityID(MapUtils.getMapValue(map, "EndCityID"))
            `as`.setStationID(MapUtils.getMapValue(map, "FinalStationID"))
            `as`.setStationNanme(MapUtils.getMapValue(map, "SendStationName"))
            `as`.setIfSend(MapUtils.getMapValue(map, "ifSend"))
            destList.add(`as`)
        }
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "DiSanFangPayStationName"))
        ) {
            val routName = findViewById<TextView>(R.id.textRouteList)
            routName?.text = MapUtils.getMapValue(
                map,
                "DiSanFangPayStationName"
            )
        }

        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "DiSanFangPayStationID"))
        ) {

            routingStationId = MapUtils.getMapValue(map, "DiSanFangPayStationID")
        }

        //服务项
        var id: String = ""
        // i is reused from the pay-type scan. After i++, index i - 1 is the item just compared.
        // Example: categories ["A", "B"] and GoodsCategory "B" leave id as "B", and no match
        // leaves it "".
        i = 0
        if (goodsTypeList.size - 1 >= 0) {
            do {
                if (goodsTypeList[i++].name == MapUtils.getMapValue(map, "GoodsCategory")) {
                    id = goodsTypeList[i - 1].name
                }
            } while (i <= goodsTypeList.size - 1)
        }
        val psServeType = findViewById<TextView>(R.id.entering_spinner_goodsstype)
        psServeType?.text = id

        // Only the exact string "True" chooses "送货". Anything else chooses "自提". selectorInit then
        // sets the spinner to "送货" again whenever that option survives.
        if ("True" == MapUtils.getMapValue(map, "IfSend")) {
            val psServe = findViewById<TextView>(R.id.entering_spinner_psstype)
            psServe?.text = psTypeListShow[1]
        } else {
            val psServe = findViewById<TextView>(R.id.entering_spinner_psstype)
            psServe?.text = psTypeListShow[2]
        }
        edValue?.setText(MapUtils.getMapValue(map, "DeclaredExpense"))

        val ed_freight = findViewById<TextView>(R.id.entering_ed_freight)
        // This label is overwritten with SumExpense a few lines below, so the field ends up
        // showing the total.
        ed_freight?.text = MapUtils.getMapValue(map, "SendExpe")
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "SendExpe"))) {
            // Each fee is parsed only when present, so a missing value keeps the field's previous
            // state, which is null on first load.
            delivery = BigDecimal(MapUtils.getMapValue(map, "SendExpe"))
        }
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "StorageBean"))
        ) {
            insurance = BigDecimal(MapUtils.getMapValue(map, "StorageBean"))
        }
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "OtherMoney"))) {
            other = BigDecimal(MapUtils.getMapValue(map, "OtherMoney"))
        }
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "GetGoodsMoney"))) {
            pick = BigDecimal(MapUtils.getMapValue(map, "GetGoodsMoney"))
        }
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "HuiDanMoney"))) {
            receipt = BigDecimal(MapUtils.getMapValue(map, "HuiDanMoney"))
        }
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "DuanXiMoney"))) {
            sms = BigDecimal(MapUtils.getMapValue(map, "DuanXiMoney"))
        }
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "DeclaredExpense"))) {
            value = BigDecimal(MapUtils.getMapValue(map, "DeclaredExpense"))
        }
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "TransportExpense"))
        ) {
            freight = BigDecimal(MapUtils.getMapValue(map, "TransportExpense"))
        }
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "SumExpense"))
        ) {
            all = BigDecimal(MapUtils.getMapValue(map, "SumExpense"))
        }
        val freight = findViewById<TextView>(R.id.entering_ed_freight)
        freight?.text = MapUtils.getMapValue(map, "SumExpense")

        val daishouMoney = findViewById<EditText>(R.id.daishou_money)
        daishouMoney?.setText(MapUtils.getMapValue(map, "InsteadExpense"))

        val proxyName = findViewById<EditText>(R.id.entering_proxy_account)
        proxyName?.setText(MapUtils.getMapValue(map, "Payee"))

        val cardNumber = findViewById<EditText>(R.id.entering_proxy_card)
        cardNumber?.setText(MapUtils.getMapValue(map, "PayeeCardNumber"))

        val bank = findViewById<EditText>(R.id.entering_proxy_bank)
        bank?.setText(MapUtils.getMapValue(map, "OpeningBank"))

        val proxyTypeName = MapUtils.getMapValue(map, "CODProductType")
        val proxyTypeId = MapUtils.getMapValue(map, "CODProductTypeID")
        // A CODType is built even when both values are empty, so selectCODType is non-null after
        // setData.
        selectCODType = CODType(proxyTypeName, proxyTypeId)

        val proxyType = findViewById<TextView>(R.id.entering_proxy_period)
        proxyType?.text = selectCODType?.Name

        disableView()
        selectorInit()
    }

    /**
     * 修改订单的时候，设置字段的访问性
     */
    private fun disableView() {
        // Locks fields by waybill state. The entrust number, the two radios and the declared value
        // are always locked. Sender fields depend on ConsignType and on whether a consignor code
        // exists. An OperStatus above 110 locks the receiver, goods, delivery, return and
        // collection fields.
        if (findViewById<View>(R.id.entering_ed_wtwaybill) != null) {
            (findViewById<View>(R.id.entering_ed_wtwaybill) as TextView).isEnabled = false
        }
        if (findViewById<View>(R.id.entering_radio_yes) != null) {
            (findViewById<View>(R.id.entering_radio_yes) as RadioButton).isEnabled = false
        }
        if (findViewById<View>(R.id.entering_radio_no) != null) {
            (findViewById<View>(R.id.entering_radio_no) as RadioButton).isEnabled = false
        }
        if (edValue != null) {
            edValue!!.isEnabled = false
        }
        // ConsignType 2 locks the sender's code, name and company. Otherwise the code stays
        // editable, and name and company are locked only when the waybill has a consignor code.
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
        // A missing status defaults to 110, which is not above the threshold. Example: "120" locks
        // the fields and "110" leaves them editable.
        val OperStatus = Integer.parseInt(MapUtils.getMapValue(map, "OperStatus", "110"))
        if (OperStatus > 110) {
            // A waybill paid on arrival also locks the payment spinner and every fee input. Any
            // other pay type only loses the "到付" option.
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

    /**
     * 初始化运费输入对话框
     */
    private fun initCostDialog() {
        // Builds the fee dialog once and binds its inputs to the fields that costDialog, setData
        // and disableView use. OK parses the inputs into BigDecimals, sums them into all and shows
        // the total on entering_ed_freight.
        costdialog = MyDialog(this@ChangeYunDanActivity, R.style.dialog_style)
        val inflater = LayoutInflater.from(this@ChangeYunDanActivity)
        val layout = inflater.inflate(R.layout.dialog_enteringcost, null)
        costdialog!!.setContentView(layout)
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
            // Example: delivery 10, insurance 2.5, freight 100 and the rest blank give 112.5.
            // toPlainString keeps the total out of exponent notation.
            all = delivery!!.add(insurance).add(other).add(pick).add(receipt).add(sms).add(freight)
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
        // Tapping the dimmed backdrop closes the dialog and the keyboard. The empty listener on
        // contentLayout keeps taps on the content from closing it.
        dialogLayout!!.setOnClickListener { v ->
            if (costdialog != null) {
                costdialog!!.dismiss()
            }
            KeyBoardUtil.closeKeybord(v, this)
        }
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
     * Copies every non-null fee into its input, so fields that were never set keep their last
     * text. Then it shows the dialog and opens the keyboard on the freight input.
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

        costdialog?.show()
        (findViewById<View>(R.id.entering_ed_freight) as TextView).isFocusable = true
        (findViewById<View>(R.id.entering_ed_freight) as TextView).isFocusableInTouchMode = true
        (findViewById<View>(R.id.entering_ed_freight) as TextView).requestFocus()
        KeyBoardUtil.openKeybord(edFreight, this)
    }

    /**
     * Builds a new remark dialog on every call, while remarklist and its check states persist in
     * the activity. Tapping a row flips its "true"/"false" string. OK joins the checked items and
     * the typed text into the remark line.
     */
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

        lv.setOnItemClickListener { _, _, i, _ ->
            if ("true" == remarklist[i].ischeck) {


                remarklist[i].ischeck = "false"
            } else {
                remarklist[i].ischeck = "true"
            }
            remarkAdapter?.notifyDataSetChanged()
        }

        remarkdialog?.setAnimationView(layout, content)

        // Each checked item is wrapped in 【】 and joined with commas, and typed text comes last.
        // Example: 送货上楼 and 易碎品 checked with "轻放" typed gives 【送货上楼】,【易碎品】,【轻放】. The result
        // replaces the remark text instead of being added to it.
        ok.setOnClickListener {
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
            // Unchecking every item and clearing allremark means the next opening starts from
            // nothing.
            for (i in 0 until remarklist.size) {
                remarklist[i].ischeck = "false"
            }
            allremark = ""
            remarkdialog?.dismiss()
        }
        content.setOnClickListener { onRemarkContentClicked(it) }
        layout.setOnClickListener { remarkdialog?.dismiss() }

        val alp = remarkdialog?.window?.attributes

        alp?.height = WindowManager.LayoutParams.MATCH_PARENT
        alp?.gravity = Gravity.BOTTOM
        alp?.width = WindowManager.LayoutParams.MATCH_PARENT
        remarkdialog?.window?.attributes = alp
        remarkdialog?.setCanceledOnTouchOutside(true)
        remarkdialog?.setCanceledOnTouchOutside(true)
        remarkdialog?.setOnShowListener {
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

    /**
     * Computes the volume as length × width × height from three inputs and writes it to the volume
     * field. Example: 1.2, 0.5 and 0.4 give 0.24. Each input is parsed as a Float and converted
     * back through its string form before the BigDecimal multiply.
     */
    private fun myDialog() {
        dialog = Dialog(this, R.style.FullHeightDialog)
        dialog?.setContentView(R.layout.dialog_enyering_vo)
        val iv = dialog?.findViewById<View>(R.id.dialog_vo_close) as ImageView

        val breadth = dialog?.findViewById<View>(R.id.dialog_vo_breadth) as EditText
        val hei = dialog?.findViewById<View>(R.id.dialog_vo_hei) as EditText
        val wi = dialog?.findViewById<View>(R.id.dialog_vo_wi) as EditText

        val sub = dialog?.findViewById<View>(R.id.dialog_vo_sub) as TextView
        iv.setOnClickListener { dialog?.dismiss() }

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

            val num = bd_a.multiply(bd_b).multiply(bd_c).toDouble()
            val tv_goodsvo = findViewById<View>(R.id.entering_ed_goodsvo) as EditText?
            tv_goodsvo?.setText("" + num.toString())

            dialog?.dismiss()
        })

        val dialogWindow1 = dialog?.window
        val layoutParams1 = dialogWindow1?.attributes

        layoutParams1?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams1?.width = WindowManager.LayoutParams.WRAP_CONTENT
        // These wrap-content settings are replaced below by full screen width and 30% of screen
        // height. For example, a 1080 × 2000 screen gives a 1080 × 600 dialog.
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

    /**
     * Posts the code and StationID to GetConsignerByCode. An empty reply clears the code field.
     * Otherwise the sender's name, phones, address, company and consignerID are filled, and
     * isContract becomes 1.
     */
    private fun requestConsignerByCode(code: String) {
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
                    val consignername = findViewById<View>(R.id.entering_tv_fcode) as EditText?
                    consignername?.setText("")
                    return
                }
                val map = JSONUtils.parseKeyAndValueToMap(response)
                // The name is written with isUserInput false so the name watcher does not start a
                // search.
                isUserInput = false
                (findViewById<View>(R.id.entering_tv_fname) as EditText?)?.setText(map!!["ConsignerName"])
                isUserInput = true
                (findViewById<View>(R.id.entering_tv_fphone) as EditText?)?.setText(map!!["ConsignerMobile"])
                (findViewById<View>(R.id.entering_tv_faddress) as EditText?)?.setText(map!!["ConsignerAddress"])
                consignerID = map!!["ConsignerID"]
                (findViewById<View>(R.id.entering_tv_fhrcom) as EditText?)?.setText(map!!["ConsignerCompany"])
                (findViewById<View>(R.id.entering_tv_flinephone) as EditText?)?.setText(MapUtils.getMapValue(map!!, "ConsignerTelPhone"))
                isContract = 1
            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetConsignerByCode", json, cb)
    }

    /**
     * Like the consignor lookup, but it also sends the returned address to GIS and clears the
     * chosen route, because the destination may have changed.
     */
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
                requestGisInfo(map!!["ConsigneeAddress"] ?: "", updateGisInfo = true)
                findViewById<TextView>(R.id.textRouteList).text = ""
            }
        }

        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetConsigneeByCode", json, cb)
    }

    /**
     * 请求gis信息
     *
     * @param addr            详细地址
     */
    internal fun requestGisInfo(addr: String, updateGisInfo: Boolean, routingInfo: Boolean = false) {
        // Posts the address as "Code" to GetGisInfoNew and parses the reply with null strings
        // turned into "". useGis 0 in the reply goes to parseGisStation, anything else to
        // parseGisStationNotDes. routingInfo true then loads the routes for the new delivering
        // station.
        var Parms: String = ""
        try {
            val mJsonObj = JSONObject()
            mJsonObj.put("Code", addr)
            Parms = mJsonObj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            Parms = ""
        }

        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty reply, a parse failure and a null result all show the same notice and
                // keep the previous mGisParseData and destList.
                if (response.isEmpty()) {
                    val gis_sign = findViewById<TextView>(R.id.gis_sign)
                    gis_sign?.text = "解析失败,请重新输入详细地址"
                    val gis_sign_layout =
                        findViewById<ConstraintLayout>(R.id.gis_sign_layout)
                    gis_sign_layout?.visibility = View.VISIBLE
                    return
                }
                //接口返回的名字如果是null,拿到的值是空字符串
                try {
                    val mGson = GsonBuilder()
                        .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                        .create()
                    mGisParseData = mGson.fromJson(response, GisParseData::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val gis_sign = findViewById<TextView>(R.id.gis_sign)
                    gis_sign?.text = "解析失败,请重新输入详细地址"
                    val gis_sign_layout =
                        findViewById<ConstraintLayout>(R.id.gis_sign_layout)
                    gis_sign_layout?.visibility = View.VISIBLE
                    return
                }
                if (mGisParseData == null) {
                    val gis_sign = findViewById<TextView>(R.id.gis_sign)
                    gis_sign?.text = "解析失败,请重新输入详细地址"
                    val gis_sign_layout =
                        findViewById<ConstraintLayout>(R.id.gis_sign_layout)
                    gis_sign_layout?.visibility = View.VISIBLE
                    return
                } else {
                    if (mGisParseData != null && mGisParseData!!.useGis == 0) {
                        parseGisStation()
                    } else {
                        parseGisStationNotDes()
                    }
                    if (routingInfo) onRouteListClick(null)
                }
            }

        }
        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetGisInfoNew",
            Parms, callback
        )
    }

    //加载搬货地址有网点数据
    private fun parseGisStationNotDes() {
        // With a delivering station name, destList, the receiver address, the station phone and
        // the is* flags are rebuilt from it. Without one, every if* flag in mGisParseData is set
        // to 1, and tapping the destination opens StationSelectorActivity with nearStations. Its
        // pick comes back through onActivityResult and runs this method again.
        if (!mGisParseData?.paiSongStationName.isNullOrEmpty()) {
            // GisArrivalProperty uses the same digit positions as ArrivalProperty: 0 bill, 1 send,
            // 2 get, 4 pay on arrival, 5 return bill.
            if (mGisParseData?.gisArrivalProperty?.length == 6) {//如果已经有有效的箭头属性
                mGisParseData?.ifBill = if (mGisParseData?.gisArrivalProperty?.get(0) == '1') 1 else 0
                mGisParseData?.ifSend = if (mGisParseData?.gisArrivalProperty?.get(1) == '1') 1 else 0
                mGisParseData?.ifGet = if (mGisParseData?.gisArrivalProperty?.get(2) == '1') 1 else 0
                mGisParseData?.ifDaoFuID = if (mGisParseData?.gisArrivalProperty?.get(4) == '1') 1 else 0
                mGisParseData?.ifReturnBillID = if (mGisParseData?.gisArrivalProperty?.get(5) == '1') 1 else 0
            }
            findViewById<TextView>(R.id.textGisCode)?.text = mGisParseData?.getGISID()

            destList.clear()
            val stationBean = StationBean()
            stationBean.setStationID(mGisParseData?.getFinalStationID())
            // The station name field carries the joined province, city, county and street names in
            // this path.
            stationBean.setStationNanme (mGisParseData?.getAdminProvince() + mGisParseData?.getAdminCity() + mGisParseData?.getAdminCounty() + mGisParseData?.getStreet())//先合并成一个字段传过去
            stationBean.setQuoteCity(mGisParseData?.getQuoteCity())
            stationBean.setQuoteCityID(mGisParseData?.getQuoteCityID())
            stationBean.setEndStationID(mGisParseData?.getPaiSongStationID())
            stationBean.setEndStationName(mGisParseData?.getPaiSongStationName())

            stationBean.setIfReturnBillID("${mGisParseData?.ifReturnBillID}")
            stationBean.setIfGet("${mGisParseData?.getIfGet()}")
            stationBean.setIfSend("${mGisParseData?.getIfSend()}")
            stationBean.setIfDaoFuID("${mGisParseData?.getIfDaoFuID()}")
            stationBean.setAddFeeStationID(mGisParseData?.getAddFeeStationID())
            stationBean.setAddFeeStationName(mGisParseData?.getAddFeeStationName())
            stationBean.setAddFeeTip(mGisParseData?.getAddFeeTip())//补充信息字段
            stationBean.setGisStationId(mGisParseData?.getPaiSongStationID())
            stationBean.setGisStationName(mGisParseData?.getPaiSongStationName())
            stationBean.setOrigPoi(mGisParseData?.getOrigPoi())

            destList.add(stationBean)


            // The parts may be null after parseGisStation rejected a destination, so they are
            // recreated before their setters run.
            if (province2 == null) {
                province2 = Province()
            }

            if (county2 == null) {
                county2 = County()
            }

            if (city2 == null) {
                city2 = City()
            }

            if (street2 == null) {
                street2 = Street()
            }

            province2?.setName(mGisParseData?.getAdminProvince())
            try {
                val adminProvinceID = mGisParseData?.getAdminProvinceID()
                // An ID is applied only when it is non-empty. A parse failure is caught, and the
                // previous ID is kept.
                if (!adminProvinceID.isNullOrEmpty() && adminProvinceID.isNotEmpty()) {
                    province2?.setId(adminProvinceID.toInt())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            city2?.setName(mGisParseData?.getAdminCity())
            try {
                val adminCityID = mGisParseData?.getAdminCityID()
                if (!adminCityID.isNullOrEmpty() && adminCityID.isNotEmpty()) {
                    city2?.setId(adminCityID.toInt())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            county2?.setName(mGisParseData?.getAdminCounty())
            try {
                val adminCountyID = mGisParseData?.getAdminCountyID()
                if (!adminCountyID.isNullOrEmpty() && adminCountyID.isNotEmpty()) {
                    county2?.setId(adminCountyID.toInt())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            street2?.setName(mGisParseData?.getStreet())
            street2?.setGuid(mGisParseData?.getStreetId())

            if (stationBean.addFeeTip.isNullOrEmpty()){
                clearGisSign()
            }else{
                findViewById<TextView>(R.id.gis_sign)?.text = stationBean.addFeeTip
                findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.entering_tv_destination)?.text = mGisParseData?.getPaiSongStationName()
            mGisParseData?.getStationPhone()?.let { setStationPhone(it) }


            findViewById<TextView>(R.id.entering_tv_destination)?.setOnClickListener {
            }

            findViewById<TextView>(R.id.entering_tv_scity)?.text = "${province2?.name}${city2?.name}${county2?.name}${street2?.name}"


            // The delivering station's own six-digit property replaces the is* flags. A property
            // of another length leaves them unchanged.
            if (mGisParseData?.getPaiSongArrivalProperty()?.length == 6) {//如果已经有有效的箭头属性
                isBill = if (mGisParseData?.getPaiSongArrivalProperty()?.get(0) == '1') 1 else 0
                isSend = if (mGisParseData?.getPaiSongArrivalProperty()?.get(1) == '1') 1 else 0
                isGet = if (mGisParseData?.getPaiSongArrivalProperty()?.get(2) == '1') 1 else 0
                isDaoFu = if (mGisParseData?.getPaiSongArrivalProperty()?.get(4) == '1') 1 else 0
                isReturnBill = if (mGisParseData?.getPaiSongArrivalProperty()?.get(5) == '1') 1 else 0
            }

            // selectorInitFromGis reads mGisParseData's if* values, which were just recomputed
            // from GisArrivalProperty when that was valid.
            selectorInitFromGis()

        } else {
            mGisParseData?.ifBill = 1
            mGisParseData?.ifSend = 1
            mGisParseData?.ifGet = 1
            mGisParseData?.ifDaoFuID = 1
            mGisParseData?.ifReturnBillID = 1


            findViewById<TextView>(R.id.entering_tv_destination)?.text = "请点击选择目的网点"
            setStationPhone("")


            findViewById<TextView>(R.id.entering_tv_destination)?.setOnClickListener {
                val intent = Intent(this@ChangeYunDanActivity, StationSelectorActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelableArrayList("NearStations", mGisParseData?.nearStations)
                intent.putExtras(bundle)
                startActivityForResult(intent, Constant.STATION_OK)
            }
        }

    }

    //终点站
    private fun parseGisStation() {
        // Used when GIS reports useGis 0. An unserved destination (ifServeID 0) clears destList,
        // the destination, the phone, the address and all four consignee parts. Otherwise
        // destList[0] is built from the final and end stations, the receiver parts and is* flags
        // are refreshed, and every if* flag is copied from the reply.
        if (mGisParseData != null && mGisParseData?.ifServeID == 0) {
            findViewById<TextView>(R.id.gis_sign)?.text = "目的地不支持制票"
            findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
            destList.clear()
            findViewById<TextView>(R.id.entering_tv_destination)?.text=""
            setStationPhone("")
            findViewById<EditText>(R.id.entering_tv_saddress)?.setText("")
            province2 = null
            city2 = null
            county2 = null
            street2 = null
            findViewById<TextView>(R.id.entering_tv_scity)?.text = ""
            return
        }
        findViewById<TextView>(R.id.textGisCode)?.text = mGisParseData?.getGISID()
        destList.clear()
        val bean = StationBean()
        bean.stationID = mGisParseData?.finalStationID
        bean.stationNanme = mGisParseData?.finalStationName
        bean.quoteCity = mGisParseData?.quoteCity
        bean.quoteCityID = mGisParseData?.quoteCityID
        bean.endStationID = mGisParseData?.endStationID
        bean.setIfReturnBillID(mGisParseData?.ifReturnBillID.toString() + "") //getIfReturnBillID,getIfGet,getIfSend,getIfDaoFu,IFSF
        bean.setIfGet(mGisParseData?.ifGet.toString() + "")
        bean.setIfSend(mGisParseData?.ifSend.toString() + "")
        bean.setIfDaoFuID(mGisParseData?.ifDaoFuID.toString() + "")
        bean.endStationName = mGisParseData?.endStation
        bean.addFeeStationID = mGisParseData?.addFeeStationID//带站
        bean.addFeeStationName = mGisParseData?.addFeeStationName//带站
        bean.addFeeTip = mGisParseData?.addFeeTip//带站提点
        // GIS目的地的派送站
        bean.gisStationId = mGisParseData?.paiSongStationID
        bean.gisStationName = mGisParseData?.paiSongStationName
        bean.origPoi=mGisParseData?.origPoi
        destList.add(bean)
        province2 = if (province2 == null) Province() else province2
        county2 = if (county2 == null) County() else county2
        city2 = if (city2 == null) City() else city2
        street2 = if (street2 == null) Street() else street2
        province2?.setName(mGisParseData?.adminProvince)
        try {
            if (mGisParseData?.adminProvinceID?.isNotEmpty() == true) {
                val adminProvinceID: Int = mGisParseData?.adminProvinceID?.toInt() ?: 0
                province2?.setId(adminProvinceID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        city2?.setName(mGisParseData?.adminCity)
        try {
            if (mGisParseData?.adminCityID?.isNotEmpty() == true) {
                val gisAdminCityID: Int = mGisParseData?.adminCityID?.toInt() ?: 0
                city2?.setId(gisAdminCityID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        county2?.setName(mGisParseData?.adminCounty)
        try {
            if (mGisParseData?.adminCountyID?.isNotEmpty() == true) {
                val adminCountyID: Int = mGisParseData?.adminCountyID?.toInt() ?: 0
                county2?.setId(adminCountyID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        street2?.setName(mGisParseData?.street)
        street2?.setGuid(mGisParseData?.streetId)
        if (TextUtils.isEmpty(bean.addFeeTip)) {
            clearGisSign()
        } else {
            findViewById<TextView>(R.id.gis_sign)?.text = bean.addFeeTip
            findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
        }
        //目的地不支持制票/GIS目的派送站
        if (mGisParseData?.ifServeID == 1 && mGisParseData?.ifBill == 1) {
            findViewById<TextView>(R.id.entering_tv_destination)?.text = mGisParseData?.paiSongStationName
        } else {
            findViewById<TextView>(R.id.entering_tv_destination)?.text = "目的网点不支持制票!"
        }
        mGisParseData?.stationPhone?.let { setStationPhone(it) }
        findViewById<TextView>(R.id.entering_tv_scity)?.text = province2?.name + city2?.name + county2?.name + street2?.name
        val arrivalProperty = mGisParseData?.paiSongArrivalProperty
        if (arrivalProperty != null && arrivalProperty.length == 6) {
            isBill = if ('1' == arrivalProperty[0]) 1 else 0
            isSend = if ('1' == arrivalProperty[1]) 1 else 0
            isGet = if ('1' == arrivalProperty[2]) 1 else 0
            isDaiShou = if ('1' == arrivalProperty[3]) 1 else 0
            isDaoFu = if ('1' == arrivalProperty[4]) 1 else 0
            isReturnBill = if ('1' == arrivalProperty[5]) 1 else 0
        }
        //getIfReturnBillID,getIfGet,getIfSend,getIfDaoFu,IFSF
        useGis=mGisParseData?.useGis!!
        // These copies make the submit checks follow the GIS answer. selectorInitFromGis then
        // trims the option lists using mGisParseData directly.
        ifSend=mGisParseData?.ifSend!!
        ifGet=mGisParseData?.ifGet!!
        ifDaoFuID=mGisParseData?.ifDaoFuID!!
        ifReturnBillID=mGisParseData?.ifReturnBillID!!
        ifBill=mGisParseData?.ifBill!!
        ifServeID=mGisParseData?.ifServeID!!
        selectorInitFromGis()
    }

    //region 填充末端电话
    //*显示末端电话 setStationPhone，用着特意写了一个带电话本地拨打的android代码
    //末端电话显示的电话，
    private fun setStationPhone(stationPhone: String) {
        // Splits the value into numbers with BusinessUtil.getTelStr, joins them with commas, and
        // makes each number a tappable span. Example: ["123", "4567"] gives "123,4567", with spans
        // [0, 3) and [4, 8), because each earlier number adds its length plus one comma.
        if (stationPhone.length > 0) {
            val telStr = BusinessUtil.getTelStr(stationPhone)
            var str = ""
            for (dataBean in telStr) {
                str = "$str,$dataBean"
            }
            str = str.substring(1)
            val textView = SpannableStringBuilder(str)
            for (i in telStr.indices) {
                //由于str就是给定有规则的数据（以","分隔开），每个号码前的号码各带一个","
                var start = i
                for (j in 0 until i) {
                    start += telStr[j].length
                }
                val finalEnd = start + telStr[i].length
                textView.setSpan(object : ClickableSpan() {
                    //ClickableSpan是一个抽象类，通过重写onClick()来处理点击事件
                    override fun onClick(widget: View) {
                        if (ActivityCompat.checkSelfPermission(
                                this@ChangeYunDanActivity, Manifest.permission.CALL_PHONE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // Without CALL_PHONE the app asks for it and stops. Calling starts
                            // only on a later tap once permission is granted.
                            AppContext.showToast("请授予应用拨号权限")
                            PermissionsActivity.startActivityForResult(this@ChangeYunDanActivity, 1, Manifest.permission.CALL_PHONE)
                            return
                        }
                        DialogHelp.showBottomCallPhoneDialog(this@ChangeYunDanActivity, telStr[i]).show()
                    }
                }, start, finalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // LinkMovementMethod is what sends taps to the ClickableSpans. Without it the numbers
            // would show but could not be tapped.
            findViewById<TextView>(R.id.entering_tv_target_tel)?.movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.entering_tv_target_tel)?.text = textView
        } else {
            findViewById<TextView>(R.id.entering_tv_target_tel)?.text = ""
        }
    }

    /**
     * 从GIS确定是否开通到付，回单，送货，自提
     */
    private fun selectorInitFromGis() {
        // Each expression reduces to "the GIS flag is not 0 and the station flag is not 0". A null
        // mGisParseData counts as allowed here, because null == 0 is false. Example: ifSend 1 with
        // isSend 0 removes "送货".
        val ifSend = (if (mGisParseData?.ifSend == 0) 1 else 0) == 0 && isSend != 0 // 是否支持送货
        if (!ifSend) {
            psTypeList.remove("送货")
            if (psTypeList.size == 1) findViewById<TextView>(R.id.entering_spinner_psstype).setText("请选择")
        } else if (!psTypeList.contains("送货")) {
            psTypeList.add("送货")
        }

        val ifGet = (if (mGisParseData?.ifGet == 0) 1 else 0) == 0 && isGet != 0 // 是否支持自提
        if (!ifGet) {
            psTypeList.remove("自提")
            if (psTypeList.size == 1) findViewById<TextView>(R.id.entering_spinner_psstype).setText("请选择")
        } else if (!psTypeList.contains("自提")) {
            psTypeList.add("自提")
        }
        if (psTypeList.isEmpty()) AppContext.showToast("该地址不支持送货和自提")

        psStypeadapter?.notifyDataSetChanged()

        try {
            val index = psTypeList.indexOf("送货")
            if(index!=-1){
                findViewById<TextView?>(R.id.entering_spinner_psstype)?.text = psTypeList[index]
            }else if (psTypeList.size>1){
                findViewById<TextView?>(R.id.entering_spinner_psstype)?.text = psTypeList[1]//如果没有送货选中第二个
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        val ifDaoFu = (if (mGisParseData?.ifDaoFuID == 0) 1 else 0) == 0 && isDaoFu != 0 // 是否支持到付
        if (!ifDaoFu) {
            payTypeList.remove("到付")
            payTypeAdapter?.notifyDataSetChanged()
        } else if (!payTypeList.contains("到付")) {
            payTypeList.add("到付")
            payTypeAdapter?.notifyDataSetChanged()
        }

        val ifReturnBill = (if (mGisParseData?.ifReturnBillID == 0) 1 else 0) == 0 && isReturnBill != 0 // 是否支持回单
        if (!ifReturnBill) {
            hdTypeList.clear()
            val hdbean = HDbean()
            hdbean.name = "不回单"
            hdbean.id = "0"
            hdTypeList.add(0, hdbean)
            hdTypeAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * 查询最终站、目的站、是否支持提货、是否支持到付
     */
    private fun requestBasFinalPlace(isInit: Boolean) {
        // Posts the consignee's province, city and county IDs to GetBas_FinalPlace. StreetID is
        // empty when either street guid is "10000", otherwise it is the consignee street guid. The
        // reply replaces destList. When isInit is false, the joined region text is then sent to
        // GIS, which replaces destList again.
        LogUtil.e("requestBasFinalPlace === $isInit")
        var connect = ""
        try {
            val map = JSONObject()
            map.put("AdminProvinceID", province2?.id.toString() + "")
            map.put("AdminCityID", city2?.id.toString() + "")
            map.put("AdminCountyID", county2?.id.toString() + "")
            if ("10000" == street1?.guid) {
                map.put("StreetID", "")
            } else {
                if ("10000" != street2?.guid) {
                    map.put("StreetID", street2?.guid ?: "")
                } else {
                    map.put("StreetID", "")
                }
            }
            map.put("StationID", AppContext.getInstance().getProperty("StationID"))
            connect = map.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty reply empties destList, so submit and fee calculation stop with the
                // "not served" toast until an address is found again.
                if ("" == response) {
                    AppContext.showToast("该地区暂时不服务！")
                    destList.clear()
                    return
                }
                bottomDialog?.dismiss()
                val destMapList = JSONUtils.parseKeyAndValueToMapList(response)
                destList.clear()
                for (i in destMapList.indices) {
                    val stationBean = StationBean()
                    stationBean.stationID = destMapList[i]["FinalStationID"]
                    stationBean.stationNanme = destMapList[i]["FinalStationName"]
                    stationBean.quoteCity = destMapList[i]["QuoteCity"]
                    stationBean.quoteCityID = destMapList[i]["QuoteCityID"]
                    stationBean.endStationID = destMapList[i]["EndStationID"]
                    stationBean.ifReturnBillID = destMapList[i]["ifReturnBillID"]
                    stationBean.ifGet = destMapList[i]["ifGet"]
                    stationBean.ifSend = destMapList[i]["ifSend"]
                    stationBean.ifDaoFuID = destMapList[i]["ifDaoFuID"]
                    stationBean.endStationName = destMapList[i]["EndStation"]
                    destList.add(stationBean)
                }

                findViewById<TextView?>(R.id.entering_tv_scity)?.text = "" + province2?.name + city2?.name + county2?.name + street2?.name
                if (!isInit) {// 更新目的站后重新查询
                    findViewById<TextView?>(R.id.entering_tv_destination)?.text = mGisParseData?.paiSongStationName
                    (findViewById<TextView?>(R.id.entering_tv_scity))?.text?.let {
                        findViewById<TextView?>(R.id.textRouteList)?.text = ""
                        requestGisInfo(it.toString(), true)
                    }
                    return
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetBas_FinalPlace", connect, callback)
    }

    /**
     * 基础字典表获取
     */
    private fun requestDicList() {
        // Loads the dictionaries for the operator's station: goods types, return-bill types, COD
        // product types and the collection limits. Only after they are stored does setData fill
        // the form. An empty reply skips setData and shows a retry toast.
        var connect = ""
        try {
            val map = JSONObject()
            map.put("StationID", AppContext.getInstance().getProperty("StationID"))
            connect = map.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                val xjmap = JSONUtils.parseKeyAndValueToMap(response)
                if (!xjmap.isEmpty()) {
                    val responseData = JSONUtils.parseKeyAndValueToMapList(xjmap["ReturnTypeList"])
                    goodsTypeList.clear()
                    val goodsTypeMapList = JSONUtils.parseKeyAndValueToMapList(xjmap["GoodsTypeList"])
                    val codtypelist = JSONUtils.parseKeyAndValueToMapList(xjmap["CODProductType"])
                    val billSet = JSONUtils.parseKeyAndValueToMapList(xjmap["BillSet"])
                    for (i in goodsTypeMapList.indices) {
                        val goodsStype = GoodsStype()
                        goodsStype.name = goodsTypeMapList[i]["Text"]
                        goodsStype.id = goodsTypeMapList[i]["ID"]
                        goodsTypeList.add(goodsStype)
                    }

                    hdTypeList.clear()
                    for (i in responseData.indices) {
                        val hdbean = HDbean()
                        hdbean.name = responseData[i]["Text"]
                        hdbean.id = responseData[i]["ID"]
                        hdTypeList.add(hdbean)
                    }
                    codTypeList.clear()
                    if (!codtypelist.isNullOrEmpty()) {
                        for (map in codtypelist) {
                            // An entry is kept only when both Text and ID are present.
                            val type: CODType? = map["Text"]?.let { text -> map["ID"]?.let { CODType(text, it) } }
                            type?.let { codTypeList.add(type) }
                        }
                    }

                    // In BillSet the ID field carries the limit's numeric value and Text names
                    // which limit it is. Example: Text 代收货款最大值 with ID "5000" sets the maximum to
                    // 5000.0.
                    if(!billSet.isNullOrEmpty()){
                        for (map in billSet){
                            val id = map["ID"]?:"0"
                            when(map["Text"]){
                                "代收货款最大值" -> insteadExpenseMax = id.toDouble()
                                "代收货款最小值" ->insteadExpenseMin = id.toDouble()
                                else -> {}
                            }
                        }
                    }

                    // "不回单" with id "0" is always inserted at index 0, ahead of the server's
                    // return-bill types.
                    val hdbean = HDbean()
                    hdbean.name = "不回单"
                    hdbean.id = "0"
                    hdTypeList.add(0, hdbean)
                    goodsStypeadapter?.notifyDataSetChanged()
                    hdTypeAdapter?.notifyDataSetChanged()

                    setData()
                } else
                    AppContext.showToast("基础数据获取失败，请稍后重试")
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetDicList", connect, callback)
    }

    //汇总表单内容生成运单 JSON，提交修改运单接口
    private fun makeWaybill() {
        // Packs the form, the destination bean destList[0], both address sets, the fee fields and
        // the login properties into one JSON object. It posts them to UpdateWaybill. Submit has
        // already checked that destList is not empty.
        var jdata = ""
        try {
            val `object` = JSONObject()
            `object`.put("IfQuick", "false")
            `object`.put(
                "FinalStationName",
                if (destList[0].stationNanme != null) destList[0].stationNanme else ""
            )
            `object`.put(
                "EndCityID",
                if (destList[0].quoteCityID != null) destList[0].quoteCityID else ""
            )
            `object`.put("EndCity", if (destList[0].quoteCity != null) destList[0].quoteCity else "")
            `object`.put(
                "AddFeeStationID",
                if (destList[0].addFeeStationID != null) destList[0].addFeeStationID else ""
            )
            `object`.put(
                "AddFeeStationName",
                if (destList!![0].addFeeStationName != null) destList[0].addFeeStationName else ""
            )

            `object`.put(
                "SendStationID",
                if (destList[0].gisStationId != null) destList[0].gisStationId else ""
            )
            `object`.put(
                "SendStationName",
                if (destList[0].gisStationName != null) destList[0].gisStationName else ""
            )

            `object`.put(
                "ConsignerName",
                findViewById<EditText>(R.id.entering_tv_fname)?.text ?: ""
            )
            `object`.put(
                "ConsignerMPhone",
                findViewById<EditText>(R.id.entering_tv_fphone)?.text ?: ""
            )
            `object`.put("ConsignerProvinceID", if (province1 != null) province1!!.id else "")
            `object`.put("ConsignerCityID", if (city1 != null) city1!!.id else "")
            `object`.put("ConsignerProvinceName", province1?.name ?: "")
            `object`.put("ConsignerCityName", city1?.name ?: "")
            `object`.put("ConsignerCountyID", if (county1 != null) county1!!.id else "")
            `object`.put("ConsignerCountyName", county1?.name ?: "")
            `object`.put("ConsignerCounTownName", street1?.name ?: "")
            `object`.put("ConsigneeName", findViewById<EditText>(R.id.entering_tv_sname)?.text ?: "")
            `object`.put("ConsigneeMPhone", findViewById<EditText>(R.id.entering_tv_sphone)?.text ?: "")
            `object`.put("ConsigneeProvinceID", if (province2 != null) province2!!.id else "")
            `object`.put("ConsigneeProvinceName", province2?.name ?: "")
            `object`.put("ConsigneeCityID", if (city2 != null) city2!!.id else "")
            `object`.put("ConsigneeCityName", city2?.name ?: "")
            `object`.put("ConsigneeCountyID", if (county2 != null) county2!!.id else "")
            `object`.put("ConsigneeCountyName", county2?.name ?: "")
            `object`.put("ConsigneeCounTownID", street2?.guid ?: "")
            `object`.put("ConsigneeCounTownName", street2?.name ?: "")
            `object`.put(
                "GoodsName",
                findViewById<EditText>(R.id.entering_ed_goodsname)?.text ?: ""
            )
            `object`.put(
                "GoodsCategory",
                findViewById<TextView>(R.id.entering_spinner_goodsstype)?.text ?: ""
            )
            `object`.put(
                "GoodsCount",
                findViewById<EditText>(R.id.entering_ed_goodsnumber)?.text ?: ""
            )
            `object`.put("GoodsWeight", findViewById<EditText>(R.id.entering_ed_goodswei)?.text ?: "")
            `object`.put("GoodsBulk", findViewById<EditText>(R.id.entering_ed_goodsvo)?.text ?: "")
            `object`.put(
                "StartCityID",
                if (AppContext.getInstance().getProperty("StationCityID") !=null) AppContext.getInstance().getProperty("StationCityID") else ""
            )
            `object`.put(
                "StartCity",
                if (AppContext.getInstance().getProperty("StationCity") !=null) AppContext.getInstance().getProperty("StationCity") else ""
            )
            `object`.put(
                "ConsigneePhone",
                findViewById<EditText>(R.id.entering_tv_slinephone)?.text ?: "".toString().trim { it <= ' ' })
            `object`.put(
                "ConsignerPhone",
                findViewById<EditText>(R.id.entering_tv_flinephone)?.text ?: "".toString().trim { it <= ' ' })
            //判断履约方名称
            `object`.put(
                "DiSanFangPayStationName",
                findViewById<TextView>(R.id.textRouteList)?.text ?: "".toString().trim { it <= ' ' })
            `object`.put("DiSanFangPayStationID", routingStationId)

            if (TextUtils.isEmpty(oderIds)) {
                oderIds = ""
            }
            `object`.put(
                "ConsignerCode",
                findViewById<EditText>(R.id.entering_tv_fcode)?.text ?: ""
            ) //客户帐号
            `object`.put(
                "ConsigneeCode",
                findViewById<EditText>(R.id.entering_tv_scode)?.text ?: ""
            ) //客户帐号
            //收派要求
            val psType = findViewById<TextView>(R.id.entering_spinner_psstype)?.text ?: ""
            // Only "送货" sends IfSend 1. The placeholder cannot reach here because submit rejects
            // it.
            if ("送货" == psType) {
                `object`.put("IfSend", "1")
            } else {
                `object`.put("IfSend", "0")
            }
            // hDselect takes the entry whose name matches the spinner text. With no match it keeps
            // its previous value, and a null name falls back to "不回单" with id "0".
            hdTypeList.firstOrNull { it.name == findViewById<TextView>(R.id.entering_spinner_hdstype)?.text?.toString() }?.let { hDselect.name = it.name; hDselect.id = it.id }
            if (hDselect.name == null) {
                hDselect.name="不回单"
                hDselect.id="0"
            }
            // IfHuiZhi is 0 only for "不回单". Every other return type sends 1, with its id in
            // HuiZhiYaoQiu.
            if ("不回单" == hDselect.name) {
                `object`.put("IfHuiZhi", 0)
            } else {
                `object`.put("IfHuiZhi", 1)
            }
            `object`.put("HuiZhiYaoQiu", hDselect.id)
            val paytype = findViewById<TextView>(R.id.entering_spinner_paystype)?.text ?: ""
            if (paytype == "现金") {
                payType = "1"
            } else if (paytype == "月结") {
                payType = "2"
            } else if (paytype == "到付") {
                payType = "3"
            }
            `object`.put("PayType", payType)
            `object`.put("ConsignerID", if (consignerID != null) consignerID else "")
            `object`.put("ConsigneeID", if (consigneeID != null) consigneeID else "")
            `object`.put(
                "ConsignerAddress",
                findViewById<EditText>(R.id.entering_tv_faddress)?.text ?: ""
            )
            `object`.put(
                "ConsigneeAddress",
                findViewById<EditText>(R.id.entering_tv_saddress)?.text ?: ""
            )
            // ConsignType is always sent as "0", even when the loaded waybill had type 2.
            `object`.put("ConsignType", "0")

            val s = findViewById<EditText>(R.id.entering_ed_waybill)?.text?.toString() ?: ""
            `object`.put("ConsignCode", s)
            `object`.put(
                "EndStationName",
                if (destList[0].endStationName != null) destList[0].endStationName else ""
            )
            `object`.put(
                "EndStationID",
                if (destList[0].endStationID != null) destList[0].endStationID else ""
            )
            if (value != null) {
                `object`.put("DeclaredExpense", value!!.toDouble())
            }
            `object`.put("NoteCase", findViewById<TextView>(R.id.entering_tv_remrak)?.text ?: "")
            `object`.put("TeShuWuPin", "1")
            `object`.put(
                "ConsigneeCorp",
                findViewById<EditText>(R.id.entering_tv_shrcom)?.text ?: ""
            )
            `object`.put(
                "ConsignerCorp",
                findViewById<EditText>(R.id.entering_tv_fhrcom)?.text ?: ""
            )

            if (all != null) {
                `object`.put("SumExpense", all!!.toDouble().toString())
            }
            if (freight != null) {
                `object`.put("TransportExpense", freight!!.toDouble().toString())
            }
            try {
                `object`.put("GetGoodsMoney", if (pick != null) pick!!.toDouble().toString() else "")
            } catch (e: NullPointerException) {
            }
            try {
                `object`.put(
                    "HuiDanMoney",
                    if (receipt != null) receipt!!.toDouble().toString() else ""
                )
            } catch (e: NullPointerException) {
            }
            try {
                `object`.put("OtherMoney", if (other != null) other!!.toDouble().toString() else "")
            } catch (e: NullPointerException) {
            }
            try {
                `object`.put(
                    "SendExpe",
                    if (delivery != null) delivery!!.toDouble().toString() else ""
                )
            } catch (e: java.lang.NullPointerException) {
            }
            try {
                `object`.put(
                    "Storage",
                    if (insurance != null) insurance!!.toDouble().toString() else ""
                )
            } catch (e: java.lang.NullPointerException) {
            }
            try {
                `object`.put("DuanXiMoney", if (sms != null) sms!!.toDouble().toString() else "")
            } catch (e: java.lang.NullPointerException) {
            }
            `object`.put(
                "LoginStationID",
                if (AppContext.getInstance().getProperty("StationID") !=null) AppContext.getInstance().getProperty("StationID") else ""
            )
            `object`.put(
                "LoginStationName",
                if (AppContext.getInstance().getProperty("StationName") !=null) AppContext.getInstance().getProperty("StationName") else ""
            )
            `object`.put(
                "LoginUserID",
                if (AppContext.getInstance().getUserId_2() !=null) AppContext.getInstance().getUserId_2() else ""
            )
            `object`.put(
                "LoginUserName",
                if (AppContext.getInstance().getProperty("UserName") !=null) AppContext.getInstance().getProperty("UserName") else ""
            )

            // The stored LastUpdateTime text is converted to a timestamp with the yyyy-MM-dd
            // HH:mm:ss pattern and sent back in that form.
            `object`.put(
                "LastUpdateTime",
                TimeUtil.getTimeStmpByJavaScript(
                    MapUtils.getMapValue(map, "LastUpdateTime"),
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            `object`.put(
                "WeiTuoCode",
                findViewById<TextView>(R.id.entering_ed_wtwaybill)?.text ?: ""
            )  //委托单号
            `object`.put("FinalStationID", destList[0].stationID)
            `object`.put(
                "HZPaiFaAuthor",
                findViewById<EditText>(R.id.editTextCustomerCode)?.text ?: ""
            ) //回单派发授权人
            `object`.put(
                "HZPaifaMan",
                findViewById<TextView>(R.id.textProductProperties)?.text ?: ""
            ) //回单操作人
            // Both values come from the last GIS parse and are null when none has succeeded.
            `object`.put("HZReturnPhoneZX", mGisParseData?.hzReturnPhoneZX)
            `object`.put("HZReturnStruckZX", mGisParseData?.hzReturnStruckZX)
            //代收款
            `object`.put(
                "InsteadExpense",
                if (findViewById<EditText>(R.id.daishou_money).text.length == 0) "0" else findViewById<EditText>(R.id.daishou_money).text
            )

            //代收款账户信息
            `object`.put("Payee", findViewById<EditText>(R.id.entering_proxy_account).text ?: "")       //收款人户名
            `object`.put("PayeeCardNumber", findViewById<EditText>(R.id.entering_proxy_card).text ?: "")       //收款人账号

            //收款银行
            `object`.put("OpeningBank", findViewById<EditText>(R.id.entering_proxy_bank).text ?: "")
            `object`.put("CODProductType", selectCODType?.Name ?: "")
            `object`.put("CODProductTypeID", selectCODType?.ID ?: "")
            jdata = `object`.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // Msg "ok" shows success and, after a 2-second delay, opens the Bluetooth print
                // list with this waybill number and closes the screen. Any other Msg is shown as a
                // toast.
                val kValuesMap = JSONUtils.parseKeyAndValueToMap(response)
                // An empty parse result only hides the wait dialog.
                if (kValuesMap != null && kValuesMap.isNotEmpty()) {
                    if ("ok" == kValuesMap["Msg"]) {
                        AppContext.showToast("保存成功")
                            val printId=findViewById<EditText>(R.id.entering_ed_waybill)?.text?.toString() ?: ""
                            findViewById<TextView>(R.id.entering_bottom_save)?.postDelayed(Runnable {
                                hideWaitDialog()
                                val intent = Intent(
                                    this@ChangeYunDanActivity,
                                    BlueToothListActivity::class.java
                                )
                                val list=ArrayList<String>()
                                list.add(printId)
                                intent.putExtra("PRINT_IDS_KEY",list)


                                startActivity(intent)
                                finish()
                            }, 2000)

                    } else {
                        AppContext.showToast(kValuesMap["Msg"])
                        hideWaitDialog()
                    }
                } else {
                    hideWaitDialog()
                }
            }

        }
        // The dialog is hidden by the empty-result branch, the error branch or the delayed success branch.
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/UpdateWaybill", jdata, callback)
    }

    /**
     * Posts the operator's station ID, collects each item's productAttrName and shows them as a
     * popup under textProductProperties. An empty reply or an empty list shows nothing.
     */
    private fun requestProductProperties() {
        var jsonStr = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("StartStationId", AppContext.getInstance().userInfo.stationID)
            jsonStr = jsonObject.toString()

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {

            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if (StringUtils.isNullOrEmpty(response))
                    return
                try {
                    productPropertiesList = ArrayList();
                    val gson = GsonBuilder().create()
                    val jsonArray = JSONArray(response)
                    val length = jsonArray.length()
                    if (length > 0) {
                        var i = 0
                        do {
                            val result = gson.fromJson(jsonArray.optJSONObject(i).toString(), ProductPropertiesItemBean::class.java)
                            if (result != null) {
                                productPropertiesList?.add(result.productAttrName);
                            }
                            i++
                        } while (i < length)
                    }
                    if (!productPropertiesList.isNullOrEmpty()) {
                        val productPropertiesView = findViewById<TextView>(R.id.textProductProperties)
                        showListPopup(this@ChangeYunDanActivity,productPropertiesList as ArrayList<String>, productPropertiesView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        showWaitDialog()
        HttpUtil.post("${ServerUrlUtil.getRandServer()}/App_Oper_server/SelectProductAttrList", jsonStr, callback)
    }

    /**
     * Posts the login station and the delivering station to GetRouteData. A non-empty list fills
     * routingList and shows the names in a popup, and routeItemSelected handles the pick. An empty
     * or unreadable reply clears the route text.
     */
    private fun requestRouteList(endStation:String){
        var jsonStr = ""
        try {
            val json = JSONObject()
            json.put("StartStation", AppContext.getInstance().getProperty("StationID"))
            json.put("EndStation",endStation)
            jsonStr = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if (response.isEmpty()) {
                    LogUtil.e("GET_ROUTE_DATA === 路由获取异常")
                    AppContext.showToast("请检查该派送地址,未查询到路由信息!")
                    val textView=findViewById<TextView>(R.id.textRouteList);
                    textView?.text=""
                    return
                }
                try {
                    val beans = gson.fromJson(response, RoutingList::class.java)
                    if(!beans.isNullOrEmpty()){
                        routingList.clear()
                        routingList.addAll(beans);
                        val stringList = ArrayList<String>()
                        for (item in routingList){
                            stringList.add(item.Name)
                        }
                        val routeListView = findViewById<TextView>(R.id.textRouteList)
                        showListPopup(this@ChangeYunDanActivity,stringList, routeListView, isAutoSet = true, event = routeItemSelected(this@ChangeYunDanActivity))
                    }else{
                        AppContext.showToast("请检查该派送地址,未查询到路由信息!")
                        val textView=findViewById<TextView>(R.id.textRouteList);
                        textView?.text=""
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    AppContext.showToast("请检查该派送地址,未查询到路由信息!")
                    val textView=findViewById<TextView>(R.id.textRouteList);
                    textView?.text=""
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetRouteData", jsonStr, callback)
    }


    /**
     * Loads the station's consignor codes matching the text into customerCodeList. With init false
     * and a non-empty list, the code popup opens. Otherwise the payee accounts for the typed code
     * are loaded. An empty reply clears accountList, the payee fields and selectCODType.
     */
    private fun requestCustomerCode(code: String, init: Boolean) {
        var jsonStr = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ClientCode", code)
            jsonObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            jsonStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {

            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                if (StringUtils.isNullOrEmpty(response)) {
                    accountList.clear()
                    findViewById<EditText>(R.id.entering_proxy_account).setText("")
                    findViewById<EditText>(R.id.entering_proxy_card).setText("")
                    findViewById<EditText>(R.id.entering_proxy_bank).setText("")
                    findViewById<TextView>(R.id.entering_proxy_period).setText("")
                    selectCODType=null
                    return
                }
                try {
                    customerCodeList = ArrayList<CustomerCodeItemBean>()
                    val gson = GsonBuilder().create()
                    val jsonArray = JSONArray(response)
                    val length = jsonArray.length()
                    if (length > 0) {
                        var i = 0
                        do {
                            val result = gson.fromJson(jsonArray.optJSONObject(i).toString(), CustomerCodeItemBean::class.java)
                            if (result != null) {
                                (customerCodeList as ArrayList<CustomerCodeItemBean>).add(result)
                            }
                            i++
                        } while (i < length)
                    }
                    if (!init && customerCodeList != null && customerCodeList.isNullOrEmpty().not()) {
                        showCustomerCodeWindow()
                        return;
                    }
                    requestAccountManage(code, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        showWaitDialog()
        HttpUtil.post("${ServerUrlUtil.getRandServer()}/App_Oper_server/SelectConsignerList", jsonStr, callback)
    }

    /**
     * Each popup line is the consignor name and client code separated by one space, the same form
     * onActivityResult builds for CODE_SMS.
     */
    private fun showCustomerCodeWindow() {
        val codes = java.util.ArrayList<String>()
        customerCodeList?.apply {
            for (data in this) {
                codes.add("${data.consignerName} ${data.clientCode}")
            }
        }
        val customerCodeEdit = findViewById<EditText>(R.id.editTextCustomerCode)
        showListPopup(this@ChangeYunDanActivity, codes, customerCodeEdit, isAutoSet = false, event = customerCodeItemSelected(codes,this@ChangeYunDanActivity))
    }


    //代收信息获取
    internal fun requestAccountManage(consignerID: String, init: Boolean) {
        // Loads the payee accounts for a consignor into accountList, without a wait dialog. With
        // init false and a positive collection amount, the default account fills the payee fields.
        val obj = JSONObject()
        obj.put("ConsignerID", consignerID)
        val json = obj.toString()
        val callback = object : StringCallback() {
            override fun onResponse(response: String?) {
                super.onResponse(response)
                if (StringUtils.isNullOrEmpty(response))
                    return
                try {
                    val type = accountTypeToken().type
                    val beans = gson.fromJson<ArrayList<AccountMessage>>(response,type)
                    // The list is cleared first, so repeated requests do not add the same
                    // accounts again.
                    accountList.clear()
                    accountList.addAll(beans)
                    // compareTo returning 1 means the amount is above zero. A blank amount skips
                    // the fill.
                    if (!init && findViewById<EditText>(R.id.daishou_money).text.toString().isNotEmpty() && BigDecimal(findViewById<EditText>(R.id.daishou_money).text.toString()).compareTo(BigDecimal.ZERO) == 1) {
                        val entities = accountList.filter {
                            it.IsDefault == 1
                        }
                        if (entities.isNotEmpty()) {
                            findViewById<EditText>(R.id.entering_proxy_account).setText(entities[0].Account)
                            findViewById<EditText>(R.id.entering_proxy_card).setText(entities[0].BankCard)
                            findViewById<EditText>(R.id.entering_proxy_bank).setText(entities[0].OpeningBank)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/SelectGatheringAccountManage", json, callback)
    }



    /**
     * Looks up consignors by the typed sender name. A non-empty result shows a popup under the
     * field, and an empty one closes any open popup.
     */
    private fun searchFaHuo(et: EditText) {
        var jsonStr = ""
        try {
            val json = JSONObject()
            json.put("StationID", AppContext.getInstance().userInfo.stationID)
            json.put("Name", findViewById<EditText>(R.id.entering_tv_fname).text.toString())
            jsonStr = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                if (response.isNotEmpty()) {
                    val type = faHuoTypeToken().type
                    val beans = gson.fromJson<ArrayList<ConsignerData>>(response, type)
                    if (beans.isNotEmpty()) {
                        showListPopup(this@ChangeYunDanActivity,beans,et,false,isAutoSet = false,event = faHuoItemSelected(this@ChangeYunDanActivity,beans))
                    } else {
                        closeListPopup(this@ChangeYunDanActivity)
                    }
                } else {
                    closeListPopup(this@ChangeYunDanActivity)
                }
            }
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetConsigneeByNameAndMobile", jsonStr, callback)
    }

    /**
     * The same name lookup for the receiver field, with its own result type and item handler.
     */
    private fun searchShouHuo(et: EditText) {
        var jsonStr = ""
        try {
            val json = JSONObject()
            json.put("StationID", AppContext.getInstance().userInfo.stationID)
            json.put("Name", findViewById<EditText>(R.id.entering_tv_sname).text.toString())
            jsonStr = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                if (response.isNotEmpty()) {
                    val type = shouHuoTypeToken().type
                    val beans = gson.fromJson<ArrayList<ConsigneeData>>(response, type)
                    if (beans.isNotEmpty()) {
                        showListPopup(this@ChangeYunDanActivity,beans,et,false,isAutoSet = false,event = shouHuoItemSelected(this@ChangeYunDanActivity,beans))
                    } else {
                        closeListPopup(this@ChangeYunDanActivity)
                    }
                } else {
                    closeListPopup(this@ChangeYunDanActivity)
                }
            }
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetConsignerByNameAndMobile", jsonStr, callback)
    }

    /**
     * The adapter reads remarklist directly, so notifyDataSetChanged after a toggle redraws the
     * checkboxes. New rows store their ViewHolder in the view's tag, and recycled rows read it
     * back.
     */
    inner class RemarkAdapter : BaseAdapter() {
        var hold: ViewHolder? = null
        override fun getCount(): Int {
            return remarklist.size
        }

        override fun getItem(i: Int): Any {
            return remarklist[i]
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            var view = view
            if (view == null) {
                view = LayoutInflater.from(this@ChangeYunDanActivity).inflate(R.layout.item_entering_remark, viewGroup, false)
                hold = ViewHolder(view)
                view!!.tag = hold
            } else {
                hold = view.tag as ViewHolder
            }
            hold?.itemEnteringTv?.text = remarklist[i].conten
            hold?.itemEnteringCheck?.isChecked = "true" == remarklist[i].ischeck
            return view!!
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        inner class ViewHolder(view: View) {
            var itemEnteringCheck: CheckBox
            var itemEnteringTv: TextView

            init {
                itemEnteringCheck = view.findViewById(R.id.item_entering_check)
                itemEnteringTv = view.findViewById(R.id.item_entering_tv)
            }
        }
    }

    /**
     * Removes the layout listener added in initView. It still finds the view by id, so the layout
     * must still be attached.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (listener!=null)
        findViewById<EditText>(R.id.entering_tv_saddress).viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    override fun getPermissionsId(): String {
        return ""
    }

    override fun initData() {}

    override fun onClick(view: View) {}

    /**
     * 保存：提交前的整套校验在 onViewClicked 的 btnSubmitWaybill 分支里，全部通过后 makeWaybill。
     */
    private fun oebtainData() {
        // A detached View with the submit id sends save through the same branch as the submit
        // button.
        onViewClicked(View(this).apply { id = R.id.btnSubmitWaybill })
    }

    /**
     * 单选对话框；选中项写入 tag 对应的输入框（"orderPeriod"：订单有效期）。
     */
    private fun showSelectDialog(list: MutableList<String>, title: String, tag: String) {
        // Only the "orderPeriod" tag writes anywhere. Any other tag closes the dialog without
        // changing the form.
        AlertDialog.Builder(this).setTitle(title).setItems(list.toTypedArray()) { _, which ->
            if (tag == "orderPeriod") findViewById<TextView>(R.id.entering_proxy_period)?.text = list[which]
        }.show()
    }

    // 备注内容区自己的点击：吃掉点击，不让它落到外层关闭对话框
    private fun onRemarkContentClicked(view: View) {
    }
}
