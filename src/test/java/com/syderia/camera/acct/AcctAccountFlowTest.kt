/*
 * Drives the account features end to end. The test server supplies users and records requests, the
 * sign-in SDK signs a ticket in, and the app's account service, screens and start-up code are
 * observed. Each test starts with user t1 on the server and no stored account. The server lives
 * for the whole run, so checks count requests or pick the last recorded one rather than expecting
 * an empty log.
 */
package com.syderia.camera.acct

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.storage.FlutterPrefs
import com.lib.account.AccountManager
import com.lib.account.AccountPrefs
import com.lib.account.api.AccountApi
import com.lib.base.callback.ICallback
import com.lib.main_service.IMainService
import com.lib.remote.RemoteConfig
import com.lib.remote.RemoteServiceFactory
import com.syderia.camera.R
import com.syderia.camera.agreeOnSplash
import com.syderia.camera.idleUntil
import com.syderia.camera.tap
import com.syderia.camera.core.ui.activity.MineActivity
import com.syderia.camera.core.ui.activity.SettingActivity
import com.syderia.camera.os.AppInitializer
import com.usercenter2345.UserCenterSDK
import com.usercenter2345.library1.util.DataUtil
import norlevik.InviteCodeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import service.ServiceLocator
import standin.server.AppServer

/** Login through the user-center stand-in, user info from the server stand-in, logout, and the Mine/Settings screens. */
@RunWith(RobolectricTestRunner::class)
class AcctAccountFlowTest {
    companion object {
        /**
         * Read through TestServer, so this class and AcctRemoteJobsTest share one running server.
         */
        val server: AppServer get() = com.syderia.camera.TestServer.server
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Looked up on every use, so the service current at that moment is the one used.
     */
    private val account get() = ServiceLocator.getAccountService()

    @Before fun setUp() {
        // The assertions below show the argument order: ticket, device uid, nickname.
        server.addUser("t1", "u1", "nick")
        AccountPrefs.clear()
    }

    /**
     * gotoLogin must come first, because signIn succeeds only while a login page is open. Returns
     * the callback's answer, or null if none came within 5 seconds.
     */
    private fun login(): Boolean? {
        var result: Boolean? = null
        account.gotoLogin("r1", object : ICallback<Boolean> { override fun onResult(data: Boolean?) { result = data } })
        assertTrue(UserCenterSDK.getInstance().signIn("t1"))
        idleUntil(5000) { result != null }
        return result
    }

    /** Mine's header opens the sign-in page, where user t1 signs in. */
    private fun loginOnMine(): MineActivity {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.vg_login).tap()
        assertTrue(UserCenterSDK.getInstance().signIn("t1"))
        idleUntil(5000) { account.isLogin() }
        return mine
    }

    @Test fun consentStartsTheSignInSdk() {
        agreeOnSplash()
        assertTrue(UserCenterSDK.getInstance().initialized)
    }

    /** The next run of the app finds the sign-in of this one: its start signs in again, once. */
    @Test fun startWithAnEarlierSignInAutoLogsInOnce() {
        agreeOnSplash()
        assertEquals(true, login())
        // The next run is a new process, where the sign-in SDK is not started yet; its start finds consent stored.
        AccountManager::class.java.getDeclaredField("sdkInitialized").apply { isAccessible = true }.setBoolean(AccountManager.instance, false)
        // Counted before the restart, since the shared server already holds user-info requests
        // from earlier steps and tests.
        val infos = server.requests().count { it.path == "/app/user/info" }
        AppInitializer.initAll(app)
        assertTrue(idleUntil(5000) { server.requests().count { it.path == "/app/user/info" } > infos })
        // Once the first new request appears, the pause and the single idle give any duplicate
        // request time to arrive, so the exact count below can catch a second auto-login.
        Thread.sleep(300)
        idleUntil(0) { false }
        assertEquals(infos + 1, server.requests().count { it.path == "/app/user/info" })
        assertTrue(account.isLogin())
        assertEquals(account.passId.toString(), DataUtil.getSharePreData(app, "passidV4")) // the SDK keeps the refreshed sign-in
    }

    /** An update from the old version keeps its signed-in user: the start moves the account and its ticket over. */
    @Test fun startMovesTheOldVersionsSignInOver() {
        // commit() writes synchronously, so the old keys are in place before the migration reads
        // them.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putString("flutter.ticket", "t1").putString("flutter.account_info", """{"passid":7,"nickname":"nick"}""").commit()
        FlutterPrefs.migrateLegacyPrefs()
        // passid 7 from the old JSON becomes the account's passId.
        assertEquals(7, account.passId)
        assertEquals("t1", account.ticket)
    }

