/*
 * Handles WeChat pay callbacks. onCreate creates the IWXAPI and lets handleIntent send the
 * launching intent to onReq or onResp on this activity. Only pay-type responses reach
 * dispatchErrorCode with their errCode, and every response closes the activity.
 */
package com.syderia.camera.core.third.wx

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.config.AccountConfig as UserCenterConfig
import wechat.pay.dispatchErrorCode

open class BaseWXPayEntryActivity : Activity(), IWXAPIEventHandler {
    val TAG = "BaseWXPayEntryActivity"

    var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "onCreate: $this")
        try {
            wxApi = WXAPIFactory.createWXAPI(this, UserCenterConfig.wxAppId, true)
            wxApi?.handleIntent(
                intent, this
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // A setup failure closes the activity here, because otherwise only onResp calls
            // finish.
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.i(TAG, "onNewIntent: $this, $intent")
        // Storing the intent makes later getIntent calls return this one. Unlike in onCreate, a
        // failure here is only printed and the activity stays open.
        setIntent(intent)
        try {
            wxApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    override fun onReq(baseReq: BaseReq?) {
        // Requests are only logged and do not finish the activity.
        Log.i(TAG, "onReq: $this, $baseReq")
    }

    //onResp是微信向第三方应用发送消息之后的回调方法
    override fun onResp(baseResp: BaseResp?) {
        Log.i(TAG, "onResp: $this, $baseResp")
        if (baseResp != null && baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "onPayFinish, $this, errCode = ${baseResp.errCode}")
            dispatchErrorCode(baseResp.errCode)
        }
        finish()
    }
}
