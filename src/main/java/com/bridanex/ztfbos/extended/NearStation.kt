/*
 * Carries one nearby station's six string fields and implements Parcelable so an instance can be
 * written into and rebuilt from an Android Parcel.
 */
package com.bridanex.ztfbos.extended

import android.os.Parcel
import android.os.Parcelable

data class NearStation(
    val Address: String,
    val ArrivalProperty: String,
    val Distance: String,
    val StationId: String,
    val StationName: String,
    val StationPhone: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes the fields in declaration order, and createFromParcel reads them back in that same
     * order, so reordering either side assigns values to the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Address)
        dest.writeString(ArrivalProperty)
        dest.writeString(Distance)
        dest.writeString(StationId)
        dest.writeString(StationName)
        dest.writeString(StationPhone)
    }

    companion object CREATOR : Parcelable.Creator<NearStation> {
        override fun createFromParcel(parcel: Parcel): NearStation {
            // Each !! throws if the parcel yields null for that field.
            return NearStation(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NearStation?> {
            return arrayOfNulls(size)
        }
    }
}
