/*
 * Wraps one user-center SDK instance: it configures the SDK from the config service and stored
 * credentials, opens its account and login screens, and passes login outcomes on to the rest of
 * the app. Most entry points call ensureSdkInit first. That runs initSdk, and the init callback
 * inside initSdk then starts autoLogin and registers the profile and image callbacks. On success,
 * both login flows store the ticket in AccountPrefs, push the account data into the SDK and hand
 * the user to LoginHelper. logout, the status-failure callback and the kick-off callback all clear
 * AccountPrefs and broadcast an empty id through notifyLogin, which is the only place here that
 * posts LoginEvent.
 */
package com.lib.account

import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.lib.account.data.UserInfoData
import com.lib.base.callback.ICallback
import com.lib.main_service.IConfigService
import com.lib.main_service.IMainService
import com.usercenter2345.AutoLoginCallback
import com.usercenter2345.UcInitCallBack
import com.usercenter2345.UserCenterSDK
import com.usercenter2345.UserInfoChangedCallback
import com.usercenter2345.callback.ILoginCallBack
import com.usercenter2345.callback.ILoginStatusFailureCallBack
import com.usercenter2345.callback.UserLoginOutRequestCallBack
import com.usercenter2345.config.UcDefaultConfig
import com.usercenter2345.library1.model.UcLoginType
import com.usercenter2345.library1.model.User
import com.usercenter2345.library1.util.DataUtil
import java.util.ArrayList
import kotlin.LazyThreadSafetyMode
import logging.LogUtils
import calvefen.LoginHelper
import toast.ToastHelper
import bus.AppEventBus as EventDispatcher
import event.KickOffEvent
import event.LoginEvent
import app.config.AppContext
import image.ImageLoader as ImageLoadHelper

class AccountManager private constructor() {

    /**
     * Read once when the singleton is built. If it is null, initSdk returns before touching the
     * SDK.
     */
    private var configService: IConfigService? = IConfigService.get()
    /**
     * Written only by ensureSdkInit, and only after initSdk returns without throwing.
     */
    private var sdkInitialized = false

