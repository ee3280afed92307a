/*
 * A station name and ID pair that Gson fills from either the StationName/StationID keys or the
 * StartStationName/StartStationID keys, and that can travel through an Android Parcel.
 */
package com.bridanex.ztfbos.extended

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StationInfoItem(
    @SerializedName(value = "StationName", alternate = arrayOf("StartStationName")) val stationName: String,
    @SerializedName(value = "StationID", alternate = arrayOf("StartStationID")) val stationID: String
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stationName)
        parcel.writeString(stationID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StationInfoItem> {
            override fun createFromParcel(parcel: Parcel): StationInfoItem {
                // Reads in the order writeToParcel writes, name then ID; each !! throws if that
                // string was written as null.
                return StationInfoItem(parcel.readString()!!,
                    parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<StationInfoItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
