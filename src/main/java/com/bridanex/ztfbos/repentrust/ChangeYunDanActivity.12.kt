package com.bridanex.ztfbos.repentrust

import android.Manifest
import android.content.pm.PackageManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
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
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.util.BusinessUtil

class ChangeYunDanActivity : BaseActivity(),OnAddressSelectedListener {
    //解析到的下单信息
    private var mGisParseData: GisParseData?=null
    //终点站
    private val destList = mutableListOf<StationBean>()
    /**
     * These start non-null and only become null when the destination is unsupported.
     */
    private var province2: Province? = Province()
    private var city2: City? = City()
    private var county2: County? = County()
    private var street2: Street? = Street()
    //getIfReturnBillID,getIfGet,getIfSend,getIfDaoFu,IFSF
    private var isBill=0   // 0 无
    private var isSend=0
    private var isGet=0
    private var isDaoFu=0
    private var isDaiShou=0
    private var isReturnBill=0
    private var useGis=0
    private var ifSend=0
    private var ifGet=0
    private var ifDaoFuID=0
    private var ifReturnBillID=0
    private var ifBill=0
    private var ifServeID=0

    //终点站
    private fun parseGisStation() {
        // An unsupported destination clears the station, phone, address and region, and nulls the
        // four address objects.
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
        // The address objects may have been nulled by an unsupported destination, so they are
        // rebuilt before being filled.
        province2 = if (province2 == null) Province() else province2
        county2 = if (county2 == null) County() else county2
        city2 = if (city2 == null) City() else city2
        street2 = if (street2 == null) Street() else street2
        province2?.setName(mGisParseData?.adminProvince)
        try {
            // An empty ID is skipped. A non-numeric one throws in toInt and is only logged, so
            // that object keeps its old id while its name is already replaced.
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
        // An empty tip clears the sign. Otherwise the sign shows the tip.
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
        // A null phone leaves the previously shown numbers in place.
        mGisParseData?.stationPhone?.let { setStationPhone(it) }
        findViewById<TextView>(R.id.entering_tv_scity)?.text = province2?.name + city2?.name + county2?.name + street2?.name
        val arrivalProperty = mGisParseData?.paiSongArrivalProperty
        // Each of the six positions is one flag, '1' meaning on. Any other length leaves all six
        // flags at their previous values.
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
        // These flags are copied before selectorInitFromGis, which runs last, after destList, the
        // address objects and all flags are updated.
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
        // An empty string clears the phone text instead of building spans.
        if (stationPhone.length > 0) {
            val telStr = BusinessUtil.getTelStr(stationPhone) as List<String>
            var str = ""
            for (dataBean in telStr) {
                str = "$str,$dataBean"
            }
            // The loop puts a comma before every number, so this drops the leading one.
            str = str.substring(1)
            val textView = SpannableStringBuilder(str)
            for (i in telStr.indices) {
                val finalI = i
                //由于str就是给定有规则的数据（以","分隔开），每个号码前的号码各带一个","
                var start = i
                for (j in 0 until i) {
                    start += telStr[j].length
                }
                val finalEnd = start + telStr[i].length
                textView.setSpan(object : ClickableSpan() {
                    //ClickableSpan是一个抽象类，通过重写onClick()来处理点击事件
                    override fun onClick(widget: View) {
                        // Without CALL_PHONE this asks for it and returns, so the call dialog only
                        // opens on a later tap once the permission is granted.
                        if (ActivityCompat.checkSelfPermission(
                                this@ChangeYunDanActivity, Manifest.permission.CALL_PHONE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            AppContext.showToast("请授予应用拨号权限")
                            PermissionsActivity.startActivityForResult(this@ChangeYunDanActivity, 1, Manifest.permission.CALL_PHONE)
                            return
                        }
                        DialogHelp.showBottomCallPhoneDialog(this@ChangeYunDanActivity, telStr[finalI]).show()
                    }
                }, start, finalEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Without LinkMovementMethod the ClickableSpan never receives the tap.
            findViewById<TextView>(R.id.entering_tv_target_tel)?.movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.entering_tv_target_tel)?.text = textView
        } else {
            findViewById<TextView>(R.id.entering_tv_target_tel)?.text = ""
        }
    }

}
