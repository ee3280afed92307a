/*
 * Holds an attribute's ID and name, which Gson maps from the JSON keys ID and ProductAttrName, and
 * makes the pair parcelable for Android.
 */
package com.bridanex.ztfbos.extended

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 商品属性类
 */
data class ProductPropertiesItemBean (
    @SerializedName("ID")
    val iD:String,
    @SerializedName("ProductAttrName")
    val productAttrName:String
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the read order in createFromParcel, because Parcel values
     * are positional.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(iD)
        out.writeString(productAttrName)
    }

    companion object CREATOR : Parcelable.Creator<ProductPropertiesItemBean> {
        override fun createFromParcel(parcel: Parcel): ProductPropertiesItemBean {
            // If a null string is read back, the !! makes this throw NullPointerException.
            return ProductPropertiesItemBean(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ProductPropertiesItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
