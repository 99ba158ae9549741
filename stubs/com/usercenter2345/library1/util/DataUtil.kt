package com.usercenter2345.library1.util

import android.content.Context

/** STAND-IN (user-center SDK): the SDK's own saved values. */
object DataUtil {
    private fun prefs(context: Context) = context.getSharedPreferences("usercenter", Context.MODE_PRIVATE)

    @JvmStatic
    fun getSharePreData(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    @JvmStatic
    fun put(context: Context, key: String, value: String?) = prefs(context).edit().putString(key, value).apply()
}
