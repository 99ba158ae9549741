package com.lib.account.data

/** The server's upgrade-VIP offer, kept as the JSON object it came as. */
class UpgradeVip : LinkedHashMap<String, Any?>()
