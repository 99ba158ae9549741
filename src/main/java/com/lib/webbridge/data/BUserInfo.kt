/*
 * Holds the user's fields for web pages, defaulting to empty strings, 0 and false. toJsonObject
 * writes every field under a key spelled exactly like the field, for example passid and isVip.
 */
package com.lib.webbridge.data

import info.InfoMap

/** The signed-in user as web pages see it (empty fields when nobody is signed in). */
class BUserInfo(
    val uid: String = "",
    val userNo: String = "",
    val passid: Int = 0,
    val nickname: String = "",
    val avatar: String = "",
    val phone: String = "",
    val vipStatus: Int = 0,
    val vipPlan: String = "",
    val vipStartDate: String = "",
    val vipEndDate: String = "",
    val isVip: Boolean = false
) {
    fun toJsonObject(): InfoMap = InfoMap().put("uid", uid).put("userNo", userNo).put("passid", passid)
        .put("nickname", nickname).put("avatar", avatar).put("phone", phone).put("vipStatus", vipStatus)
        .put("vipPlan", vipPlan).put("vipStartDate", vipStartDate).put("vipEndDate", vipEndDate).put("isVip", isVip)
}
