/*
 * Fills the destination section of an entry screen from the GIS data held in mGisParseData.
 * parseGisStation either clears the destination, phone, address fields and address objects when
 * ifServeID is 0, or builds a single StationBean, refills the province/city/county/street objects,
 * shows the tip, destination and phone, and then calls selectorInit. selectorInit decodes a
 * six-character flag string and the GIS flags into the delivery, payment and return-bill option
 * lists, notifying whichever adapters are non-null. The flag fields and lists keep their state
 * between calls, so each parse builds on the previous one.
 */
package com.bridanex.ztfbos.entering

import android.Manifest
import android.content.pm.PackageManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.HDbean
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.util.BusinessUtil

class EnteringAty : BaseActivity(), OnAddressSelectedListener {

    /**
     * These five flags hold 0 or 1 and change only when selectorInit sees a property string of
     * length 6; otherwise they keep their earlier values, starting at 0.
     */
    private var isBill: Int = 0
    private var isSend: Int = 0
    private var isGet: Int = 0
    private var isDaoFu: Int =  0
    private var isReturnBill: Int = 0

    private var mGisParseData: GisParseData? = null
    private var psStypeadapter: ArrayAdapter<String>? = null
    private var payTypeAdapter: ArrayAdapter<String>? = null
    private var hDTypeAdapter: ArrayAdapter<HDbean>? = null
    /**
     * Index 0 is the placeholder, so a size of 1 means no delivery option is left; selectorInit
     * adds or removes the other two entries.
     */
    private val psTypeList = mutableListOf("请选择", "送货", "自提")
    val hdTypeList: ArrayList<HDbean> = arrayListOf()
    private val payTypeList: ArrayList<String> = arrayListOf()

    /**
     * Cleared on every parse, so it holds at most one station afterwards.
     */
    private val destList =  mutableListOf<StationBean?>()

    /**
     * Set to null when the destination is not served and recreated on the next served parse.
     */
    private var province2: Province? = Province()
    private var city2: City? = City()
    private var county2: County? = County()
    private var street2: Street? = Street()


