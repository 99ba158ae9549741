/*
 * Central network setup: status-code constants, a helper that turns server codes into side
 * effects, and one lazily built RemoteConfig that all three API proxies share. Callers read
 * ApiConfig.helpers, pick configApi, coreApi or reportApi, and each of those is built by
 * RemoteServiceFactory from that same config. The config's header and query providers read
 * account, trial and statistics state when they are called. This means values such as the ticket,
 * login flag and timestamp reflect that moment, not the time the config object was made.
 */
package app.remote.api

import android.app.Activity
import android.os.Build
import androidx.annotation.StringRes
import app.config.AppContext
import app.navigation.NavHelper
import service.ServiceLocator
import text.StringUtils
import toast.ToastHelper
import util.PackageUtils as AppInfo
import app.util.CryptoUtils
import com.lib.remote.RemoteConfig
import com.lib.remote.RemoteServiceFactory
import com.syderia.camera.R
import com.syderia.camera.core.api.ConfigApi
import com.syderia.camera.core.api.CoreApi
import com.syderia.camera.core.api.ReportApi
import com.syderia.camera.core.func.TrialProcessor

object ApiConfig {
    const val SUCCESS_CODE = 200

    // 未登录或 token 过期 //
    const val UNAUTHORIZED_CODE = 401

    const val FORBIDDEN_CODE = 403

    /** 处理服务器返回的 状态码 */
    @Suppress("UNUSED_PARAMETER")
    class ApiHelpers {
        /** 服务器返回的 code */
        fun handleResponseCode(
            activity: Activity,
            code: Int,
            message: String? = null,
            defMsg: String? = null,
            statisticsType: String? = null,
            tabType: String? = null,
        ): Boolean {
            // Returns false only for 200; every other code returns true once its side effect has
            // run. For example, code 500 with message "" and defMsg "Retry" shows the toast
            // "Retry" and returns true.
            when (code) {
                // 401 only triggers login here; no toast is shown for it.
                UNAUTHORIZED_CODE -> ServiceLocator.accountService.login()
                FORBIDDEN_CODE -> NavHelper.reportStatistics(statisticsType, tabType)
                SUCCESS_CODE -> return false
                else -> {
                    // Precedence is the server message, then defMsg, then the busy_and_retry
                    // string. A message of " " passes isNotEmpty and is shown as is, while a blank
                    // defMsg is skipped.
                    val msg =
                        if (message != null && message.isNotEmpty()) message
                        else if (defMsg != null && !StringUtils.isBlank(defMsg)) defMsg
                        else AppContext.instance.context.getString(R.string.busy_and_retry)
                    ToastHelper.show(msg)
                }
            }
            return true
        }

        fun handleResponseCodeRes(
            activity: Activity,
            code: Int,
            message: String? = null,
            @StringRes defMsgResId: Int,
            statisticsType: String? = null,
            tabType: String? = null,
        ): Boolean {
            // The resource id is resolved through the application context before delegating, so
            // the result matches handleResponseCode for the same code.
            return handleResponseCode(
                activity,
                code,
                message,
                AppContext.instance.context.getString(defMsgResId),
                statisticsType,
                tabType,
            )
        }

        fun getRemoteConfig() = remoteConfig

        /**
         * No instance is held in this class; each read of this property calls
         * RemoteServiceFactory.create again with the shared config.
         */
        val configApi: ConfigApi
            get() = RemoteServiceFactory.create(AppContext.instance.context, ConfigApi::class.java, getRemoteConfig())

        val coreApi: CoreApi
            get() = RemoteServiceFactory.create(AppContext.instance.context, CoreApi::class.java, getRemoteConfig())

        val reportApi: ReportApi
            get() = RemoteServiceFactory.create(AppContext.instance.context, ReportApi::class.java, getRemoteConfig())
    }

    /**
     * Built on first use through getRemoteConfig, and the same object is then reused by all three
     * API getters.
     */
    private val remoteConfig: RemoteConfig by lazy {
        object: RemoteConfig {
            /**
             * Uses the same 401 value that handleResponseCode answers with a login call.
             */
            override val userCookieExpiredCode: Int get() = UNAUTHORIZED_CODE

            override val streamingApis: List<String> get() = listOf("/app/ai/chat", "/app/ai/completion")

            override val requireSignInApis: List<String> get() = listOf()

            /**
             * ServerConfig.domain is read on each call rather than copied once.
             */
            override fun providerDomain(): String = ServerConfig.domain

            override fun provideCommonHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                // Scan-Ticket //
                val ticket = ServiceLocator.accountService.getTicket()
                // A null or empty ticket leaves the Scan-Ticket header out entirely instead of
                // sending an empty value.
                if (!ticket.isNullOrEmpty()) {
                    headers["Scan-Ticket"] = ticket
                }
                // The Not header is only present for logged-out users; logged-in requests omit it.
                if (!ServiceLocator.accountService.isLogin()) {
                    headers["Not"] = "1"
                }
                if (TrialProcessor.shared.isTrialMode()) {
                    headers["Trialmode"] = "true"
                }

                return headers
            }

            override fun provideCommonQueryParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["os"] = "1"
                params["osVerCode"] = "${Build.VERSION.SDK_INT}"
                params["osVerName"] = Build.VERSION.RELEASE
                params["appVerCode"] = "${AppInfo.getVersionCode()}"
                params["appVerName"] = AppInfo.getVersionName()
                params["channel"] = AppInfo.getChannel()
                params["packageName"] = AppInfo.getPackageName()

                val statisticsService = ServiceLocator.statisticsService
                // If get50Uid returns an empty string, the device uid from the account service is
                // used instead, and whichever value wins is encrypted into diu.
                var uid = statisticsService.get50Uid()
                if (uid.isEmpty()) uid = ServiceLocator.accountService.getDeviceUid()
                params["diu"] = CryptoUtils.encrypt(uid)
                params["nouid"] = statisticsService.getFirstGetUidIsEmpty().toString()
                // The timestamp is taken in milliseconds each time the params are built.
                params["timestamp"] = "${System.currentTimeMillis()}"
                return params
            }

            override fun transformDecryption(encryption: String?): String {
                return CryptoUtils.decrypt(encryption)
            }
        }
    }

    /**
     * A single shared ApiHelpers, created on first access.
     */
    val helpers by lazy {
        ApiHelpers()
    }
}
