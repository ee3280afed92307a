/*
 * Carries an order's numeric Id and four strings across Android Parcels, and writeToParcel and
 * createFromParcel use one fixed order.
 */
package com.bridanex.ztfbos.extended

import android.os.Parcel
import android.os.Parcelable

data class ProjectOrder(
    val Id: Int,
    val OrderNo: String,
    val SalesNo: String,
    val GoodsCode: String,
    val GoodsDescribe: String
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Id goes first as an int, then OrderNo, SalesNo, GoodsCode and GoodsDescribe as strings.
        out.writeInt(Id)
        out.writeString(OrderNo)
        out.writeString(SalesNo)
        out.writeString(GoodsCode)
        out.writeString(GoodsDescribe)
    }

    companion object CREATOR : Parcelable.Creator<ProjectOrder> {
        override fun createFromParcel(parcel: Parcel): ProjectOrder {
            // Reads the values back in the exact write order, and any absent string makes the !!
            // throw NullPointerException.
            return ProjectOrder(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProjectOrder?> {
            return arrayOfNulls(size)
        }
    }

}
