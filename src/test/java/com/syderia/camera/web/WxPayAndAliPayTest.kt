/*
 * Checks the payment paths between page and native code. jsxWxPay is tested against an IWXAPI
 * proxy that records sent requests. The WeChat entry screens are reached through exported aliases
 * and driven by calling onResp or onReq directly. jsxAliPay answers 200 at once and later calls
 * the page with the PayTask result. wechat.pay's fields, the bus subscription and
 * AppConfig.respListener outlive a test, so each is cleared after use.
 */
package com.syderia.camera.web

import androidx.fragment.app.FragmentActivity
import app.melmetor.FragmentBridge
import bus.AppEventBus
import com.lib.webbridge.h5.WebBridgeHandler
import com.rentenia.camera.gzdksyxj.wxapi.WXEntryActivity
import com.rentenia.camera.gzdksyxj.wxapi.WXPayEntryActivity
import com.syderia.camera.idleUntil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertSame
import org.robolectric.RuntimeEnvironment
import wxcallback.AppConfig
import com.syderia.camera.os.VisibleObserver
import com.syderia.camera.core.ui.activity.MainActivity
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import event.WxPayRespEvent
import info.InfoMap
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** WeChat Pay request and answer, WeChat's entry screen, and the Alipay stand-in's answer reaching the page. */
@RunWith(RobolectricTestRunner::class)
class WxPayAndAliPayTest {
    /**
     * Filled by subscriber only while it is registered on the bus, which only the pay-entry test
     * does.
     */
    private val events = mutableListOf<WxPayRespEvent>()
    private val subscriber = object {
        @Subscribe
        fun on(e: WxPayRespEvent) {
            events += e
        }
    }

    @After
    fun reset() {
        wechat.pay.registered = false
        wechat.pay.api = null
        AppEventBus.unregister(subscriber)
    }

    @Test
    fun payRequestIsBuiltFromThePageFieldsAndSent() {
        val sent = mutableListOf<BaseReq>()
        // Records sendReq's request and gives every method a value fitting its return type,
        // because a proxy returning null for a boolean or int method would throw on unboxing.
        wechat.pay.api = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent += args[0] as BaseReq
            if (m.returnType == Boolean::class.javaPrimitiveType) true else if (m.returnType == Int::class.javaPrimitiveType) 0 else null
        } as IWXAPI
        wechat.pay.registered = true
        var reply = ""
        // timeStamp arrives as the number 1700 and must reach the PayReq as the string 1700. The
        // reply is read right away, so the handler must answer before jsxWxPay returns.
        WebBridgeHandler(null, null).jsxWxPay("""{"appId":"wx1","partnerId":"p1","prepayId":"pp","packageValue":"Sign=WXPay","nonceStr":"n","timeStamp":1700,"sign":"s","signType":"RSA"}""") { reply = it }
        assertEquals("""{"code":200}""", reply)
        val req = sent.single() as PayReq
        assertEquals(listOf("wx1", "p1", "pp", "Sign=WXPay", "n", "1700", "s", "RSA"),
            listOf(req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign, req.signType))
    }

    /** The screen WeChat's answer reaches: WeChat starts the app's exported `<package>.wxapi.<name>`. */
    private fun answeredBy(name: String) = RuntimeEnvironment.getApplication().packageManager
        .getActivityInfo(android.content.ComponentName("com.syderia.camera", "com.syderia.camera.wxapi.$name"), 0)
        .let { assertTrue(it.exported); it.targetActivity }

    @Test
    fun payEntryTurnsThePayAnswerIntoThePagesEventAndCloses() {
        // answeredBy finds the alias com.syderia.camera.wxapi.WXPayEntryActivity, requires it to
        // be exported, and returns its target, which must be the entry class from the other
        // package.
        assertEquals(WXPayEntryActivity::class.java.name, answeredBy("WXPayEntryActivity"))
        // Registered before the screen is built, so the event it posts is caught.
        AppEventBus.register(subscriber)
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        // errCode -2 must reach the event unchanged as respCode -2.
        activity.onResp(PayResp().apply { errCode = -2 })
        assertEquals(-2, events.single().respCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wxEntryHandsTheAuthAnswerOnAndCloses() {
        val answers = mutableListOf<BaseResp?>()
        AppConfig.respListener = { answers += it }
        assertEquals(WXEntryActivity::class.java.name, answeredBy("WXEntryActivity"))
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        val auth = SendAuth.Resp()
        activity.onResp(auth)
        // assertSame: the listener must get the very answer object handed to onResp, not a copy.
        assertSame(auth, answers.single())
        assertTrue(activity.isFinishing)
        AppConfig.respListener = null
    }

    @Test
    fun wxEntryGivenARequestOpensMainWhenNothingElseIsVisible() {
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).create().start().get()
        // The observer is the process's one; screens of earlier tests never stopped: only this entry screen is up.
        VisibleObserver.getInstance().activities.apply { clear(); add(activity) }
        // A request from WeChat, with only this screen visible, must start MainActivity and close
        // the entry screen.
        activity.onReq(ShowMessageFromWX.Req())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aliPayAnswersThePageNotPaid() {
        val toPage = mutableListOf<Pair<String, InfoMap?>>()
        // Records what would be sent to the page instead of calling any page.
        val bridge = object : FragmentBridge(null) {
            override fun callJs(methodName: String, param: InfoMap?) {
                toPage += methodName to param
            }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var reply = ""
        // jsxAliPay replies 200 at once. The payment's answer comes to the page later, so the test
        // then waits with idleUntil(2000) for callJs.
        WebBridgeHandler(bridge, activity).jsxAliPay("""{"orderInfo":"o1"}""") { reply = it }
        assertEquals("""{"code":200}""", reply)
        idleUntil(2000) { toPage.isNotEmpty() }
        assertEquals("jsx_onAliPayResponse", toPage.single().first)
        // 6001 is what PayTask.payV2 returns for every order, passed on to the page as
        // resultStatus.
        assertEquals("6001", toPage.single().second!!.getString("resultStatus", ""))
    }
}
