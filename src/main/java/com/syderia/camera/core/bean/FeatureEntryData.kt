/*
 * Describes one feature entry with six nullable strings, each defaulting to "". It converts the
 * entry three ways: to a Parcel, to a JsonBody keyed by the property names, and to a string map
 * with its own keys. CREATOR rebuilds an entry from a Parcel through the secondary constructor,
 * which must read fields in the same order that writeToParcel writes them.
 */
package com.syderia.camera.core.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap
import com.lib.remote.JsonBody

data class FeatureEntryData(var groupType: String? = "",
                            var groupName: String? = "",
                            var featureName: String? = "",
                            var type: String? = "",
                            var statisticsType: String? = "",
                            var tabType: String? = ""): Parcelable {
    /**
     * Reads the six strings in writeToParcel's order. Reordering either side would put values into
     * the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()){
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupType)
        parcel.writeString(groupName)
        parcel.writeString(featureName)
        parcel.writeString(type)
        parcel.writeString(statisticsType)
        parcel.writeString(tabType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator by the name CREATOR. newArray returns a null-filled
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<FeatureEntryData> {
        override fun createFromParcel(parcel: Parcel): FeatureEntryData {
            return FeatureEntryData(parcel)
        }

        override fun newArray(size: Int): Array<FeatureEntryData?> {
            return arrayOfNulls(size)
        }
    }

    fun toJsonBody(): JsonBody {
        val body = JsonBody()
        body.addProperty("groupType", groupType)
        body.addProperty("groupName", groupName)
        body.addProperty("featureName", featureName)
        body.addProperty("type", type)
        body.addProperty("statisticsType", statisticsType)
        body.addProperty("tabType", tabType)
        return body
    }

    /**
     * Null fields become empty strings. Keys differ from the JSON names except tabType; for
     * example, groupType is stored under key_group.
     */
    fun toMap(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["key_group"] = groupType?: ""
        map["key_group_name"] = groupName?: ""
        map["key_feature_name"] = featureName?: ""
        map["key_type"] = type?: ""
        map["key_statistics_type"] = statisticsType?: ""
        map["tabType"] = tabType?: ""
        return map
    }

    /**
     * False when type is null or empty, including the default "".
     */
    fun hasType() = !type.isNullOrEmpty()

}
