/*
 * Reads values the Flutter layer saved in its own SharedPreferences file under "flutter."-prefixed
 * keys. migrateLegacyPrefs copies them into the native key-value store, app settings and account
 * store, then clears and deletes that file. Every getter falls back to false, 0 or an empty string
 * when the file cannot be opened or the key is absent.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.config.AppContext
import com.lib.account.AccountPrefs
import com.lib.account.data.UserInfoData
import com.syderia.camera.core.func.AppSettings
import config.DebugConfig
import info.InfoMap
import util.JsonUtils
import utils.SpUtils as KvStore
import zalvitra.LocationParams

/**
 * Flutter SharedPreferences 统一读取
 */
class FlutterPrefs {

    companion object {

        /**
         * Any exception from opening the file, including AppContext not being ready, yields null;
         * the stack trace is printed only in debug builds.
         */
        fun getPrefs(): SharedPreferences? =
            runCatching {
                AppContext.instance.context.getSharedPreferences(
                    "FlutterSharedPreferences", Context.MODE_PRIVATE
                )
            }.onFailure {
                if (DebugConfig.isDebug) it.printStackTrace()
            }.getOrNull()

        fun isPrivacyAgreed(): Boolean =
            getPrefs()?.getBoolean("flutter.isAgreePrivacy", false) ?: false

        fun getFirstLaunchTime(): Long =
            getPrefs()?.getLong("flutter.first_launch_time", 0L) ?: 0L

        fun getLaunchCount(): Long =
            getPrefs()?.getLong("flutter.launch_count", 0L) ?: 0L

        fun getTicket(): String =
            getPrefs()?.getString("flutter.ticket", "") ?: ""

        fun getAccountInfo(): String =
            getPrefs()?.getString("flutter.account_info", "") ?: ""

        fun getAddress(): String =
            getPrefs()?.getString("flutter.address", "") ?: ""

        /**
         * 将 Flutter 端保存的数据迁移到原生存储，随后清空并删除 Flutter 的 SharedPreferences
         */
        fun migrateLegacyPrefs() {
            val prefs = getPrefs() ?: return
            val raw = prefs.all
            // An empty file returns here, before the clear and delete at the end.
            if (raw.isEmpty()) return

            // Each copy is guarded by contains, so an absent Flutter key never overwrites a native
            // value with a default.
            if (prefs.contains("flutter.isAgreePrivacy")) {
                KvStore.putBoolean(
                    "main",
                    "permission_privacy_success",
                    isPrivacyAgreed()
                )
            }
            if (prefs.contains("flutter.first_launch_time")) {
                KvStore.putLong(
                    "launch",
                    "key_first_launch_time",
                    getFirstLaunchTime()
                )
            }
            if (prefs.contains("flutter.launch_count")) {
                // The stored Long is narrowed with toInt because the native launch count is
                // written as an Int.
                KvStore.putInt(
                    "launch",
                    "key_launch_count",
                    getLaunchCount().toInt()
                )
            }
            if (prefs.contains("flutter.address")) {
                AppSettings.setLocation(LocationParams().also {
                    it.command = getAddress()
                })
            }
            // Both keys are required. A blank ticket, or account JSON that fails to parse or is
            // empty, skips the copy, yet the prefs are still cleared below.
            if (prefs.contains("flutter.account_info")
                && prefs.contains("flutter.ticket")
            ) {
                val ticket = getTicket()
                val accountInfo = JsonUtils.fromJson(
                    getAccountInfo(),
                    InfoMap::class.java
                )
                if (!ticket.isNullOrBlank() && accountInfo != null && !accountInfo.isEmpty()) {
                    val data = UserInfoData().apply {
                        // Fields missing from the JSON map become 0 or an empty string.
                        passid = JsonUtils.safeGetInt(accountInfo, "passid", 0)
                        uid = JsonUtils.safeGetAs(accountInfo, "uid", "")
                        avatar = JsonUtils.safeGetAs(accountInfo, "avatar", "")
                        nickname = JsonUtils.safeGetAs(accountInfo, "nickname", "")
                        userNo = JsonUtils.safeGetAs(accountInfo, "userNo", "")
                        vipPlan = JsonUtils.safeGetAs(accountInfo, "vipPlan", "")
                        vipStatus = JsonUtils.safeGetInt(accountInfo, "vipStatus", 0)
                        vipStartDate = JsonUtils.safeGetAs(accountInfo, "vipStartDate", "")
                        vipEndDate = JsonUtils.safeGetAs(accountInfo, "vipEndDate", "")
                    }
                    // Straight to the account store: this runs before the router that serves the account service is set up.
                    AccountPrefs.saveUserInfo(data)
                    AccountPrefs.putString(AccountPrefs.ticketKey, ticket)
                }
            }
            // The contents are cleared before the file is deleted, so a failed delete still leaves
            // no old values to migrate twice.
            prefs.edit().clear().apply()
            clearPrefsFile()
        }

        /**
         * Deletion failures are caught and printed only in debug builds.
         */
        fun clearPrefsFile() {
            runCatching {
                AppContext.instance.context.deleteSharedPreferences("FlutterSharedPreferences")
            }.onFailure {
                if (DebugConfig.isDebug) it.printStackTrace()
            }
        }
    }
}
