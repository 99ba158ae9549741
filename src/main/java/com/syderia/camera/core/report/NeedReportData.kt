/*
 * Every field has a default, and the list and its entries are nullable, so consumers must check
 * each before use.
 */
package com.syderia.camera.core.report

/** Paid orders waiting to be reported (GET /app/vip/needReport). */
data class NeedReportData(val orderList: List<Item?>? = null) {
    data class Item(
        val amount: Double = 0.0,
        val source: String? = null,
        val tabType: String? = null,
        val vipType: String? = null,
        val orderNo: String? = null,
        val isFirst: String? = null,
        val isLimitedTime: String? = null,
        val limitedTimeS: String? = null,
    )
}
