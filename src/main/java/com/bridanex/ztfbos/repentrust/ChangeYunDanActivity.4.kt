package com.bridanex.ztfbos.repentrust

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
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
import com.bridanex.ztfbos.util.showListPopup
import com.bridanex.ztfbos.util.common.MapUtils
import java.math.BigDecimal

/**
 * Screen for changing a waybill. Its address dialog fills one of two address sets, chosen by
 * whocheck.
 */
class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {

    private var map: Map<String, String>? = null

    private var value: BigDecimal? = null

    private val goodsTypeList = ArrayList<GoodsStype>()

    // 配送类型
    private val psTypeList = ArrayList<String>()
    private val psTypeListShow = ArrayList<String>()


    // 回单类型
    internal val hdTypeList = ArrayList<HDbean>()

    // 付款方式
    private val payTypeList = ArrayList<String>()

    private val remarklist = ArrayList<RemarkBean>()

    private var bottomDialog: BottomDialog? = null
    private var whocheck = 1
    private var province1: Province? = null
    private var city1: City? = null
    private var county1: County? = null
    private var street1: Street? = null
    private var province2 = Province()
    private var city2 = City()
    private var county2 = County()
    private var street2 = Street()

    /**
     * map is read only once here, so changing it later does not change the pay options or the
     * collection field.
     */
    private fun init() {
        findViewById<RadioButton>(R.id.entering_radio_yes)?.isChecked = true
        // 货物类型
        findViewById<TextView>(R.id.entering_spinner_goodsstype)?.setOnClickListener {
            showListPopup(this, goodsTypeList, findViewById<TextView>(R.id.entering_spinner_goodsstype)) { }
        }
        // psTypeList and psTypeListShow hold the same entries, and "请选择" comes first as the
        // placeholder.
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
            // The name list is rebuilt from hdTypeList on every click, so the popup shows its
            // current contents.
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
        payTypeList.add("现金")

        // When ConsignType is "2", the collection amount is shown with a "元" suffix, the waybill
        // field is locked and "到付" is not offered. toBigDecimal throws if DeclaredExpense is
        // present but not numeric; it falls back to "0" only when the key is absent.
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

        bottomDialog = BottomDialog(this)
        bottomDialog?.setOnAddressSelectedListener(this)
        // Each level is loaded from ChargeDao by its parent's id: province, then city, then
        // county, then street.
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
        // Every remark option starts unselected, with the string "false".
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
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label. Its text comes straight from the waybill field.
        cmb.setPrimaryClip(
            ClipData.newPlainText(
                null,
                findViewById<EditText>(R.id.entering_ed_waybill)?.text
            )
        )
        AppContext.showToast("单号复制成功")
    }

    /**
     * whocheck 1 fills the first address set and shows it as text. whocheck 2 fills the second
     * set, requests the final place and hides the GIS sign. Any other value stores nothing.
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
                // The old GIS sign is hidden and its text cleared after the new destination is
                // requested, so a sign from the previous address is not left showing.
                requestBasFinalPlace(false)
                clearGisSign()
            }
        }
        // The selector is reset and the dialog dismissed whatever the whocheck value is.
        bottomDialog?.selector?.replyView()
        bottomDialog?.dismiss()
    }

    private fun clearGisSign() {
        findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.GONE
        findViewById<TextView>(R.id.gis_sign)?.text = ""
    }
}
