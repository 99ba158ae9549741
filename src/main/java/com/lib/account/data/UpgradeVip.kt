/*
 * toJsonObject copies each entry, in insertion order, into a new InfoMap.
 */
package com.lib.account.data

import info.InfoMap

/** The server's upgrade-VIP offer, kept as the JSON object it came as. */
class UpgradeVip : LinkedHashMap<String, Any?>() {
    fun toJsonObject(): InfoMap = InfoMap().also { map -> forEach { (k, v) -> map.put(k, v) } }
}
