package com.usercenter2345.config

import com.usercenter2345.library1.model.UcLoginType

/** STAND-IN (user-center SDK): init options, not acted on. */
class UcDefaultConfig {
    @Suppress("UNUSED_PARAMETER")
    private fun set(key: String, value: Any?) = this

    fun setUserCenterInfo(mid: String?, aesKey: String?, aesIv: String?, signKey: String?) = set("mid", mid)
    fun setUserInfoV4(phone: String?, syncCode: String?, fp: String?, ticket: String?) = set("ticket", ticket)
    fun setUiOptions(option: UiOption) = set("ui", option)
    fun setAppChannel(channel: String?) = set("channel", channel)
    fun setLogEnable(enable: Boolean) = set("log", enable)
    fun setFastVerifyEnable(enable: Boolean) = set("fastVerify", enable)
    fun setNeedRequestPermission(need: Boolean) = set("permission", need)
    fun setLoginType(types: List<UcLoginType>) = set("loginTypes", types)
    fun setWeChatId(id: String?) = set("wx", id)
    fun setAutoRequest(auto: Boolean) = set("autoRequest", auto)
    fun setSupportTeenagerLetter(support: Boolean) = set("teenager", support)
    fun setCaptchaId(id: String?) = set("captcha", id)

    class UiOption {
        fun setButtonTextColor(color: Int) = this
        fun setNeedLoginBackIcon(need: Boolean) = this
        fun setTitleAlignLeft(left: Boolean) = this
    }
}
