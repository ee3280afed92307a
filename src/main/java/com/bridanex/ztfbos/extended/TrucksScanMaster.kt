/*
 * Carries one order's billed piece count and scanned piece count through an Android Parcel.
 * writeToParcel and createFromParcel must read and write the fields in the same order: string,
 * long, string, long.
 */
package com.bridanex.ztfbos.extended

import android.os.Parcel
import android.os.Parcelable

data class TrucksScanMaster(
    val masterNo: String, //单号
    val goodsCount: Long, //开单件数
    val goodsCategory: String, //开单件数-类别
    var inCount: Long //已扫条码 件数
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(masterNo)
        parcel.writeLong(goodsCount)
        parcel.writeString(goodsCategory)
        parcel.writeLong(inCount)

    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrucksScanMaster> {
        /**
         * Reads the fields back in the order they were written, and the !! throws if a string was
         * written as null.
         */
        override fun createFromParcel(parcel: Parcel): TrucksScanMaster {
            return TrucksScanMaster(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<TrucksScanMaster?> {
            return arrayOfNulls(size)
        }
    }


}
