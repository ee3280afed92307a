/*
 * Turns parsed GIS data into the destination fields of an entry screen, and handles two cases. If
 * a distribution station name is known, parseGisStationNotDes decodes the arrival flags, builds
 * one StationBean into destList, copies the administrative names and ids into the address-selector
 * models, updates the views and calls selectorInit. If no station name is known, it enables every
 * flag and makes the destination view open StationSelectorActivity with the nearby stations,
 * expecting a result back. mGisParseData must be set before the method runs; destList and the four
 * address models are shared state that it overwrites.
 */
package com.bridanex.ztfbos.entering

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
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

/**
 * Activity that also receives address picks through OnAddressSelectedListener, whose callback
 * writes into the same address models.
 */
class EnteringAty : BaseActivity(), OnAddressSelectedListener {
    private var mGisParseData: GisParseData? = null//GIS解析后的信息对象
    private val destList: MutableList<StationBean> = ArrayList()//目的地站点列表

    //地址选择器
    private var province2: Province? = Province()
    /**
     * The address models start non-null, but they are nullable, so the parse method recreates them
     * before writing.
     */
    private var city2: City? = City()
    private var county2: County? = County()
    private var street2: Street? = Street()


    /**
     * Only the first branch runs the full parse; the other leaves destList and the address models
     * untouched.
     */
    @SuppressLint("SetTextI18n")
    private fun parseGisStationNotDes(){
        when {
            // A non-empty distribution station name is what picks the single-station branch; null
            // data or an empty name falls to the else branch.
            mGisParseData?.paiSongStationName?.isNotEmpty() == true ->  {
                //GIS到达属性 6个字节 1 0 0 0 0 0 =>：0=停发，1=正常派件 派送 自提 空白 到付 回单
                //（0停发 1正常派件 派送 自提 空白代表现金支付 到付 回单）
                mGisParseData?.apply {
                    mGisParseData?.gisArrivalProperty?.let {
                        // Only a string of exactly six characters is decoded, otherwise the flags
                        // keep their earlier values; index 3 is never read. Example: "110011"
                        // gives ifBill 1, ifSend 1, ifGet 0, ifDaoFuID 1, ifReturnBillID 1.
                        if (it.length == 6) {
                            ifBill = if (it[0] == '1') 1 else 0
                            ifSend = if (it[1] == '1') 1 else 0
                            ifGet = if (it[2] == '1') 1 else 0
                            ifDaoFuID = if (it[4]== '1') 1 else 0
                            ifReturnBillID = if (it[5] == '1') 1 else 0
                        }
                    }
                }
                findViewById<TextView>(R.id.textGisCode)?.text = mGisParseData?.GISID

                //单站 赋值发货目的地
                destList.clear()
                //GIS解析到的站点信息
                val bean = StationBean()
                bean.stationID = mGisParseData?.finalStationID
                // A missing part is written as an empty string.
                bean.stationNanme = mGisParseData?.adminProvince?.toString().orEmpty() + mGisParseData?.adminCity?.toString().orEmpty() + mGisParseData?.adminCounty?.toString().orEmpty() + mGisParseData?.street?.toString().orEmpty()
                bean.quoteCity = mGisParseData?.quoteCity
                bean.quoteCityID = mGisParseData?.quoteCityID

                // The numeric flags are stored on the bean as text, such as "1" or "0".
                bean.ifReturnBillID = "${mGisParseData?.ifReturnBillID}"
                bean.ifGet = "${mGisParseData?.ifGet}"
                bean.ifSend = "${mGisParseData?.ifSend}"
                bean.ifDaoFuID = "${mGisParseData?.ifDaoFuID}"
                //排班人的站点信息
                bean.endStationID = mGisParseData?.paiSongStationID
                bean.endStationName = mGisParseData?.paiSongStationName
                bean.addFeeStationID = mGisParseData?.addFeeStationID
                bean.addFeeStationName = mGisParseData?.addFeeStationName
                bean.addFeeTip = mGisParseData?.addFeeTip
                bean.gisStationId = mGisParseData?.paiSongStationID
                bean.gisStationName = mGisParseData?.paiSongStationName
                bean.origPoi = mGisParseData?.origPoi
                //这就是GIS找到的站点
                destList.add(bean)
                // Recreating null models keeps the following ?. writes from being silently
                // skipped.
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

                //用GIS数据给province等赋值
                province2?.name = mGisParseData?.adminProvince
                // An empty id is skipped and keeps the old id; a non-numeric id makes toInt throw,
                // which is caught and printed, so the old id stays too.
                try {
                    if (mGisParseData?.adminProvinceID?.isNotEmpty() == true) {
                        province2?.id = mGisParseData?.adminProvinceID?.toInt() ?: 0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                city2?.name = mGisParseData?.adminCity
                try {
                    if (mGisParseData?.adminCityID?.isNotEmpty() == true) {
                        city2?.id = mGisParseData?.adminCityID?.toInt() ?: 0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                county2?.name = mGisParseData?.adminCounty
                try {
                    if (mGisParseData?.adminCountyID?.isNotEmpty() == true) {
                        county2?.id = mGisParseData?.adminCountyID?.toInt() ?: 0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                street2?.name =  mGisParseData?.street
                street2?.guid =  mGisParseData?.streetId
                // An empty add-fee tip clears the sign area; a non-empty tip shows it in the sign
                // layout.
                if (TextUtils.isEmpty(bean.addFeeTip)) {
                    clearGisSign()
                } else  {
                    findViewById<TextView>(R.id.gis_sign)?.text = bean.addFeeTip
                    findViewById<ConstraintLayout>(R.id.gis_sign_layout)?.visibility = View.VISIBLE
                }
                //展示目的地站点信息
                findViewById<TextView>(R.id.entering_tv_destination)?.text = mGisParseData?.paiSongStationName
                // An empty listener replaces any earlier one, so a click no longer opens the
                // station selector set up by the else branch.
                findViewById<TextView>(R.id.entering_tv_destination)?.setOnClickListener {
                }

                mGisParseData?.stationPhone?.let { setStationPhone(it) }

                // The four names are joined with no separator.
                findViewById<TextView>(R.id.entering_tv_scity)?.text =  "${province2?.name}${city2?.name}${county2?.name}${street2?.name}"
                // Called last so the selector starts from the models filled above.
                selectorInit()
            }
            else ->{
                //全部可寄可派可接可付可返
                mGisParseData?.ifBill = 1
                mGisParseData?.ifSend = 1
                mGisParseData?.ifGet = 1
                mGisParseData?.ifDaoFuID = 1
                mGisParseData?.ifReturnBillID = 1
                //展示目的地站点信息
                findViewById<TextView>(R.id.entering_tv_destination)?.text = "请点击选择目的网点"
                // An empty phone replaces any number shown by an earlier parse.
                setStationPhone("")
                findViewById<TextView>(R.id.entering_tv_destination)?.setOnClickListener {
                    //变更选择GIS 附近站点
                    val intent = Intent(this@EnteringAty, StationSelectorActivity::class.java)
                    val bundle = Bundle()
                    // The nearby stations go to the selector under the key "NearStations".
                    bundle.putParcelableArrayList("NearStations", mGisParseData?.nearStations)
                    intent.putExtras(bundle)
                    // The chosen station comes back with request code Constant.STATION_OK.
                    startActivityForResult(intent, Constant.STATION_OK)
                }

            }
        }

        
    }
}
