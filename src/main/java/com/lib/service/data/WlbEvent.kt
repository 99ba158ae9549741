/*
 * Holds one event as nullable strings plus a realTime flag. As a data class it compares and copies
 * by all of its fields. The Builder covers only category, action, page and msg.
 */
package com.lib.service.data

/**
 * One statistics event of the 2345 "WLB" statistics client: category/action/label/value in that
 * order (the page-style callers name the same slots page/currentPage/channel/module), extra fields
 * by name. Web pages send it as JSON (actionId names the action there).
 */
data class WlbEvent(
    val category: String? = null,
    val action: String? = null,
    val label: String? = null,
    val value: String? = null,
    val templateId: String? = null,
    val tabType: String? = null,
    val page: String? = null,
    val currentPage: String? = null,
    val channel: String? = null,
    val module: String? = null,
    val eventKey: String? = null,
    val failreason: String? = null,
    val failReason: String? = null,
    val param2: String? = null,
    val mark: String? = null,
    val orderId: String? = null,
    val msg: String? = null,
    val realTime: Boolean = false,
    private val actionId: String? = null
) {
    /**
     * Falls back in order: an explicit actionId, then action, then currentPage. For example, with
     * only currentPage "home" set it gives "home", and with all three null it gives null.
     */
    fun getActionId(): String? = actionId ?: action ?: currentPage

    class Builder(private val category: String?) {
        private var action: String? = null
        private var page: String? = null
        private var msg: String? = null
        fun action(value: String?) = apply { action = value }
        fun page(value: String?) = apply { page = value }
        fun msg(value: String?) = apply { msg = value }
        /**
         * page goes into the named page field, not the label slot, and every other field keeps its
         * default.
         */
        fun build() = WlbEvent(category, action, page = page, msg = msg)
    }
}
