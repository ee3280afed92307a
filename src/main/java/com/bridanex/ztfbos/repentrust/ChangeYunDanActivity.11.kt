package com.bridanex.ztfbos.repentrust

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.ui.StationSelectorActivity
import com.bridanex.ztfbos.util.constant.Constant

class ChangeYunDanActivity : BaseActivity(), OnAddressSelectedListener {

    private var mGisParseData: GisParseData? = null

    private val destList = ArrayList<StationBean>()
    private var province2: Province? = Province()
    private var city2: City? = City()
    private var county2: County? = County()
    private var street2: Street? = Street()

    private var isSend = 0
    private var isGet = 0
    private var isBill = 0
    private var isDaoFu = 0
    private var isReturnBill = 0

    //加载搬货地址有网点数据
    private fun parseGisStationNotDes() {
        // A null mGisParseData also takes the else branch, where every ?. call does nothing.
        if (!mGisParseData?.paiSongStationName.isNullOrEmpty()) {
            // Six-character layout: index 0 bill, 1 send, 2 get, 4 DaoFu, 5 ReturnBill. Index 3 is
            // never read. Any character other than '1' gives 0, so "110011" gives 1,1,0,1,1. At
            // any other length the flags keep their previous values.
            if (mGisParseData?.gisArrivalProperty?.length == 6) {//如果已经有有效的箭头属性
                mGisParseData?.ifBill = if (mGisParseData?.gisArrivalProperty?.get(0) == '1') 1 else 0
                mGisParseData?.ifSend = if (mGisParseData?.gisArrivalProperty?.get(1) == '1') 1 else 0
                mGisParseData?.ifGet = if (mGisParseData?.gisArrivalProperty?.get(2) == '1') 1 else 0
                mGisParseData?.ifDaoFuID = if (mGisParseData?.gisArrivalProperty?.get(4) == '1') 1 else 0
                mGisParseData?.ifReturnBillID = if (mGisParseData?.gisArrivalProperty?.get(5) == '1') 1 else 0
            }
            findViewById<TextView>(R.id.textGisCode)?.text = mGisParseData?.getGISID()

            // Only one destination is kept at a time.
            destList.clear()
            val stationBean = StationBean()
            stationBean.setStationID(mGisParseData?.getFinalStationID())
            // Kotlin's nullable String plus writes any null part as the text "null"; the same
            // happens in the templates below.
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


            // Recreated because these fields are nullable, so the setters below always have an
            // object to fill.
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
                // toInt throws on non-numeric text; the catch leaves the previous id in place.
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

            // The hint layout is shown only when there is an extra-fee tip; otherwise it is
            // cleared.
            if (stationBean.addFeeTip.isNullOrEmpty()){
                clearGisSign()
            }else{
                findViewById<TextView>(R.id.gis_sign)?.text = stationBean.addFeeTip
                findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.entering_tv_destination)?.text = mGisParseData?.getPaiSongStationName()
            mGisParseData?.getStationPhone()?.let { setStationPhone(it) }


            // Replaces the selector listener set in the else branch, so tapping does nothing once
            // a station is known.
            findViewById<TextView>(R.id.entering_tv_destination)?.setOnClickListener {
            }

            findViewById<TextView>(R.id.entering_tv_scity)?.text = "${province2?.name}${city2?.name}${county2?.name}${street2?.name}"


            // Same layout as above, but these flags go into the activity fields and stay 0 unless
            // this property has exactly six characters.
            if (mGisParseData?.getPaiSongArrivalProperty()?.length == 6) {//如果已经有有效的箭头属性
                isBill = if (mGisParseData?.getPaiSongArrivalProperty()?.get(0) == '1') 1 else 0
                isSend = if (mGisParseData?.getPaiSongArrivalProperty()?.get(1) == '1') 1 else 0
                isGet = if (mGisParseData?.getPaiSongArrivalProperty()?.get(2) == '1') 1 else 0
                isDaoFu = if (mGisParseData?.getPaiSongArrivalProperty()?.get(4) == '1') 1 else 0
                isReturnBill = if (mGisParseData?.getPaiSongArrivalProperty()?.get(5) == '1') 1 else 0
            }

            // Called only after province2 through street2 have been filled.
            selectorInitFromGis()

        } else {
            // With no delivery station, every service flag is turned on.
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
                // The chosen station comes back with Constant.STATION_OK as the request code.
                startActivityForResult(intent, Constant.STATION_OK)
            }
        }

    }

}
