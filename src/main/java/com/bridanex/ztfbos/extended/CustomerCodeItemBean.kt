/*
 * Holds two client codes and a consigner name, read from JSON by the SerializedName keys and sent
 * between Android components as a Parcelable.
 */
package com.bridanex.ztfbos.extended

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CustomerCodeItemBean(
        @SerializedName("ClientCode")
        val clientCode: String,
        @SerializedName("ClientCodeEnd")
        val clientCodeEnd: String,
        @SerializedName("ConsignerName")
        val consignerName: String
) : Parcelable {
    /**
     * Writes the three strings in field order; createFromParcel reads them back in this same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientCode)
        parcel.writeString(clientCodeEnd)
        parcel.writeString(consignerName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it when rebuilding objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CustomerCodeItemBean> {
        override fun createFromParcel(parcel: Parcel): CustomerCodeItemBean {
            return CustomerCodeItemBean(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CustomerCodeItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
