/*
 * Implements IAccountService as an ARouter-registered service by forwarding calls to three
 * helpers: AccountManager.instance for login and account screens, LoginHelper.login for fetching
 * user info from the server, and AccountPrefs for reading and writing locally stored account
 * fields. The companion object holds the shared state: the Application passed to init(application)
 * and the two endpoint paths. Getters only read stored values and make no network call.
 */
package com.lib.account

import android.app.Activity
import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.account.data.UpgradeVip
import com.lib.account.data.UserInfoData
import com.lib.base.callback.ICallback
import com.lib.remote.RequestCallback
import com.lib.service.services.IAccountService
import info.InfoMap
import text.StringUtils
import dravetra.DateUtils
import calvefen.LoginHelper

@Route(path = "/account/service", name = "账号服务")
class AccountServiceImpl : IAccountService {
    companion object {
        /**
         * Stays null until init(application) runs, and is overwritten on each call.
         */
        var sApp : Application? = null
        // Server endpoints, replaceable through registerUserInfoApi / registerLogoutApi
        var userInfoApiUrl = "/app/user/info"
        var logoutApiUrl = "/app/user/logout"
    }

    /**
     * The caller only learns that the request finished: onResult(true) is sent from onCompleted
     * whatever the outcome, and onSuccess ignores the data. A null callback makes login receive a
     * null request callback.
     */
    override fun getUserInfoFromServer(account: String?, callback: ICallback<Boolean>?, forceFresh: Boolean) {
        LoginHelper.login(account, if (callback == null) null else object : RequestCallback<UserInfoData> {
            override fun onSuccess(data: UserInfoData?) {}
            override fun onCompleted() {
                callback.onResult(true)
            }
        }, forceFresh)
    }

    override fun gotoLogin(account: String?) {
        AccountManager.instance.loginForResult(account)
    }

    override fun init(context: Context?) {
        // The qualified super call selects the default init from IAccountService.
        super<IAccountService>.init(context)
    }

    override fun gotoLogin(account: String?, callback: ICallback<Boolean>?) {
        AccountManager.instance.loginForResult(account, callback)
    }

    override fun init(application: Application) {
        sApp = application
        AccountManager.instance.ensureSdkInit()
    }

    override fun getUserInfoFromServer(callback: ICallback<Any>?) {
        // Only onSuccess forwards to the caller; onCompleted and onFail never touch callback, so
        // on failure the caller gets no result from this code.
        LoginHelper.login(callback = object : RequestCallback<UserInfoData> {
            override fun onSuccess(data: UserInfoData?) {
                callback?.onResult(data)
            }
            override fun onCompleted() { super.onCompleted() }
            override fun onFail(code: Int, message: String?) { super.onFail(code, message) }
        })
    }

    /**
     * Each getter reads one stored field by its key from AccountPrefs.
     */
    override fun getAvatar(): String = AccountPrefs.getString("avatar")
    override fun getDevice(): String = AccountPrefs.getString("device")
    override fun getDeviceUid(): String = AccountPrefs.getString("deviceUid")
    override fun getNickName(): String = AccountPrefs.getString("nickname")
    override fun getPassId(): Int = AccountPrefs.getPassid()
    override fun getPhone(): String = AccountPrefs.getString("phone")
    override fun getTicket(): String = AccountPrefs.getString("ticket")
    override fun getUpgradeVip(): InfoMap? = AccountPrefs.getUpgradeVip()?.toJsonObject()
    override fun getUserNo(): String = AccountPrefs.getString("userNo")
    override fun getVipEndDate(): String = AccountPrefs.getString("vipEndDate")
    /**
     * Any negative result from parseTime is clamped to 0, so a parse result of -5 becomes 0.
     * getVipStartTime below has no such clamp.
     */
    override fun getVipEndTime(): Long = Math.max(0L, DateUtils.parseTime(getVipEndDate(), "yyyy-MM-dd"))
    override fun getVipPlan(): String = AccountPrefs.getString("vipPlan")
    override fun getVipStartDate(): String = AccountPrefs.getString("vipStartDate")
    override fun getVipStartTime(): Long = DateUtils.parseTime(getVipStartDate(), "yyyy-MM-dd")
    override fun getVipStatus(): Int = AccountPrefs.vipStatus

    override fun gotoAccountCancel() {
        AccountManager.instance.openCancelAccount()
    }

    override fun gotoAdminPage(context: Context?) {
        AccountManager.instance.openAdminPage(context)
    }

    override fun gotoBindEmail(activity: Activity?) {
        AccountManager.instance.openBindEmail(activity)
    }

    override fun gotoBindPhone(activity: Activity?) {
        AccountManager.instance.openBindPhone(activity)
    }

    override fun gotoChangeAvatar(activity: Activity?) {
        AccountManager.instance.openChangeAvatar(activity)
    }

    override fun gotoChangeNickname() {
        AccountManager.instance.modifyNickname()
    }

    override fun gotoChangePassword() {
        AccountManager.instance.openChangePassword()
    }

    override fun gotoLoginForUserInfo(callback: ICallback<Any>?) {
        // Wraps the typed callback so the caller receives UserInfoData through an ICallback<Any>.
        // The account argument is always null here.
        AccountManager.instance.loginForUserInfo(null, object : ICallback<UserInfoData> {
            override fun onResult(data: UserInfoData?) {
                callback?.onResult(data)
            }
        })
    }

    override fun isAdult(): Boolean = AccountPrefs.getBoolean("isAdult", false)
    override fun isLogin(): Boolean = AccountPrefs.isLoggedIn
    override fun isVip(): Boolean = AccountPrefs.isVip
    override fun isVipWithExpire(): Boolean = AccountPrefs.isVipWithExpire()

    override fun registerLogoutApi(apiUrl: String) {
        // An empty path is ignored, so logoutApiUrl keeps its current value, which starts as
        // "/app/user/logout".
        if (!StringUtils.isEmpty(apiUrl)) {
            logoutApiUrl = apiUrl
        }
    }

    override fun registerUserInfoApi(apiUrl: String) {
        // An empty path is ignored, so userInfoApiUrl keeps its current value, which starts as
        // "/app/user/info".
        if (!StringUtils.isEmpty(apiUrl)) {
            userInfoApiUrl = apiUrl
        }
    }

    override fun saveUpgradeVip(vip: Any?) {
        // Only null or an UpgradeVip reaches setUpgradeVip, with null passed on as null. Objects
        // of any other type are dropped without error.
        if (vip == null || vip is UpgradeVip) {
            AccountPrefs.setUpgradeVip(vip as? UpgradeVip)
        }
    }

    override fun setDarkMode(enabled: Boolean) {
        AccountManager.instance.setDarkMode(enabled)
    }

    override fun signOut() {
        AccountManager.instance.logout()
    }

    override fun updateUserInfo(userInfo: Any) {
        // Only a UserInfoData is saved; objects of any other type are dropped without error.
        if (userInfo is UserInfoData) {
            AccountPrefs.saveUserInfo(userInfo)
        }
    }

}
