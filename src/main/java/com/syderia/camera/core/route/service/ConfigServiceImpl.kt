/*
 * Supplies account and app settings to other modules through IConfigService, registered under the
 * route path /config/service; each getter reads AccountConfig or a string resource on every call
 * and keeps no copy.
 */
package com.syderia.camera.core.route.service

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.main_service.IConfigService
import com.syderia.camera.R
import app.config.AccountConfig
import app.config.AppContext

@Route(path = "/config/service", name = "配置服务")
class ConfigServiceImpl : IConfigService {

    override fun getUCMid(): String {
        return AccountConfig.accountMid
    }

    override fun getUCAesKey(): String {
        return AccountConfig.getAccountUcAes()
    }

    override fun getUCAesIv(): String {
        return AccountConfig.getAccountUcAesIv()
    }

    override fun getUCSignKey(): String {
        return AccountConfig.getAccountUcKey()
    }

    override fun getYidunCaptchaId(): String {
        // Unlike the other getters, this value comes from the string resources through the
        // app-wide context.
        return AppContext.ctx().getString(R.string.yidun_captcha_id)

    }

    override fun getWxAppId(): String {
        return AccountConfig.wxAppId
    }

    override fun isDev(): Boolean {
        // Hard-coded to false, so every caller sees a non-development build.
        return false
    }

    override fun init(context: Context?) {
        // Both init overloads only delegate to the interface defaults and add nothing.
        super.init(context)
    }

    override fun init(application: Application) {
        super.init(application)
    }
}
