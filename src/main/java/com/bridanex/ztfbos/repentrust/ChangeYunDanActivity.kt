package com.bridanex.ztfbos.repentrust

import android.app.Dialog
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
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
import com.bridanex.ztfbos.widget.MyDialog
import java.math.BigDecimal

/**
 * Implements OnAddressSelectedListener so this screen can receive the picks from the BottomDialog
 * address selector.
 */
class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {
    private var ifServeID = 0
    private var ifDaoFuID = 0
    private var ifReturnBillID = 0
    private var ifGet = 0
    private var ifSend = 0
    private var ifBill = 0
    private lateinit var enteringid: String
    private var oderIds: String = ""
    private lateinit var edReceipt: EditText
    private lateinit var edOther: EditText
    private lateinit var edInsurance: EditText
    private lateinit var edFreight: EditText
    private lateinit var remarkdialog: MyDialog
    private lateinit var costdialog: MyDialog
    private lateinit var tvOk: TextView
    private lateinit var edSms: EditText
    private lateinit var edDelivery: EditText
    private lateinit var edPick: EditText
    private lateinit var edValue: EditText
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException, so these must be set before use.
     */
    private lateinit var province1: Province
    private lateinit var city1: City
    private lateinit var county1: County
    private lateinit var street1: Street
    private var isSend = 0
    private var isGet = 0
    private var isDaoFu = 0
    private var isReturnBill = 0
    private var isBill = 0
    var isContract = 0
    private var resultDraft = 0
    private var isEditing = false
    private lateinit var listener: ViewTreeObserver.OnGlobalLayoutListener
    private var isDaiShou = 0
    private lateinit var where: String
    lateinit var selectCODType: CODType
    private lateinit var mGisParseData: GisParseData
    private lateinit var customerCodeList: List<CustomerCodeItemBean>
    private lateinit var productPropertiesList: List<String>
    private lateinit var payTypeAdapter: ArrayAdapter<String>
    private lateinit var goodsStypeadapter: ArrayAdapter<GoodsStype>
    private lateinit var psStypeadapter: ArrayAdapter<String>
    private lateinit var hdTypeAdapter: ArrayAdapter<HDbean>
    private lateinit var remarkAdapter: RemarkAdapter
    /**
     * Amounts are BigDecimal, so sums keep exact decimals instead of binary rounding.
     */
    private lateinit var delivery: BigDecimal
    private lateinit var value: BigDecimal
    private lateinit var pick: BigDecimal
    private lateinit var insurance: BigDecimal
    private lateinit var receipt: BigDecimal
    private lateinit var other: BigDecimal
    private lateinit var freight: BigDecimal
    private lateinit var sms: BigDecimal
    /**
     * Unlike the amounts, these bounds are Double and start at 0.0 until assigned.
     */
    private var insteadExpenseMax: Double = 0.0
    private var insteadExpenseMin: Double = 0.0
    private lateinit var dialog: Dialog
    private lateinit var bottomDialog: BottomDialog
    private lateinit var dialogLayout: RelativeLayout
    private val goodsTypeList: ArrayList<GoodsStype> = ArrayList()
    private val goodsNameList: ArrayList<String> = ArrayList()
    private val psTypeList: ArrayList<String> = ArrayList()
    private val psTypeListShow: ArrayList<String> = ArrayList()
    val hdTypeList: ArrayList<HDbean> = ArrayList()
    /**
     * Declared as read-only List over an empty ArrayList, so nothing can be added through this
     * property.
     */
    val codTypeList: List<CODType> = ArrayList()
    val accountList: List<AccountMessage> = ArrayList()
    private val payTypeList: ArrayList<String> = ArrayList()
    private val remarklist: ArrayList<RemarkBean> = ArrayList()
    private val destList: List<StationBean> = ArrayList()
    private lateinit var map: Map<String, String>
    private lateinit var selectorMap: Map<String, String>
    private lateinit var contentLayout: LinearLayout
    private var useGis: Int = 0

    /**
     * Starts at 1, while the other int flags here start at 0.
     */
    private var whocheck: Int = 1
    /**
     * Unlike province1..street1, these start as empty objects, so reading them never throws.
     */
    var province2: Province = Province()
    var city2: City = City()
    var county2: County = County()
    var street2: Street = Street()
    private var ifSendMessage: Int = 1
    var hDselect: HDbean = HDbean()

    private var consignerID = ""
    private var consigneeID = ""

    private var payType = ""

    var routingList = ArrayList<RoutingListItem>()
    var routingStationId = ""
    var isUserInput = true

    /**
     * Starts as a real zero rather than lateinit, so amounts can be added at once. BigDecimal(0)
     * has scale 0, and adding keeps the larger scale, so 0 + 12.50 gives 12.50.
     */
    private var all = BigDecimal(0)
    private var allremark = ""

}