    //解析GIS目的地数据
    private fun parseGisStation() {
        // A no-op listener replaces any earlier one, so tapping the destination does nothing.
        findViewById<TextView>(R.id.entering_tv_destination).setOnClickListener { }
        // Only an exact 0 takes this branch; a null mGisParseData compares as not 0 and continues
        // with null fields.
        if (mGisParseData?.ifServeID == 0){
            findViewById<TextView>(R.id.gis_sign)?.text = "目的地不支持制票"
            findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
            destList.clear()
            findViewById<TextView>(R.id.entering_tv_destination)?.text = ""
            // The empty string takes setStationPhone's clearing branch.
            setStationPhone("")
            findViewById<EditText>(R.id.entering_tv_saddress)?.setText("")
            province2 = null
            city2 = null
            county2 = null
            street2 = null
            findViewById<TextView>(R.id.entering_tv_scity)?.text = ""
            return
        }else{
            findViewById<TextView>(R.id.textGisCode)?.text = mGisParseData?.getGISID()
        }
        //destList
        destList.clear()
        val bean = StationBean()
        bean.setStationID(mGisParseData?.finalStationID)
        bean.setStationNanme(mGisParseData?.finalStationName)
        bean.setQuoteCity(mGisParseData?.quoteCity)
        bean.setQuoteCityID(mGisParseData?.quoteCityID)
        bean.setEndStationID(mGisParseData?.endStationID)
        // If mGisParseData or the field is null, toString() on the null result stores the text
        // "null".
        bean.setIfReturnBillID(mGisParseData?.ifReturnBillID.toString() + "")
        bean.setIfGet(mGisParseData?.ifGet.toString() + "")
        bean.setIfSend(mGisParseData?.ifSend.toString() + "")
        bean.setIfDaoFuID(mGisParseData?.ifDaoFuID.toString() + "")
        bean.setEndStationName(mGisParseData?.endStation)
        bean.setAddFeeStationID(mGisParseData?.addFeeStationID)
        bean.setAddFeeStationName(mGisParseData?.addFeeStationName)
        bean.setAddFeeTip(mGisParseData?.addFeeTip)
        bean.setGisStationId(mGisParseData?.paiSongStationID)
        bean.setGisStationName(mGisParseData?.paiSongStationName)
        bean.setOrigPoi(mGisParseData?.origPoi)

        destList.add(bean)

        //地址信息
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
        province2?.name = mGisParseData?.adminProvince
        // Non-numeric text throws NumberFormatException, which is caught, leaving the object's
        // previous id; "44" sets 44.
        try {
            val adminProvinceId = mGisParseData?.adminProvinceID
            if (!adminProvinceId.isNullOrEmpty()) {
                province2?.setId(Integer.parseInt(adminProvinceId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        city2?.name = mGisParseData?.adminCity
        try {
            val adminCityId = mGisParseData?.adminCityID
            if (!adminCityId.isNullOrEmpty()) {
                city2?.setId(Integer.parseInt(adminCityId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        county2?.name = mGisParseData?.adminCounty
        try {
            val adminCountyId = mGisParseData?.adminCountyID
            if (!adminCountyId.isNullOrEmpty()) {
                county2?.setId(Integer.parseInt(adminCountyId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        street2?.name = mGisParseData?.street
        // The street keeps its id as a string, with no parsing.
        street2?.setGuid(mGisParseData?.streetId)

        //gisSign
        if (TextUtils.isEmpty(bean.addFeeTip)){
            clearGisSign()
        }else {
            findViewById<TextView>(R.id.gis_sign)?.text = bean.addFeeTip
            findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
        }

        // Both flags must equal 1; any other value, including an ifServeID other than 0 or 1,
        // shows the unsupported message.
        if (mGisParseData?.ifServeID == 1 && mGisParseData?.ifBill == 1){
            findViewById<TextView>(R.id.entering_tv_destination)?.text = mGisParseData?.paiSongStationName
        }else{
            findViewById<TextView>(R.id.entering_tv_destination)?.text = "目的网点不支持制票!"
        }

        // A null phone leaves the previously shown number in place.
        mGisParseData?.stationPhone?.let { setStationPhone(it) }
        // A null name is concatenated as "null", so names "A", "B", null, "D" show "ABnullD".
        findViewById<TextView>(R.id.entering_tv_scity)?.text = (province2?.name + city2?.name + county2?.name
                + street2?.name)

        // Runs last so the option lists are derived from the data just applied.
        selectorInit()

    }


    /**
     * Shows the numbers extracted by BusinessUtil.getTelStr as one comma-joined text in which each
     * number is its own tappable span.
     */
    private fun setStationPhone(telStr : String) {
        if (telStr.isNotEmpty()){
            val mTeltip = BusinessUtil.getTelStr(telStr)
            if (mTeltip.size > 0){
                var tel = ""
                for (s in mTeltip) {
                    tel += "," + s

                }
                // Drops the leading comma added by the loop, so ["123", "4567"] becomes
                // "123,4567".
                tel = tel.substring(1)
                val sp1 = SpannableStringBuilder(tel);

                if (mTeltip.size > 0) {
                    for (i in mTeltip.indices) {
                        val index = i
                        // Start offset: lengths of the previous numbers plus one comma per number
                        var start = 0
                        if (i == 0) {
                            start = 0
                        } else {
                            var sum = 0
                            if (i > 0) {
                                for (j in 0 until i) {
                                    sum += mTeltip[j].length
                                }
                            }
                            // For "123,4567" and i = 1: sum = 3, start = 1 + 3 = 4, end = 4 + 4 =
                            // 8, which covers "4567".
                            start += i   + sum
                        }
                        val end = start + mTeltip[index].length
                        sp1.setSpan(object : ClickableSpan() {
                            override fun onClick(view: View) {
                                // Without CALL_PHONE the tap shows a toast and opens
                                // PermissionsActivity with request code 1; with it, a call dialog
                                // opens for the tapped number.
                                if (ActivityCompat.checkSelfPermission(
                                        this@EnteringAty,
                                        Manifest.permission.CALL_PHONE
                                    ) != PackageManager.PERMISSION_GRANTED) {
                                    AppContext.showToast("请授予应用拨号权限")
                                    PermissionsActivity.startActivityForResult(
                                        this@EnteringAty, 1,
                                        Manifest.permission.CALL_PHONE
                                    )
                                } else {
                                    DialogHelp.showBottomCallPhoneDialog(this@EnteringAty,mTeltip[index]).show()
                                }
                            }
                        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                findViewById<TextView>(R.id.entering_tv_target_tel)?.setMovementMethod(LinkMovementMethod.getInstance())
                findViewById<TextView>(R.id.entering_tv_target_tel)?.setText(sp1)

            }else{
                // An input with no extractable numbers also clears the view.
                findViewById<TextView>(R.id.entering_tv_target_tel)?.text = ""
            }
        }else{
            findViewById<TextView>(R.id.entering_tv_target_tel)?.text = ""
        }
    }

    //服务项初始化
    private fun selectorInit() {
        //单据到达属性
        if (mGisParseData?.paiSongArrivalProperty != null
            && mGisParseData!!.paiSongArrivalProperty.length == 6){
            // Characters 0, 1, 2, 4 and 5 map to bill, send, get, cash-on-delivery and
            // return-bill; for example "110011" gives 1, 1, 0, 1, 1.
            isBill = if (mGisParseData!!.paiSongArrivalProperty[0] == '1') 1 else 0
            isSend = if (mGisParseData!!.paiSongArrivalProperty[1] == '1') 1 else 0
            isGet = if (mGisParseData!!.paiSongArrivalProperty[2] == '1') 1 else 0
            isDaoFu = if (mGisParseData!!.paiSongArrivalProperty[4] == '1') 1 else 0
            isReturnBill = if (mGisParseData!!.paiSongArrivalProperty[5] == '1') 1 else 0
        }
        // The "送货" entry is offered only when both the GIS flag and the property bit allow it; a
        // null ifSend counts as not 0.
        if (mGisParseData?.ifSend != 0 && isSend != 0){
            if (!psTypeList.contains("送货")){
                psTypeList.add("送货")
            }
        }else{
            psTypeList.remove("送货")
            // Only the placeholder remains, so the label is reset to it.
            if (psTypeList.size == 1){
                findViewById<TextView>(R.id.entering_spinner_psstype).text = "请选择"
            }
        }

        if (mGisParseData?.ifGet != 0 && isGet != 0){
            if (!psTypeList.contains("自提")){
                psTypeList.add("自提")
            }
        }else{
            psTypeList.remove("自提")
            if (psTypeList.size == 1){
                findViewById<TextView>(R.id.entering_spinner_psstype).text = "请选择"
            }
        }
        // Fires whenever neither option survived, including when the label was just reset above.
        if (psTypeList.size <= 1){
            AppContext.showToast("该地址不支持送货和自提")
        }
        psStypeadapter?.notifyDataSetChanged()
        try {
            //默认送货获取自提
            val sendIndex = psTypeList.indexOf("送货")
            // The default prefers "送货"; if that is absent, index 1 is whatever remaining option
            // exists.
            if (sendIndex != -1){
                findViewById<TextView>(R.id.entering_spinner_psstype)?.text = psTypeList[sendIndex];
            }else if (psTypeList.size > 1){ //没有送货就有自提
                findViewById<TextView>(R.id.entering_spinner_psstype)?.text = psTypeList[1]
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        // "到付" is added at most once and removed when either the GIS flag or the property bit is
        // 0.
        if (mGisParseData?.ifDaoFuID != 0 && isDaoFu != 0){
            if (!payTypeList.contains("到付")){
                payTypeList.add("到付")
                payTypeAdapter?.notifyDataSetChanged()
            }
        }else{
            payTypeList.remove("到付")
            payTypeAdapter?.notifyDataSetChanged()
        }
        // When either source disables return bills, the list is replaced by a single "不回单" entry
        // with id "0"; otherwise it is left unchanged.
        if (mGisParseData?.ifReturnBillID == 0
            || isReturnBill == 0){
            hdTypeList.clear()
            val htype0 = HDbean()
            htype0.name = "不回单"
            htype0.id = "0"
            hdTypeList.add(0,htype0)
            hDTypeAdapter?.notifyDataSetChanged()
        }
    }
}
