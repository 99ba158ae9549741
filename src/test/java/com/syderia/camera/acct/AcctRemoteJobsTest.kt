/*
 * Runs the app's remote calls through its own entry points against the shared test server. It then
 * checks both the app-side effect and the request the server recorded: headers, query parameters,
 * bodies and how often each path was called.
 */
package com.syderia.camera.acct

import android.app.Application
import app.report.handler.ReportHandler
import bus.AppEventBus
import com.lib.account.AccountPrefs
import com.lib.base.callback.ICallback
import com.syderia.camera.idleUntil
import com.syderia.camera.acct.AcctAccountFlowTest.Companion.server
import com.syderia.camera.core.func.Location
import com.syderia.camera.core.func.TrialProcessor
import com.lib.webbridge.h5.BridgeWebActivity
import com.lib.webbridge.h5.BridgeWebFragment
import com.syderia.camera.core.route.Router
import com.syderia.camera.core.storage.HomeInfoStore
import com.syderia.camera.core.ui.activity.MainActivity
import com.syderia.camera.core.ui.viewmodel.FlashViewModel
import com.usercenter2345.UserCenterSDK
import event.HomeConfigEvent
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.ServiceLocator

/** The app's remote jobs (issue 5) against the server stand-in, through the app's own callers. */
@RunWith(RobolectricTestRunner::class)
class AcctRemoteJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        server.addUser("t1", "u1", "nick")
        AccountPrefs.clear()
    }

    /**
     * done flips on any answer, success or failure; callers check the effects they need
     * afterwards.
     */
    private fun login(ticket: String = "t1") {
        var done = false
        ServiceLocator.getAccountService().gotoLogin("r1", object : ICallback<Boolean> { override fun onResult(data: Boolean?) { done = true } })
        UserCenterSDK.getInstance().signIn(ticket)
        idleUntil(5000) { done }
    }

    @Test fun homeConfigIsStoredAndAnnouncedWithCommonQueryAndHeaders() {
        var events = 0
        // Counts HomeConfigEvent posts on the app bus; it is unregistered after the wait so later
        // tests do not feed it.
        val listener = object { @Subscribe fun on(e: HomeConfigEvent) { events++ } }
        AppEventBus.register(listener)
        // Cleared first, so the value checked below can only come from this fetch.
        HomeInfoStore.setHomeInfo(null)
        FlashViewModel().fetchHomeInfo()
        idleUntil(5000) { events > 0 }
        AppEventBus.unregister(listener)
        assertEquals("https://beian.miit.gov.cn", HomeInfoStore.getHomeInfo()?.beian?.link)
        val req = server.requests().last { it.path == "/app/config/index" }
        assertEquals("1", req.headers["not"]) // logged out
        assertNull(req.headers["scan-ticket"])
        assertEquals("1", req.query["os"])
        assertEquals(app.packageName, req.query["packageName"])
        // diu and timestamp vary per run, so only their presence is checked.
        assertTrue(req.query.containsKey("diu") && req.query.containsKey("timestamp"))
    }

    @Test fun featureAuth403OpensTheVipPage() {
        server.addUser("t403", "u403", "unpaid") // own user: earlier classes mark t1 paid on the one server
        TrialProcessor.update(false, 0) // no trial on offer, so the auth check runs
        login("t403")
        var opened = false
        // The block runs only when access is granted; with the 403 it must stay uncalled while the
        // web page opens instead.
        Router.openFeatureWithAuth(null, "watermark", "stat1", "a1", "tab1") { opened = true }
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // gets it.
        idleUntil(5000) { shadowOf(app).peekNextStartedActivity()?.component?.className == BridgeWebActivity::class.java.name }
        val auth = server.requests().last { it.path == "/app/feature/auth" }
        assertEquals("t403", auth.headers["scan-ticket"])
        // With no trial on offer the trialmode header is absent, unlike in the next test.
        assertNull(auth.headers["trialmode"])
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra(BridgeWebFragment.URL_KEY)!!.contains("h5/vip"))
        assertFalse(opened)
    }

    @Test fun trialOnOfferAddsTheTrialmodeHeader() {
        TrialProcessor.shared.update(true, 3600)
        // Only requests after this index are searched, since the shared server keeps earlier ones.
        val before = server.requests().size
        FlashViewModel().fetchHomeInfo()
        idleUntil(5000) { server.requests().drop(before).any { it.path == "/app/config/index" } }
        // Reset right after the wait and before the assertion, so a failing check cannot leave the
        // trial on for later tests.
        TrialProcessor.shared.update(false, 0)
        assertEquals("true", server.requests().drop(before).first { it.path == "/app/config/index" }.headers["trialmode"])
    }

    @Test fun weatherForTheFixGoesToTheWatermarkWeather() {
        val before = Location.getInstance().weatherInfo // an earlier test's fix may have left its weather
        Location.getInstance().updateWeather("116.40", "39.90")
        // !== compares identity, so any newly set weather object ends the wait, even one equal to
        // the earlier value.
        idleUntil(5000) { Location.getInstance().weatherInfo !== before }
        assertEquals("晴", Location.getInstance().weatherInfo.weather)
    }

    @Test fun loginReportsAPaidOrderOnce() {
        server.addOrder("t1", "o-acct", 30.0, "1", "0")
        login() // user info, then the main service's checkReport
        idleUntil(5000) { server.isReported("o-acct") }
        ReportHandler.fetchOrders()
        // The wait needs a needReport call after the order was reported. With that call seen, the
        // single finishReport below shows the already reported order was not reported again.
        idleUntil(5000) { server.requests().count { it.path == "/app/vip/needReport" } >= 2 }
        assertTrue(server.isReported("o-acct"))
        assertEquals(1, server.requests().count { it.path == "/app/vip/finishReport" && it.body.get("orderNo").asString == "o-acct" })
    }

    @Test fun deeplinkOpensMainActivityWithItsExtra() {
        Router.dealDeeplink("app://{scan_2345}/ar/activity/main?cmd=x")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The query parameter cmd arrives as the intent extra of the same name.
        assertEquals("x", intent.getStringExtra("cmd"))
    }
}
