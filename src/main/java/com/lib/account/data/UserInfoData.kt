/*
 * Plain holder that Gson fills by field name; a key missing from the JSON leaves the default shown
 * here, so 0, false and null can mean absent as well as their own value.
 */
package com.lib.account.data

import com.google.gson.annotations.SerializedName

/** The server's /app/user/info answer: the signed-in user, VIP state and invite state. */
class UserInfoData {
    var passid: Int = 0
    var uid: String? = null
    var device: String? = null
    var userNo: String? = null
    var avatar: String? = null
    var nickname: String? = null
    /** 0 none, 1 basic, 2 premium. */
    var vipStatus: Int = 0
    var vipPlan: String? = null
    var vipStartDate: String? = null
    var vipEndDate: String? = null
    var isNew: Boolean = false
    var isNewDevice: Boolean = false
    var isAdult: Boolean = false
    var upgradeVip: UpgradeVip? = null
    var inviteCode: String? = null
    var inviteInput: Boolean = false
    var inviteInfo: InviteInfo? = null

    /**
     * The annotation repeats the property name, so the key stays totalGain, and inviteNum maps by
     * its own name.
     */
    class InviteInfo(@SerializedName("totalGain") val totalGain: String? = null, val inviteNum: Int = 0)
}
