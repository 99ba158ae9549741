/*
 * Receives WeChat SDK callbacks for the app. onCreate builds an IWXAPI from the configured app id,
 * and both onCreate and onNewIntent pass the intent to AppConfig.capturePending with this activity
 * as the handler. A request closes the activity after making sure some other screen is visible,
 * and a response goes to AppConfig.listener before closing.
 */
package com.syderia.camera.core.third.wx

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.syderia.camera.core.ui.activity.MainActivity
import com.syderia.camera.os.VisibleObserver
import app.config.AccountConfig as UserCenterConfig
import wxcallback.AppConfig

/**
 * 微信回调 activity
 */
open class BaseWXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Stays null until onCreate, and while it is null, incoming intents are skipped.
     */
    var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(this, UserCenterConfig.wxAppId, true)
        if (intent != null && wxApi != null) {
            AppConfig.capturePending(intent, this, wxApi)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is passed on directly and setIntent is not called, so getIntent still
        // returns the first one.
        if (intent != null && wxApi != null) {
            AppConfig.capturePending(intent, this, wxApi)
        }
    }

    override fun onReq(baseReq: BaseReq?) {
        val allow: List<Class<out Activity>> = listOf(this::class.java)
        // The running class (a subclass) is left out of the visibility check; if no visible activity is
        // found, MainActivity is opened before closing.
        if (!VisibleObserver.getInstance().hasVisibleActivity(allow)) {
            startActivity(Intent(this@BaseWXEntryActivity, MainActivity::class.java))
        }
        finish()
    }

    override fun onResp(baseResp: BaseResp?) {
        AppConfig.listener(baseResp)
        finish()
    }

}
