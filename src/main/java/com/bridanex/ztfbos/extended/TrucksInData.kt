/*
 * Holds a truck forecast record with its start station, driver and totals, and writes itself to
 * and rebuilds itself from an Android Parcel. The two sides must stay in step field by field.
 */
package com.bridanex.ztfbos.extended

import android.os.Parcel
import android.os.Parcelable

data class TrucksInData(
    val ForecastID:String,
    var StartStationID: String,
    var StartStationName: String,
    val TransToolsCode: String,
    var StartTime: String,
    val Driver: String,
    val DriverTel: String,
    val TotalBillNum: Int,
    val TotalWeight: Double,
    val TotalGoodsNum: Int,
    val TotalBulk: Double,
    val ScanType: Int
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the parcel layout: createFromParcel must read the same types in the same
     * order, seven strings then Int, Double, Int, Double, Int, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ForecastID)
        parcel.writeString(StartStationID)
        parcel.writeString(StartStationName)
        parcel.writeString(TransToolsCode)
        parcel.writeString(StartTime)
        parcel.writeString(Driver)
        parcel.writeString(DriverTel)
        parcel.writeInt(TotalBillNum)
        parcel.writeDouble(TotalWeight)
        parcel.writeInt(TotalGoodsNum)
        parcel.writeDouble(TotalBulk)
        parcel.writeInt(ScanType)
    }

    /**
     * Returns only the start station name, replacing the data class's listing of every field.
     */
    override fun toString(): String {
        return "${StartStationName}"
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<TrucksInData> {
        override fun createFromParcel(parcel: Parcel): TrucksInData {
            // Each readString()!! throws if that string was written as null.
            return TrucksInData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<TrucksInData?> {
            return arrayOfNulls(size)
        }
    }

}
