/*
 * Holds a title and subtitle that can travel through a Parcel, written and read in the same order,
 * title first. The nested OnClickListener is the callback that the popup menu classes use to
 * report a chosen item.
 */
package com.bridanex.ztfbos.popupmenu

import android.os.Parcel
import android.os.Parcelable

class PopupMenuItem constructor(val title: String, subtitle: String) : Parcelable {

    val subTitle: String = subtitle

    /**
     * A null string read from the parcel becomes an empty string.
     */
    private constructor(parcel: Parcel) :
        this(
            parcel.readString() ?: "",
            parcel.readString() ?: ""
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PopupMenuItem> {
        override fun createFromParcel(parcel: Parcel): PopupMenuItem {
            return PopupMenuItem(parcel)
        }

        override fun newArray(size: Int): Array<PopupMenuItem?> {
            return arrayOfNulls(size)
        }
    }

    interface OnClickListener {

        fun onPopupMenuItemClicked(popupMenuItem: PopupMenuItem)
    }

}
