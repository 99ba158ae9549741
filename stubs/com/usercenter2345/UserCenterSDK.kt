package com.usercenter2345

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.google.gson.JsonParser
import com.usercenter2345.callback.ILoginCallBack
import com.usercenter2345.callback.ILoginStatusFailureCallBack
import com.usercenter2345.callback.UserLoginOutRequestCallBack
import com.usercenter2345.config.UcDefaultConfig
import com.usercenter2345.library1.model.User
import com.usercenter2345.library1.util.DataUtil
import java.net.HttpURLConnection
import java.net.URL

/**
 * STAND-IN for the 2345 user-center SDK (sign-in service; not the real one). Its login page has no
 * screen: [toLoginActivity] opens it, and [signIn] is the user finishing it with an account the
 * app's server knows by [ticket]. Nobody is signed in until a caller's own [signIn]; auto-login
 * answers only with the credentials [updateAccountV4] stored. The cancel page asks the app's server
 * stand-in (system property camera.server.url) to remove the signed-in account.
 */
class UserCenterSDK private constructor() {
    companion object {
        private val sdk = UserCenterSDK()

        @JvmStatic
        fun getInstance() = sdk
    }

    private var context: Context? = null
    private var loginPage: ILoginCallBack? = null
    private var autoLoginCallback: AutoLoginCallback? = null
    private var accountCallback: AccountCallback? = null
    private var signedInTicket: String? = null
    var initialized = false
        private set
    val isLoginPageOpen get() = loginPage != null

    fun init(context: Context, options: UcDefaultConfig, callback: UcInitCallBack) {
        this.context = context.applicationContext ?: context
        initialized = true
        // As the SDK does, the init result comes after init has returned, on the main thread.
        Handler(Looper.getMainLooper()).post { callback.initResult(0, "ok") }
    }

    fun toLoginActivity(context: Context, fastLogin: Boolean, showBack: Boolean, callback: ILoginCallBack) {
        loginPage = callback
    }

    /** The user signs in on the open login page; false when no page is open. */
    fun signIn(ticket: String, passid: Int = 0, phone: String? = null, userNo: String? = null): Boolean {
        val page = loginPage ?: return false
        page.onLoginSuccessV4(userNo, passid.toString(), "sync-$ticket", ticket, User(passid, phone), 0)
        return true
    }

    fun finishLoginActivity() {
        loginPage = null
    }

    fun onBusinessLoginResult(success: Boolean, finishUI: Boolean) {
        if (finishUI) loginPage = null
    }

    /** Stores the V4 credentials auto-login uses, under DataUtil's keys. */
    fun updateAccountV4(context: Context, passid: String?, syncCode: String?, ticket: String?, userNo: String?) {
        signedInTicket = ticket
        DataUtil.put(context, "syncCodeV4", syncCode)
        DataUtil.put(context, "ticketV4", ticket)
        DataUtil.put(context, "passidV4", passid)
    }

    fun setAutoLoginCallback(callback: AutoLoginCallback) {
        autoLoginCallback = callback
    }

    /** Succeeds (code 0) only with the ticket and sync code this SDK stored at sign-in. */
    fun autoLogin(context: Context, cookie: String?, syncCode: String?, fp: String?, ticket: String?) {
        val cb = autoLoginCallback ?: return
        val stored = DataUtil.getSharePreData(context, "ticketV4")
        if (!ticket.isNullOrEmpty() && ticket == stored && syncCode == DataUtil.getSharePreData(context, "syncCodeV4")) {
            cb.autoLoginResultSuccess(0, syncCode, DataUtil.getSharePreData(context, "passidV4"), fp, ticket, null)
        } else {
            cb.autoLoginFailResult(-1, "not signed in")
        }
    }

    fun loginOut(callback: UserLoginOutRequestCallBack) {
        callback.onResult(true)
    }

    fun signOut() {
        signedInTicket = null
        context?.let { c -> listOf("syncCodeV4", "ticketV4", "passidV4", "fpV4", "Cookie").forEach { DataUtil.put(c, it, null) } }
    }

    fun setSaveUserProtocolStatus(user: Boolean, privacy: Boolean) {}
    fun setLoginStatusFailureCallBack(callback: ILoginStatusFailureCallBack) {}
    fun setAccountCallback(callback: AccountCallback) {
        accountCallback = callback
    }
    fun setUserInfoChangedCallback(callback: UserInfoChangedCallback) {}
    fun setImageLoaderListener(listener: ImageLoaderListener) {}
    fun setDarkMode(dark: Boolean) {}

    /** The user confirms the cancel page at once: once the server has removed the account, the app hears onAccountRemoved. */
    fun toCancelAccountActivity() {
        val ticket = signedInTicket ?: return
        val main = Handler(Looper.getMainLooper())
        Thread {
            val removed = runCatching {
                val connection = URL(System.getProperty("camera.server.url").trimEnd('/') + "/uc/account/cancel").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.setRequestProperty("Scan-Ticket", ticket)
                JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject["code"].asInt == 200
            }.getOrDefault(false)
            if (removed) main.post { accountCallback?.onAccountRemoved() }
        }.start()
    }

    // The other account pages (bind, admin, nickname, password, avatar) are not part of the stand-in.
    fun toBindEmailActivity(activity: Activity) {}
    fun toBindPhoneActivity(activity: Activity) {}
    fun toAdminPageActivity(context: Context) {}
    fun toModifyNicknameActivity() {}
    fun toChangePasswordActivity() {}
    fun toChangeAvatar(activity: Activity, from: String) {}

    fun interface AccountCallback {
        fun onAccountRemoved()
    }

    fun interface ImageLoaderListener {
        fun load(view: ImageView?, url: String?)
    }
}

interface AutoLoginCallback {
    fun autoLoginFailResult(code: Int, message: String?)
    fun autoLoginResultSuccess(code: Int, syncCode: String?, passid: String?, fp: String?, ticket: String?, uist: User?)
}

interface UcInitCallBack {
    fun initResult(code: Int, message: String)
    fun permissionRefused()
}

interface UserInfoChangedCallback {
    fun onAvatarChanged()
    fun onEmailChanged(email: String?)
    fun onNicknameChanged(nickname: String?)
    fun onPasswordChanged()
    fun onPhoneChanged(phone: String?)
}
