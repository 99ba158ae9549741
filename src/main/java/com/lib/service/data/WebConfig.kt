/*
 * Carries one page's options as mutable fields, with chainable setters that return the same
 * instance. For Parcelable it packs the eleven booleans into one array and the four strings into
 * another. createFromParcel unpacks them by position, so the order in flags, the order of the
 * string array and the order of the constructor call must stay in step.
 */
package com.lib.service.data

import android.os.Parcel
import android.os.Parcelable

/** Options of one web page opened in the app's H5 screen (also read from a page's JSON). */
class WebConfig(
    var showTitle: Boolean = true,
    var showTitleBar: Boolean = showTitle,
    var title: String? = null,
    var showShare: Boolean = false,
    var showRefresh: Boolean = true,
    var showZeeCtrl: Boolean = false,
    var postData: String? = null,
    var bgTransparent: Boolean = false,
    var statusBarFontDark: Boolean = true,
    var immersiveStatusBar: Boolean = false,
    var autoTitle: Boolean = false,
    var appendCommonParams: Boolean = true,
    var forbidSysLongClick: Boolean = false,
    var extras: String? = null,
    var header: String? = null
) : Parcelable {
    /**
     * Sets both title flags together, so after this call showTitle and showTitleBar agree.
     */
    fun showTitleBar(show: Boolean) = apply { showTitle = show; showTitleBar = show }
    fun bgTransparent(value: Boolean) = apply { bgTransparent = value }
    fun immersiveStatusBar(value: Boolean) = apply { immersiveStatusBar = value }
    /** Adds one key to the JSON object held in [extras]. */
    fun extras(key: String, value: String) = apply { extras = (info.InfoMap.parse(extras) ?: info.InfoMap()).putString(key, value).toString() }
    fun statusBarFontDark(value: Boolean) = apply { statusBarFontDark = value }
    fun autoTitle(value: Boolean) = apply { autoTitle = value }
    fun appendCommonParams(value: Boolean) = apply { appendCommonParams = value }

    /**
     * The index order is 0 showTitle, 1 showTitleBar, 2 showShare and so on up to 10
     * forbidSysLongClick. A new flag must also grow the BooleanArray in CREATOR and join its
     * constructor mapping.
     */
    private val flags
        get() = booleanArrayOf(showTitle, showTitleBar, showShare, showRefresh, showZeeCtrl, bgTransparent,
            statusBarFontDark, immersiveStatusBar, autoTitle, appendCommonParams, forbidSysLongClick)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBooleanArray(this.flags)
        dest.writeStringArray(arrayOf(title, postData, extras, header))
    }

    override fun describeContents() = 0

    companion object {
        @JvmStatic
        fun create() = WebConfig()

        @JvmStatic
        fun isImmersiveStatusBar(config: WebConfig?) = config?.immersiveStatusBar == true

        @JvmStatic
        fun isBgTransparent(config: WebConfig?) = config?.bgTransparent == true

        @JvmField
        val CREATOR = object : Parcelable.Creator<WebConfig> {
            override fun createFromParcel(source: Parcel): WebConfig {
                // The lengths must equal what writeToParcel wrote: eleven booleans and four
                // strings.
                val f = BooleanArray(11).also { source.readBooleanArray(it) }
                val s = arrayOfNulls<String>(4).also { source.readStringArray(it) }
                // The constructor interleaves the two types. For example, s[0] (title) sits after
                // f[1], and s[1] (postData) sits after f[4] (showZeeCtrl). extras and header come
                // last.
                return WebConfig(f[0], f[1], s[0], f[2], f[3], f[4], s[1], f[5], f[6], f[7], f[8], f[9], f[10], s[2], s[3])
            }

            override fun newArray(size: Int) = arrayOfNulls<WebConfig>(size)
        }
    }
}
