/*
 * Carries a share page's title, url and share type between components as a Parcelable, writing and
 * reading the three fields in the same fixed order.
 */
package com.syderia.camera.core.ui.activity

import android.os.Parcel
import android.os.Parcelable

/**
 * 分享页面参数
 */
class SharePageParams() : android.os.Parcelable {
    var title: String = ""
    var url: String = ""
    var shareType: Int = 0

    constructor(parcel: Parcel) : this() {
        // Reads must follow the order used in writeToParcel; a null string in the parcel becomes
        // an empty string.
        title = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        shareType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeInt(shareType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposed as a static field, which is where Parcelable lookup expects to find CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SharePageParams> = object :
            Parcelable.Creator<SharePageParams> {
            override fun createFromParcel(parcel: Parcel) = SharePageParams(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SharePageParams>(size)
        }
    }
}
