/*
 * Finishes a login by fetching user info and then updating account storage and state from the
 * result. Both login flows call AccountRequests.getUserInfo. On failure they clear AccountPrefs,
 * notify a failed business login and reset the account state with the given token. On success they
 * persist the data and call notifyLogin. loginWithUser also closes the login page, shows optional
 * toasts, records the user-center user and token, and broadcasts LoginSuccessEvent.
 */
package calvefen

import com.lib.account.AccountManager
import com.lib.account.AccountPrefs
import com.lib.account.R
import com.lib.account.api.AccountRequests
import com.lib.account.data.UserInfoData
import com.lib.base.callback.ICallback
import com.lib.remote.RequestCallback
import com.lib.service.data.WlbEvent
import com.usercenter2345.library1.model.User
import event.LoginSuccessEvent
import bus.AppEventBus as EventBus
import service.ServiceLocator
import toast.ToastHelper
import app.config.AppContext as ContextProvider

/**
 * 登录帮助类
 */
object LoginHelper {

    /**
     * token is used only for account-state updates after the request and is not passed to
     * getUserInfo.
     */
    fun login(token: String? = "", callback: RequestCallback<UserInfoData>? = null, showLoading: Boolean = true) {
        AccountRequests.getUserInfo(object : RequestCallback<UserInfoData?> {
            override fun onCompleted() {
                callback?.onCompleted()
            }

            override fun onFail(code: Int, errMsg: String?) {
                //登录失败，清理已保存的登录信息
                AccountPrefs.clear()
                //通知登录页面
                AccountManager.instance.notifyBusinessLogin(true, false)
                //更新为未登录状态
                AccountManager.instance.updateAccountState(token)
                // The server's code and message are dropped, so callers always receive -1 and
                // "failed".
                callback?.onFail(-1, "failed")
            }

            override fun onSuccess(userInfo: UserInfoData?) {
                //保存用户信息
                AccountPrefs.saveUserInfo(userInfo)
                //通知登录页面
                AccountManager.instance.notifyBusinessLogin(true, true)
                //更新登录状态为已登录
                AccountManager.instance.notifyLogin(token, userInfo)
                // userInfo may be null here and is forwarded unchanged.
                callback?.onSuccess(userInfo)
            }

        }, showLoading)
    }

    fun logout() {
        AccountRequests.logout(object : RequestCallback<Any?> {
            // Only the server request is made, and this success handler changes no local account
            // state.
            override fun onSuccess(data: Any?) {

            }
        })
    }

    fun loginWithUser(token: String?,
                      user: User?,
                      usercenterToken: String?,
                      showErrorToast: Boolean,
                      callback: ICallback<UserInfoData>? = null) {
        AccountRequests.getUserInfo(object : RequestCallback<UserInfoData?> {
            override fun onFail(code: Int, errMsg: String?) {
                // showErrorToast controls both toasts: the network error here and the login
                // success message below.
                if (showErrorToast) {
                    ToastHelper.showToast(ContextProvider.getContext().getString(R.string.network_exception))
                }
                //登录失败，清理已保存的登录信息
                AccountPrefs.clear()
                //结束登录页面
                AccountManager.instance.finishLoginPage()
                //通知登录页面
                AccountManager.instance.notifyBusinessLogin(!showErrorToast, false)
                //更新为未登录状态
                AccountManager.instance.updateAccountState(token)
                // A null result is how the ICallback learns the login failed.
                callback?.onResult(null)
            }

            override fun onSuccess(data: UserInfoData?) {
                if (showErrorToast) {
                    ToastHelper.showToast(ContextProvider.getContext().getString(R.string.login_success))
                }
                //保存登录信息
                AccountPrefs.updateLoginState(user, usercenterToken, data)
                //结束登录页面
                AccountManager.instance.finishLoginPage()
                //通知登录页面
                AccountManager.instance.notifyBusinessLogin(!showErrorToast, true)
                //更新登录状态为已登录
                AccountManager.instance.notifyLogin(token, data)
                callback?.onResult(data)
                //发送新设备登录事件
                if (data != null && data.isNewDevice) {
                    ServiceLocator.getWlbService().sendEvent(WlbEvent("success", "newlogin", realTime = true))
                }
                //发送登录成功事件
                EventBus.post(LoginSuccessEvent())
            }
        })
    }
}
