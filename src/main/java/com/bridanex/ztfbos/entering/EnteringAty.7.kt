/*
 * A waybill entry screen that keeps the form's shipper, consignee, goods, fee and
 * collection-on-delivery fields in step with some cached state. reset clears every input, nulls
 * the eight cached fee amounts and puts the product property label back to its default. wTdeal
 * fills the same fields from the string map when where is "1", picking list entries by exact
 * string match and locking the waybill field in some cases. Both methods set isUserInput to false
 * just around the consigner and consignee name writes, and set it back to true right after.
 * showCustomerCodeWindow turns customerCodeList into a popup and writes the chosen client code
 * back into the customer code field.
 */
package com.bridanex.ztfbos.entering

import android.annotation.SuppressLint
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import chihane.jdaddressselector.OnAddressSelectedListener
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.CustomerCodeItemBean
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.showListPopup
import java.math.BigDecimal

class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    /**
     * Source record for wTdeal, keyed by field names such as XDConsignID and OrderType; while it
     * is null every lookup gives null, so text fields get null text and optional steps are
     * skipped.
     */
    private var map: Map<String, String>? = null
    /**
     * Chooses the wTdeal branch: only "1" fills the form, and "2", "3" or any other value leaves
     * it as it is.
     */
    private var where: String? = null

    /**
     * The eight fee amounts stay null until set, and reset nulls all of them again.
     */
    private var value: BigDecimal? = null
    private var freight: BigDecimal? = null
    private var insurance: BigDecimal? = null
    private var pick: BigDecimal? = null
    private var delivery: BigDecimal? = null
    private var receipt: BigDecimal? = null
    private var other: BigDecimal? = null
    private var sms: BigDecimal? = null

    /**
     * Set by wTdeal only when the collection amount is above zero; reset does not clear it, so an
     * earlier choice stays after the form is emptied.
     */
    var selectCODType: CODType? = null

    /**
     * Every view lookup uses ?., so an id that is missing from the current layout is skipped
     * instead of throwing.
     */
    private fun reset() {
        findViewById<EditText>(R.id.entering_ed_waybill)?.setText("")
        findViewById<EditText>(R.id.entering_tv_fcode)?.setText("")
        // The flag is false only during the name write and is restored at once, so any code
        // reading it sees this clear as done by the program.
        isUserInput = false
        findViewById<EditText>(R.id.entering_tv_fname)?.setText("")
        isUserInput = true
        findViewById<EditText>(R.id.entering_tv_fphone)?.setText("")
        findViewById<EditText>(R.id.entering_tv_faddress)?.setText("")
        findViewById<EditText>(R.id.entering_tv_scode)?.setText("")
        isUserInput = false
        findViewById<EditText>(R.id.entering_tv_sname)?.setText("")
        isUserInput = true
        findViewById<EditText>(R.id.entering_tv_sphone)?.setText("")
        findViewById<EditText>(R.id.entering_tv_saddress)?.setText("")
        findViewById<TextView>(R.id.entering_tv_scity)?.text = ""
        findViewById<EditText>(R.id.entering_ed_goodsname)?.setText("")
        findViewById<EditText>(R.id.entering_tv_slinephone)?.setText("")
        findViewById<EditText>(R.id.entering_tv_flinephone)?.setText("")
        findViewById<TextView>(R.id.entering_spinner_psstype)?.text = ""
        findViewById<TextView>(R.id.entering_spinner_hdstype)?.text = ""
        findViewById<TextView>(R.id.entering_spinner_paystype)?.text = ""
        findViewById<TextView>(R.id.entering_tv_destination)?.text = ""
        findViewById<EditText>(R.id.entering_ed_goodsnumber)?.setText("")
        findViewById<EditText>(R.id.entering_ed_goodswei)?.setText("")
        findViewById<EditText>(R.id.entering_ed_goodsvo)?.setText("")
        findViewById<TextView>(R.id.entering_ed_freight)?.setText("")
        isContract = 0
        findViewById<TextView>(R.id.entering_ed_wtwaybill)?.text = ""
        findViewById<TextView>(R.id.entering_tv_remrak)?.text = ""
        findViewById<EditText>(R.id.entering_tv_fhrcom)?.setText("")
        findViewById<EditText>(R.id.entering_tv_shrcom)?.setText("")
        value = null
        freight = null
        insurance = null
        pick = null
        delivery = null
        receipt = null
        other = null
        sms = null
        findViewById<EditText>(R.id.editTextCustomerCode)?.setText("")
        // The product property goes back to a fixed default label instead of empty text.
        findViewById<TextView>(R.id.textProductProperties)?.text = "标准件"
        findViewById<TextView>(R.id.textRouteList)?.text = ""
        // Cleared together with the route list text above, so the shown route and the stored
        // station id stay in step.
        routingStationId = ""
    }

    /**
     * If the waybill id has 15 characters, the length filter becomes 15, so the id that is copied
     * in later is not cut.
     */
    @SuppressLint("SetTextI18n")
    private fun wTdeal() {
        when (where) {
            "1" -> {
                // Ids longer than 12 characters cap the field at the id's own length. The filter
                // also applies to later setText calls, so the id copied in below is kept whole.
                if ((map?.get("XDConsignID")?.length ?: 0) > 12) {
                    findViewById<EditText>(R.id.entering_ed_waybill)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(map?.get("XDConsignID")?.length ?: 13))
                    findViewById<EditText>(R.id.entering_ed_waybill)?.setText("")
                    findViewById<EditText>(R.id.entering_ed_waybill)?.isEnabled = false
                }
                // OrderType "88888" empties and locks the waybill field, "88887" or "19" copies
                // the id in and locks it, and any other type copies a non-empty id but leaves the
                // field editable here.
                if ("88888" == map?.get("OrderType")) {
                    findViewById<EditText>(R.id.entering_ed_waybill)?.setText("")
                    findViewById<EditText>(R.id.entering_ed_waybill)?.isEnabled = false
                } else if ("88887" == map?.get("OrderType") || "19" == map?.get("OrderType")) {
                    findViewById<EditText>(R.id.entering_ed_waybill)?.setText(map?.get("XDConsignID") ?: "")
                    findViewById<EditText>(R.id.entering_ed_waybill)?.isEnabled = false
                } else {
                    if (!StringUtils.isEmpty(map?.get("XDConsignID"))) {
                        findViewById<EditText>(R.id.entering_ed_waybill)?.setText(map?.get("XDConsignID"))
                    }
                }

                findViewById<TextView>(R.id.entering_ed_wtwaybill)?.text = map?.get("OrderID")//量方单号

                isUserInput = false
                findViewById<EditText>(R.id.entering_tv_fname)?.setText(map?.get("ConsignerName"))//发货人
                isUserInput = true
                findViewById<EditText>(R.id.entering_tv_fphone)?.setText(map?.get("ConsignerPhone"))//发货人电话
                findViewById<EditText>(R.id.entering_tv_faddress)?.setText(map?.get("ReceiveAddress"))//发货人地址

                isUserInput = false
                //收货人
                findViewById<EditText>(R.id.entering_tv_sname)?.setText(map?.get("ConsigneeName"))//收货人
                isUserInput = true
                findViewById<EditText>(R.id.entering_tv_sphone)?.setText(map?.get("ConsigneePhone"))//收货人电话
                findViewById<EditText>(R.id.entering_tv_saddress)?.setText(map?.get("ConsigneeAddress"))//收货人地址

                findViewById<EditText>(R.id.entering_ed_goodsnumber)?.setText(map?.get("GoodsNum"))//商品数量
                findViewById<EditText>(R.id.entering_ed_goodsvo)?.setText(map?.get("GoodsBulk"))//商品体积
                findViewById<EditText>(R.id.entering_ed_goodswei)?.setText(map?.get("GoodsWeight"))//商品重量
                findViewById<TextView>(R.id.entering_tv_remrak)?.text = map?.get("NoteCase")//备注
                // Picks the pay type by exact string equality; if nothing matches, the label keeps
                // whatever text it already had.
                for (p in payTypeList.indices) {
                    if (payTypeList[p] == map?.get("PayTypeStr")) {
                        findViewById<TextView>(R.id.entering_spinner_paystype)?.text = payTypeList[p]
                        break
                    }
                }
                findViewById<EditText>(R.id.entering_ed_goodsname)?.setText(map?.get("GoodsName"))
                // Same matching as for pay type, but against each HDbean's name.
                for (p in hdTypeList.indices) {
                    if (hdTypeList[p].name == map?.get("SignBillReturnStr")) {
                        findViewById<TextView>(R.id.entering_spinner_hdstype)?.text = hdTypeList[p].name
                        break
                    }
                }

                // Any text in the waybill field at this point locks it, including text kept from
                // before wTdeal ran.
                if (findViewById<EditText>(R.id.entering_ed_waybill)?.text.toString().isNotEmpty()) {
                    findViewById<EditText>(R.id.entering_ed_waybill)?.isEnabled = false
                }

                // The customer code is taken from ReservedField3 only when MapUtils gives a
                // non-empty value, so an existing code is not overwritten with blank text.
                if (!StringUtils.isNullOrEmpty(MapUtils.getMapValue(
                        map,
                        "ReservedField3"
                    ))
                ) {
                    findViewById<EditText>(R.id.editTextCustomerCode)?.setText(
                        MapUtils.getMapValue(
                            map,
                            "ReservedField3"
                        )
                    )
                    findViewById<EditText>(R.id.editTextCustomerCode)?.setSelection(findViewById<EditText>(R.id.editTextCustomerCode)?.text?.length ?: 0)//将光标移至文字末尾
                }


                // BigDecimal throws NumberFormatException for text that is not a number; compareTo
                // == 1 means strictly above zero, so "12.50" shows the card and "0.00" hides it.
                if (!StringUtils.isNullOrEmpty(map?.get("InsteadExpense"))) {
                    if (BigDecimal(map?.get("InsteadExpense")).compareTo(
                            BigDecimal.ZERO
                        ) == 1
                    ) {
                        findViewById<ConstraintLayout>(R.id.cf_card).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.daishou_money).setText(map?.get("InsteadExpense"))//代收
                        findViewById<EditText>(R.id.entering_proxy_account).setText(map?.get("Payee"))
                        findViewById<EditText>(R.id.entering_proxy_card).setText(map?.get("PayeeCardNumber"))
                        findViewById<EditText>(R.id.entering_proxy_bank).setText(map?.get("OpeningBank"))

                        // The !! operators throw if CODProductType or CODProductTypeID is missing
                        // while the amount is above zero.
                        var codType = CODType(map?.get("CODProductType")!!, map?.get("CODProductTypeID")!!)
                        selectCODType = codType

                        findViewById<TextView>(R.id.entering_proxy_period).text = codType.name
                    } else {
                        findViewById<ConstraintLayout>(R.id.cf_card).visibility = View.GONE
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.cf_card).visibility = View.GONE
                }
            }
            "2" -> {
            }
            "3" -> {
            }
        }
    }

    /**
     * Filled elsewhere; while it is empty, wTdeal never sets the pay type label.
     */
    private val payTypeList = ArrayList<String>()

    private var isContract = 0

    /**
     * While it is null, forEach does nothing and the popup has no entries.
     */
    private var customerCodeList: MutableList<CustomerCodeItemBean>? = null

    /**
     * Each entry is shown as "consignerName clientCode", and picking one keeps only the text after
     * the last space. For example, "A B C01" writes "C01", so a name with spaces still gives the
     * code.
     */
    private fun showCustomerCodeWindow() {
        var list: ArrayList<String> = arrayListOf()

        customerCodeList?.forEach {
            list.add("${it.consignerName} ${it.clientCode}")
        }

        showListPopup(this, list, findViewById<EditText>(R.id.editTextCustomerCode), false, false) { position ->
            findViewById<EditText>(R.id.editTextCustomerCode)?.setText(list[position].substringAfterLast(" "))
        }
    }

    /**
     * Matched by name against SignBillReturnStr in wTdeal.
     */
    val hdTypeList = arrayListOf<HDbean>()

    /**
     * reset empties it along with the route list label.
     */
    var routingStationId = ""

    //程序填写名称时置为false，用户输入时为true
    var isUserInput = true

}
