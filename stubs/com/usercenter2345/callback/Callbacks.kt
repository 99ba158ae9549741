package com.usercenter2345.callback

import com.usercenter2345.library1.model.User

/** STAND-IN (user-center SDK): the login page's callbacks. */
abstract class ILoginCallBack {
    abstract fun onLoginSuccessV4(userNo: String?, passid: String?, syncCode: String?, ticket: String?, uist: User?, code: Int)
    open fun onOperatorProtocolClick(s: String?, s1: String?) {}
    open fun onPrivacyClick(s: String?) {}
    open fun onPromotionCommitmentLetterClick(s: String?) {}
    open fun onTeenagerLetterClick(s: String?) {}
    open fun onProtocolClick(s: String?) {}
}

interface ILoginStatusFailureCallBack {
    fun onStatusFailure(code: Int, message: String)
}

interface UserLoginOutRequestCallBack {
    fun onFail(code: Int, message: String?)
    fun onResult(success: Boolean)
}
