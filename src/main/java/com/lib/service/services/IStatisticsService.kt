package com.lib.service.services

import android.app.Application
import com.lib.service.data.WlbEvent

/** Statistics events, and the statistics client's device uid. */
interface IStatisticsService {
    fun init(application: Application)
    fun sendEvent(event: WlbEvent)
    fun get50Uid(): String
    fun getOaid(): String
    fun getFirstGetUidIsEmpty(): Boolean
    fun setFirstGetUidIsEmpty()
}
