/*
 * Keeps the logged-in user's account state as key/value entries in the "account" store of
 * MmkvUtils, with everything living in the companion object. Typed get/put helpers wrap that
 * store. Derived properties such as isLoggedIn and isVip re-read it on every access instead of
 * caching. saveUserInfo writes a server profile, updateLoginState then adds the ticket and phone
 * once the passids match, and clear drops every key.
 */
package com.lib.account

import android.text.TextUtils
import com.lib.account.data.UpgradeVip
import com.lib.account.data.UserInfoData
import com.usercenter2345.library1.model.User
import util.JsonUtils
import utils.SpUtils as MmkvUtils

/**
 * 登录成功之后的用户状态
 */
class AccountPrefs {
    companion object {
        /**
         * Namespace passed to every MmkvUtils call; the other constants are keys inside it, and
         * clear removes all of them except this one.
         */
        const val accountKey = "account"
        const val ticketKey = "ticket"
        const val deviceKey = "deviceUid"
        const val device = "device"
        const val userNoKey = "userNo"
        const val phoneKey = "phone"
        const val passidKey = "passid"
        const val nicknameKey = "nickname"
        const val avatarKey = "avatar"
        const val vipStatusKey = "vipStatus"
        const val vipStartDateKey = "vipStartDate"
        const val vipEndDateKey = "vipEndDate"
        const val vipPlanKey = "vipPlan"
        const val isNewKey = "isNew"
        const val isNewDeviceKey = "isNewDevice"
        const val isAdultKey = "isAdult"
        const val upgradeVipKey = "upgradeVip"

        /**
         * A missing key comes back as the empty string, never null, so callers test the result
         * with isEmpty.
         */
        fun getString(localKey: String?): String {
            return MmkvUtils.get(accountKey, localKey, "")
        }

        fun putString(key: String?, value: String?) {
            // A null value is skipped rather than stored, so the previous entry under that key
            // survives; in saveUserInfo a null field therefore leaves the old value in place.
            if (value == null) return
            MmkvUtils.putString(accountKey, key, value)
        }

        fun getInt(localKey: String?, defValue: Int): Int {
            return MmkvUtils.getInt(accountKey, localKey, defValue)
        }

        fun putInt(key: String?, value: Int) {
            MmkvUtils.putInt(accountKey, key, value)
        }

        fun putLong(key: String?, value: Long) {
            MmkvUtils.putLong(accountKey, key, value)
        }

        fun getLong(localKey: String?, defValue: Long): Long {
            return MmkvUtils.getLong(accountKey, localKey, defValue)
        }

        fun putBoolean(key: String?, value: Boolean) {
            MmkvUtils.putBoolean(accountKey, key, value)
        }

        fun getBoolean(localKey: String?, defValue: Boolean): Boolean {
            return MmkvUtils.getBoolean(accountKey, localKey, defValue)
        }

        /**
         * Reports whether the key has an entry at all, which tells a stored default apart from an
         * absent one.
         */
        operator fun contains(localKey: String?): Boolean {
            return MmkvUtils.contains(accountKey, localKey)
        }

        fun remove(key: String?) {
            MmkvUtils.remove(accountKey, key)
        }

        /**
         * A null upgrade removes the key instead of writing JSON, so a later getUpgradeVip reads
         * the empty-string default.
         */
        fun setUpgradeVip(vip: UpgradeVip?) {
            if (vip == null) {
                remove(upgradeVipKey)
            } else {
                putString(upgradeVipKey, JsonUtils.toJson(vip))
            }
        }

        fun getUpgradeVip(): UpgradeVip? {
            val json: String = getString(upgradeVipKey)
            return JsonUtils.fromJson(json, UpgradeVip::class.java)
        }

        /**
         * 会员类型：默认 0，1 或 2 表示会员
         */
        val vipStatus: Int
            get() = getInt(vipStatusKey, 0)
        /**
         * Either signal is enough: a non-empty ticket, or a stored passid other than 0; e.g.
         * passid 123 with no ticket still reads as logged in.
         */
        val isLoggedIn: Boolean
            get() = !TextUtils.isEmpty(getString(ticketKey)) || getInt(passidKey, 0) != 0

        /**
         * Both paid tiers count; any other stored value, including the default 0, is not VIP.
         */
        val isVip: Boolean
            get() {
                val status: Int = vipStatus
                return status == 1 || status == 2
            }
        /** VIP whose end date (yyyy-MM-dd, that day included) has not passed; no end date never ends. */
        fun isVipWithExpire(): Boolean {
            val end = getString(vipEndDateKey)
            return isVip && (end.isEmpty() || dravetra.DateUtils.parseTime(end, "yyyy-MM-dd") + 86_400_000L > System.currentTimeMillis())
        }
        val isBasicVip: Boolean
            get() = vipStatus == 1
        val isPremiumVip: Boolean
            get() = vipStatus == 2
        val hasPhone: Boolean
            get() = !TextUtils.isEmpty(getString(phoneKey))

        /**
         * 0 means no passid is stored; saveUserInfo compares this value with the incoming passid
         * to detect a user change.
         */
        fun getPassid(): Int {
            return getInt(passidKey, 0)
        }

        fun setPhone(phone: String?) {
            // Empty and the literal "0" are both treated as no phone, so hasPhone becomes false.
            if (TextUtils.isEmpty(phone) || "0" == phone) {
                remove(phoneKey)
            } else {
                putString(phoneKey, phone)
            }
        }

        /**
         * Removes every key except the store namespace; saveUserInfo calls this when given null,
         * and updateLoginState passes a null profile through to it.
         */
        fun clear() {
            remove(ticketKey)
            remove(deviceKey)
            remove(device)
            remove(userNoKey)
            remove(phoneKey)
            remove(passidKey)
            remove(nicknameKey)
            remove(avatarKey)
            remove(vipStatusKey)
            remove(vipStartDateKey)
            remove(vipEndDateKey)
            remove(vipPlanKey)
            remove(isNewKey)
            remove(isNewDeviceKey)
            remove(upgradeVipKey)
            remove(isAdultKey)
        }

        fun saveUserInfo(data: UserInfoData?) {
            if (data == null) {
                clear()
            } else {
                // 用户变更时清除旧的 ticket 和手机号
                if (getPassid() != data.passid) {
                    remove(ticketKey)
                    remove(phoneKey)
                }
                // Null string fields are skipped by putString and keep the previous values, while
                // the ints and booleans below are always written.
                putString(deviceKey, data.uid)
                putString(device, data.device)
                putString(userNoKey, data.userNo)
                putInt(passidKey, data.passid)
                putString(nicknameKey, data.nickname)
                putString(avatarKey, data.avatar)
                putInt(vipStatusKey, data.vipStatus)
                putString(vipStartDateKey, data.vipStartDate)
                putString(vipEndDateKey, data.vipEndDate)
                putString(vipPlanKey, data.vipPlan)
                putBoolean(isNewKey, data.isNew)
                putBoolean(isNewDeviceKey, data.isNewDevice)
                putBoolean(isAdultKey, data.isAdult)
                // Unlike the string fields, a null upgradeVip removes the stored entry.
                setUpgradeVip(data.upgradeVip)
            }
        }

        /**
         * 保存获取用户状态时传递的 ticket
         */
        fun updateLoginState(user: User?, ticket: String?, userInfoData: UserInfoData?) {
            // Runs first and unconditionally, so a null userInfoData clears the whole account
            // before the early return.
            saveUserInfo(userInfoData)

            // The ticket and phone are stored only when both objects carry the same passid; e.g.
            // user passid 5 with profile passid 7 keeps whatever ticket saveUserInfo left.
            if (user == null || userInfoData == null || user.passid != userInfoData.passid) {
                return
            }
            // A null ticket is ignored by putString, so the previously stored ticket remains.
            putString(ticketKey, ticket)
            setPhone(user.phone)
        }
    }
}