    companion object {
        const val TAG = "AccountManager"

        /**
         * The synchronized lazy delegate makes concurrent first accesses share a single
         * AccountManager.
         */
        val instance: AccountManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AccountManager() }
    }

    fun openBindEmail(
        activity: Activity?
    ) {
        // This repeats ensureSdkInit's own check, so a second call costs nothing once the flag is
        // set.
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        // A null activity still triggers the init attempt, but no page is opened.
        activity?.let {
            UserCenterSDK.getInstance().toBindEmailActivity(it)
        }
    }

    fun openBindPhone(activity: Activity?) {
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        activity?.let {
            UserCenterSDK.getInstance().toBindPhoneActivity(it)
        }
    }

    /**
     * Gated on the stored login flag rather than on SDK init, so it relies on an earlier call
     * having started the SDK.
     */
    fun openCancelAccount() {
        if (AccountPrefs.isLoggedIn) {
            UserCenterSDK.getInstance().toCancelAccountActivity()
        }
    }

    fun openAdminPage(context: Context?) {
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        context?.let {
            UserCenterSDK.getInstance().toAdminPageActivity(it)
        }
    }

    fun modifyNickname() {
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        UserCenterSDK.getInstance().toModifyNicknameActivity()
    }

    /**
     * Passed straight to the SDK with no init step.
     */
    fun setDarkMode(isDarkMode: Boolean) {
        UserCenterSDK.getInstance().setDarkMode(isDarkMode)
    }

    fun openChangePassword() {
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        UserCenterSDK.getInstance().toChangePasswordActivity()
    }

    fun openChangeAvatar(activity: Activity?) {
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        activity?.let {
            UserCenterSDK.getInstance().toChangeAvatar(it, "")
        }
    }

    /**
     * The login page is opened with the app context. The outcome arrives through
     * LoginHelper.loginWithUser, which receives mmuid and the caller's callback unchanged.
     */
    fun loginForUserInfo(
        mmuid: String? = "",
        callback: ICallback<UserInfoData>? = null
    ) {
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        UserCenterSDK.getInstance().toLoginActivity(
            AppContext.getContext(),
            false,
            false,
            object : ILoginCallBack() {
                override fun onLoginSuccessV4(
                    userNo: String?,
                    passid: String?,
                    syncCode: String?,
                    ticket: String?,
                    uist: User?,
                    code: Int
                ) {
                    // The ticket is saved to prefs before the SDK and LoginHelper see it, so code
                    // reading AccountPrefs during loginWithUser already finds it.
                    AccountPrefs.putString("ticket", ticket)
                    UserCenterSDK.getInstance()
                        .updateAccountV4(AppContext.getContext(), passid, syncCode, ticket, userNo)
                    LoginHelper.loginWithUser(mmuid, uist, ticket, showErrorToast = true, callback = callback)
                }

                // Operator-protocol and promotion-letter clicks are deliberately no-ops. Privacy,
                // teenager and user protocol clicks open the main service's pages.
                override fun onOperatorProtocolClick(s: String?, s1: String?) {}

                override fun onPrivacyClick(s: String?) {
                    IMainService.get().openPrivacy()
                }

                override fun onPromotionCommitmentLetterClick(s: String?) {}

                override fun onTeenagerLetterClick(s: String?) {
                    IMainService.get().openTeenagerProtocol()
                }

                override fun onProtocolClick(s: String?) {
                    IMainService.get().openUserProtocol()
                }
            })
    }

    /**
     * Equivalent to loginForResult with an empty mmuid and no callback.
     */
    fun loginWithoutCallback() = loginForResult("")

    /**
     * Runs the same flow as loginForUserInfo but reduces the result to whether user info came
     * back.
     */
    fun loginForResult(
        mmuid: String? = "",
        callback: ICallback<Boolean>? = null
    ) {
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        UserCenterSDK.getInstance().toLoginActivity(
            AppContext.getContext(),
            false,
            false,
            object : ILoginCallBack() {
                override fun onLoginSuccessV4(
                    userNo: String?,
                    passid: String?,
                    syncCode: String?,
                    ticket: String?,
                    uist: User?,
                    code: Int
                ) {
                    AccountPrefs.putString("ticket", ticket)
                    UserCenterSDK.getInstance()
                        .updateAccountV4(AppContext.getContext(), passid, syncCode, ticket, userNo)
                    LoginHelper.loginWithUser(mmuid,
                        uist,
                        ticket,
                        showErrorToast = true,
                        callback = object : ICallback<UserInfoData> {
                            override fun onResult(data: UserInfoData?) {
                                // A non-null UserInfoData reports true. A null result, such as a
                                // failed fetch, reports false.
                                callback?.onResult(data != null)
                            }
                        })
                }

                override fun onOperatorProtocolClick(s: String?, s1: String?) {}

                override fun onPrivacyClick(s: String?) {
                    IMainService.get().openPrivacy()
                }

                override fun onPromotionCommitmentLetterClick(s: String?) {}

                override fun onTeenagerLetterClick(s: String?) {
                    IMainService.get().openTeenagerProtocol()
                }

                override fun onProtocolClick(s: String?) {
                    IMainService.get().openUserProtocol()
                }
            })
    }

    /**
     * Any Throwable from initSdk is printed and leaves the flag false, so the next call tries
     * again.
     */
    fun ensureSdkInit() {
        if (sdkInitialized) return
        try {
            initSdk()
            sdkInitialized = true
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Does nothing unless prefs say a user is logged in. The result callback is registered before
     * autoLogin is called, so the SDK has a receiver when it reports.
     */
    fun autoLogin() {
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        LogUtils.d("AccountManager", "autoLogin: " )
        if (AccountPrefs.isLoggedIn) {
            val accountManager = this
            UserCenterSDK.getInstance().setAutoLoginCallback(object : AutoLoginCallback {
                // Every failure goes through the full logout, which shows the toast and clears
                // stored state.
                override fun autoLoginFailResult(code: Int, message: String?) {
                    accountManager.logout()
                }

                override fun autoLoginResultSuccess(
                    code: Int,
                    syncCode: String?,
                    passid: String?,
                    fp: String?,
                    ticket: String?,
                    uist: User?
                ) {
                    // Code 0 refreshes the account, and code 1 logs out. Any other success code is
                    // ignored and leaves the state as it is.
                    if (code == 0) {
                        AccountPrefs.putString("ticket", ticket)
                        // The callback supplies no user number, so the one saved in AccountPrefs
                        // is passed instead.
                        UserCenterSDK.getInstance().updateAccountV4(AppContext.getContext(), passid, syncCode, ticket, AccountPrefs.getString("userNo"))
                        LoginHelper.login()
                    } else if (1 == code) {
                        accountManager.logout()
                    }
                }
            })
            // These are the same V4 credential keys that initSdk reads, fetched through the SDK's
            // DataUtil.
            val cookie = DataUtil.getSharePreData(AppContext.getContext(), "Cookie")
            val syncCode = DataUtil.getSharePreData(AppContext.getContext(), "syncCodeV4")
            val fp = DataUtil.getSharePreData(AppContext.getContext(), "fpV4")
            val ticket = DataUtil.getSharePreData(AppContext.getContext(), "ticketV4")
            UserCenterSDK.getInstance()
                .autoLogin(
                    AppContext.getContext(),
                    cookie,
                    syncCode,
                    fp,
                    ticket
                )
        }
    }

    fun initSdk() {
        // Until AccountServiceImpl.init(Application) has run there is no app to start with: the throw
        // leaves the SDK marked unstarted, so that init still starts it.
        val appContext = AccountServiceImpl.sApp ?: throw IllegalStateException("account service not initialised")
        // Without a config service there are no keys to configure, so nothing is set up or
        // registered.
        val _configService = configService ?: return

        val uiOption = UcDefaultConfig.UiOption()
            .setButtonTextColor(Color.WHITE)
            .setNeedLoginBackIcon(true)
            .setTitleAlignLeft(false)

        val phone = AccountPrefs.getString("phone")
        // The login page offers phone and WeChat, in that order.
        val array: MutableList<UcLoginType> = ArrayList()
        array.add(UcLoginType.PHONE)
        array.add(UcLoginType.WX)
        val syncCode = DataUtil.getSharePreData(AppContext.getContext(), "syncCodeV4")
        val fp = DataUtil.getSharePreData(AppContext.getContext(), "fpV4")
        val ticket = DataUtil.getSharePreData(AppContext.getContext(), "ticketV4")
        val options = UcDefaultConfig()
            .setUserCenterInfo(
                _configService.getUCMid(),
                _configService.getUCAesKey(),
                _configService.getUCAesIv(),
                _configService.getUCSignKey()
            )
            .setUserInfoV4(phone, syncCode, fp, ticket)
            .setUiOptions(uiOption)
            .setAppChannel(AppContext.getChannel())
            .setLogEnable(_configService.isDev())
            .setFastVerifyEnable(false)
            .setNeedRequestPermission(false)
            .setLoginType(array)
            .setWeChatId(_configService.getWxAppId())
            .setAutoRequest(true)
            .setSupportTeenagerLetter(true)

        val yidunCaptchaId: String? = if (_configService != null)  _configService.getYidunCaptchaId() else null

        // Only a non-blank id is applied. Null or whitespace leaves the SDK's own captcha setting
        // in place.
        if (yidunCaptchaId != null && !yidunCaptchaId.isBlank()) {
            options.setCaptchaId(yidunCaptchaId)
        }

        UserCenterSDK.getInstance().setSaveUserProtocolStatus(false,false)

        UserCenterSDK.getInstance().init(
            appContext,
            options,
            object : UcInitCallBack {
                // autoLogin and registerCallbacks run whatever code the SDK returns, including
                // failure codes.
                override fun initResult(code: Int, message: String) {
                    LogUtils.d(
                        "AccountManager",
                        "UserCenterSDK initResult code:$code ,message:$message"
                    )
                    autoLogin()
                    registerCallbacks()
                }

                override fun permissionRefused() {}
            }
        )

        // This clears prefs and broadcasts the logged-out state. Unlike logout, it shows no toast
        // and calls neither LoginHelper.logout nor the SDK sign-out.
        UserCenterSDK.getInstance().setLoginStatusFailureCallBack(object : ILoginStatusFailureCallBack {
            override fun onStatusFailure(code: Int, message: String) {
                AccountPrefs.clear()
                notifyLogin("")
            }
        })

        // Listeners first get the empty-id LoginEvent from logout, then KickOffEvent.
        UserCenterSDK.getInstance().setAccountCallback {
            logout()
            EventDispatcher.post(KickOffEvent())
        }
    }

    /**
     * Only a phone change is persisted. Avatar, email, nickname and password changes are received
     * and ignored.
     */
    private fun registerCallbacks() {
        UserCenterSDK.getInstance().setUserInfoChangedCallback(object :
            UserInfoChangedCallback {
            override fun onAvatarChanged() {
            }

            override fun onEmailChanged(email: String?) {
            }

            override fun onNicknameChanged(nickname: String?) {
            }

            override fun onPasswordChanged() {
            }

            override fun onPhoneChanged(phone: String?) {
                AccountPrefs.setPhone(phone)
            }
        })
        // SDK image requests go to the app's image loader with the app context.
        UserCenterSDK.getInstance().setImageLoaderListener { view, url ->
            ImageLoadHelper.load(AppContext.getContext(), view, url, null, false)
        }
    }

    /**
     * Passes the app's own login outcome back to the SDK, optionally closing its UI.
     */
    fun notifyBusinessLogin(loginSucess: Boolean, finishUI: Boolean) {
        if (!sdkInitialized) {
            ensureSdkInit()
        }
        UserCenterSDK.getInstance().onBusinessLoginResult(loginSucess, finishUI)
    }

    /**
     * Local state is cleared and broadcast before the SDK logout request is sent. That request's
     * success or failure is ignored, and signOut follows without waiting for it.
     */
    fun logout() {
        ToastHelper.show("已退出登录")
        LoginHelper.logout()
        AccountPrefs.clear()
        notifyLogin("")
        UserCenterSDK.getInstance().loginOut(object : UserLoginOutRequestCallBack {
            override fun onFail(code: Int, message: String?) {}
            override fun onResult(success: Boolean) {}
        })
        UserCenterSDK.getInstance().signOut()
    }

    /**
     * Calls the SDK directly without the init step.
     */
    fun finishLoginPage() {
        UserCenterSDK.getInstance().finishLoginActivity()
    }

    /** After a failed fetch: listeners hear the state the prefs now hold. */
    fun updateAccountState(mmuid: String?) = notifyLogin(if (AccountPrefs.isLoggedIn) mmuid else "")


    /**
     * Within this class, an empty mmuid marks the logged-out state. userInfo is null unless the
     * caller supplies it.
     */
    fun notifyLogin(
        mmuid: String?,
        userInfo: UserInfoData? = null,
    ) {
        LogUtils.d("AccountManager", "notifyLogin: ${mmuid}")
        EventDispatcher.post(LoginEvent(mmuid, userInfo))
    }
}
