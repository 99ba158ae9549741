/*
 * Hands the account module its keys, ids and dev flag through ARouter. get() looks up the provider
 * registered for this interface and yields null when there is none. Both init overloads default to
 * doing nothing.
 */
package com.lib.main_service

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

/** Keys and ids the account module needs from the app (impl: ConfigServiceImpl, "/config/service"). */
interface IConfigService : IProvider {
    fun getUCMid(): String
    fun getUCAesKey(): String
    fun getUCAesIv(): String
    fun getUCSignKey(): String
    fun getYidunCaptchaId(): String
    fun getWxAppId(): String
    fun isDev(): Boolean
    /**
     * The IProvider hook has an empty body, so implementations need only supply the Application
     * overload.
     */
    override fun init(context: Context?) {}
    fun init(application: Application) {}

    companion object {
        @JvmStatic
        fun get(): IConfigService? = ARouter.getInstance().navigation(IConfigService::class.java)
    }
}
