/*
 * Pairs an ExpenseType string with a Money string so the pair can travel through an Android
 * Parcel.
 */
package com.bridanex.ztfbos.extended

import android.os.Parcel
import android.os.Parcelable

data class PriceDataItem(val ExpenseType: String, val Money: String):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes ExpenseType then Money, and createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(ExpenseType)
        out.writeString(Money)
    }


    companion object CREATOR : Parcelable.Creator<PriceDataItem> {
        override fun createFromParcel(parcel: Parcel): PriceDataItem {
            return PriceDataItem(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PriceDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