    @Test fun accountCancelRowRemovesTheAccountOnTheServerAndLogsOut() {
        agreeOnSplash()
        loginOnMine()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.ll_account_cancel).tap()
        assertTrue(idleUntil(5000) { !account.isLogin() })
        // The cancel request carried the ticket of the user being removed.
        assertEquals("t1", server.requests().last { it.path == "/uc/account/cancel" }.headers["scan-ticket"])
    }

    @Test fun mineOffersTheInviteCodeRowUntilACodeIsBound() {
        val mine = loginOnMine()
        val row = mine.findViewById<View>(R.id.rl_invite_code)
        // The row's visibility changes asynchronously after sign-in, so the test waits for it
        // before tapping.
        idleUntil(5000) { row.visibility == View.VISIBLE }
        row.tap()
        val dialog = ShadowDialog.getLatestDialog() as InviteCodeDialog
        dialog.findViewById<EditText>(R.id.et_invite_code).setText("INV1")
        dialog.findViewById<TextView>(R.id.tv_complete).tap()
        // Binding the code hides the row, and the server records the code against ticket t1.
        assertTrue(idleUntil(5000) { row.visibility == View.GONE })
        assertEquals("INV1", server.boundInvite("t1"))
    }

    @Test fun loginFetchesUserInfoUnpaidThenLogoutClearsIt() {
        assertFalse(UserCenterSDK.getInstance().signIn("t1")) // no login page open yet
        assertEquals(true, login())
        assertTrue(account.isLogin())
        assertFalse(account.isVip())
        assertEquals("nick", account.nickName)
        assertEquals("u1", account.deviceUid)
        assertEquals("t1", server.requests().last { it.path == "/app/user/info" }.headers["scan-ticket"])
        // signOut clears the login state at once, while the logout request is sent asynchronously,
        // so the test waits for that request to reach the server.
        account.signOut()
        assertFalse(account.isLogin())
        idleUntil(5000) { server.requests().any { it.path == "/app/user/logout" } }
        assertEquals("", account.ticket)
    }

    @Test fun unknownTicketFailsTheLogin() {
        var result: Boolean? = null
        account.gotoLogin("r2", object : ICallback<Boolean> { override fun onResult(data: Boolean?) { result = data } })
        // signIn's result is ignored here; a ticket the server does not know must end in a false
        // callback.
        UserCenterSDK.getInstance().signIn("nobody")
        idleUntil(5000) { result != null }
        assertEquals(false, result)
        assertFalse(account.isLogin())
    }

    @Test fun mineScreenShowsLoginAndVipFromTheServer() {
        var mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.tv_goto_login).visibility)
        login()
        server.markPaid("t1")
        // Nothing else refreshes the account after markPaid, so the paid state arrives through
        // this second screen's start. A third screen is then built to read it.
        mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        idleUntil(5000) { account.isVip() }
        mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertEquals("nick", mine.findViewById<TextView>(R.id.tv_user_name).text.toString())
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.vg_vip).visibility)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.vg_open_vip).visibility)
    }

    @Test fun settingsLogoutRowLogsOut() {
        // When logged out, the logout row is hidden.
        assertEquals(View.GONE, Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<View>(R.id.ll_login_out).visibility)
        login()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val sent = server.requests().count { it.path == "/app/user/logout" }
        // The request layer's dispatcher is held until the tap returns: the logout request then runs after the account is cleared.
        synchronized(RemoteServiceFactory.getInstance().buildClient(app, IMainService.getInstance().optRemoteConfig() as RemoteConfig, AccountApi::class.java).dispatcher) {
            settings.findViewById<View>(R.id.ll_login_out).tap()
        }
        assertFalse(account.isLogin())
        idleUntil(5000) { server.requests().count { it.path == "/app/user/logout" } > sent }
        // The held dispatcher delayed the request until after the account was cleared, yet the
        // request still carried t1, so the ticket is captured before the clearing.
        assertEquals("t1", server.requests().last { it.path == "/app/user/logout" }.headers["scan-ticket"])
        // The row also closes the settings screen.
        assertTrue(settings.isFinishing)
    }
}
