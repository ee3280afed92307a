package com.bridanex.ztfbos.repentrust

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.GoodsStype
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.util.common.MapUtils
import java.math.BigDecimal

/**
 * Screen that loads an existing waybill from a field map into the entry form. setData fills the
 * views and keeps the sender, receiver, station and fee values in these properties.
 */
class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {
    /**
     * 服务项列表
     */
    private val goodsTypeList = ArrayList<GoodsStype>()

    /**
     * 到站服务项列表展示
     */
    private val psTypeListShow = ArrayList<String>()

    /**
     * 回单列表
     */
    val hdTypeList = ArrayList<HDbean>()

    /**
     * 付款方式列表
     */
    private val payTypeList = ArrayList<String>()

    /**
     * 到站列表
     */
    private val destList: MutableList<StationBean> = ArrayList()

    /**
     * 发货人地址信息
     */
    private var province1: Province? = null
    private var city1: City? = null
    private var county1: County? = null
    private var street1: Street? = null

    /**
     * 收货人地址信息
     */
    private var province2: Province? = Province()
    /**
     * Receiver address parts start as empty objects rather than null. setData replaces all four
     * with new objects.
     */
    private var city2: City? = City()
    private var county2: County? = County()
    private var street2: Street? = Street()
    private var edValue: EditText? = null
    private var delivery: BigDecimal? = null
    private var insurance: BigDecimal? = null
    private var other: BigDecimal? = null
    private var pick: BigDecimal? = null
    private var receipt: BigDecimal? = null
    private var sms: BigDecimal? = null
    private var value: BigDecimal? = null
    private var freight: BigDecimal? = null
    private var map: Map<String, String>? = null

    /**
     * 回单类型
     */
    var hDselect: HDbean? = HDbean()

    /**
     * 是否合约客户
     */
    private var isContract = 0

    /**
     * 发货人id
     */
    private var consignerID = ""

    /**
     * 收货人id
     */
    private var consigneeID = ""
    var routingStationId = ""
    /**
     * False only while setData writes the sender and receiver names, true at all other times, so
     * readers of this flag can tell those writes from typing.
     */
    var isUserInput = true

    /**
     * 合计金额
     */
    private var all: BigDecimal? = BigDecimal(0)

    var selectCODType: CODType? = null

    /**
     * Requires map and the option lists (payment, receipt, goods category, arrival service) to be
     * filled first, because each label is only shown when it matches a list entry. It ends by
     * calling disableView and then selectorInit, after every field is set.
     */
    private fun setData() {
        val weituoCode = findViewById<TextView>(R.id.entering_ed_wtwaybill)
        weituoCode?.text = MapUtils.getMapValue(map, "WeiTuoCode")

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
        // Codes "1" to "3" become payment labels. Any other code, or a missing one, leaves this
        // empty.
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
        // The size check skips the loop when the list is empty. The view is only written for the
        // first entry equal to payType, so a label absent from the list is never shown.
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
        // Each entry is tried by name against SignBillReturnStr before its ID is tried against
        // HuiZhiYaoQiu. The first entry matching either one is shown and copied into hDselect.
        // With no match, hDselect keeps its earlier ID and name.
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
        // Reset on every load, whatever the earlier value was.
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
        // A missing ID key falls back to "0", so the ID becomes 0.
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

        // Only the street name is set for the sender. The receiver street also gets a guid.
        street1 = Street()
        street1?.setName(MapUtils.getMapValue(map, "ConsignerCounTownName"))

        val fcity = findViewById<TextView>(R.id.entering_tv_fcity)
        fcity?.text = province1?.name + city1?.name + county1?.name + street1?.name


        //收货人地址
        consigneeID = MapUtils.getMapValue(map, "ConsigneeID")
        //客户编码
        val etSCode = findViewById<EditText>(R.id.entering_tv_scode)
        etSCode?.setText(MapUtils.getMapValue(map, "ConsigneeCode"))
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

        // Receiver address text is written only when all four names are non-null. Otherwise the
        // view keeps its earlier text.
        if (province2?.name != null && city2?.name != null && county2?.name != null && street2?.name != null) {
            val scity = findViewById<TextView>(R.id.entering_tv_scity)
            scity?.text = province2?.name + city2?.name + county2?.name + street2?.name
        }
        //目的站
        val destinationT = findViewById<TextView>(R.id.entering_tv_destination)
        destinationT?.text = MapUtils.getMapValue(map, "SendStationName")

        // When SendStationName is non-empty, destList is replaced by one station built from the
        // map. Otherwise the list is left as it was.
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

            // Only overwritten when the map holds a non-empty ID, so an earlier value survives an
            // empty one.
            routingStationId = MapUtils.getMapValue(map, "DiSanFangPayStationID")
        }

        //服务项
        var id: String = ""
        // i is reused from the payment search. id ends up as the last matching name, which equals
        // GoodsCategory, or "" when no entry matches.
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

        // Exact, case-sensitive match on "True". Any other value picks index 2, so psTypeListShow
        // needs at least three entries.
        if ("True" == MapUtils.getMapValue(map, "IfSend")) {
            val psServe = findViewById<TextView>(R.id.entering_spinner_psstype)
            psServe?.text = psTypeListShow[1]
        } else {
            val psServe = findViewById<TextView>(R.id.entering_spinner_psstype)
            psServe?.text = psTypeListShow[2]
        }
        edValue?.setText(MapUtils.getMapValue(map, "DeclaredExpense"))

        // This view is written again below with SumExpense, so that value is the one left showing.
        val ed_freight = findViewById<TextView>(R.id.entering_ed_freight)
        ed_freight?.text = MapUtils.getMapValue(map, "SendExpe")
        // Each amount is parsed only when non-empty. An empty value keeps the earlier one, which
        // is null for all but the total (starts at 0). BigDecimal(String) throws
        // NumberFormatException on non-numeric text.
        if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "SendExpe"))) {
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
        // This local shadows the freight property inside the rest of this method.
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
        // Rebuilt on every load from the map's name and ID.
        selectCODType = CODType(proxyTypeName, proxyTypeId)

        val proxyType = findViewById<TextView>(R.id.entering_proxy_period)
        proxyType?.text = selectCODType?.name

        disableView()
        selectorInit()
    }

}
