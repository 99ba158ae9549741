/*
 * Sends statistics events and exposes the statistics client's ids; only getHeaderInfo() has a
 * body.
 */
package com.lib.service.services

import android.app.Application
import com.lib.service.data.WlbEvent
import info.InfoMap
import info.InfoProvider
import org.json.JSONObject

/** Statistics events, and the statistics client's device uid. */
interface IStatisticsService {
    fun init(application: Application)
    fun sendEvent(event: WlbEvent)
    fun get50Uid(): String
    fun getOaid(): String
    fun getFirstGetUidIsEmpty(): Boolean
    fun setFirstGetUidIsEmpty()

    /** The common header the statistics client describes the app and device with (web pages ask for it). */
    fun getHeaderInfo(): JSONObject = JSONObject(InfoMap().apply {
        // Copies every key of the app info and then of the device info into one InfoMap, then
        // reparses that map's text as a JSONObject.
        listOf(InfoProvider.getAppInfo(), InfoProvider.getDeviceInfo()).forEach { m -> m.keySet().forEach { put(it, m.get(it)) } }
    }.toString())
}
