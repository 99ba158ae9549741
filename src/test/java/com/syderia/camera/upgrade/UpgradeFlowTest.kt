/*
 * Runs the upgrade SDK's check flow against UpgradeServer, with a connected Wi-Fi network and
 * install permission set in setUp. Each test publishes a release or none and calls checkUpdate. It
 * then finds the dialog activity among the recorded starts by its type extra and builds it by hand
 * to tap its buttons. WlbStatistic.EVENTS is cleared in setUp, so reported only sees events from
 * the current test. started consumes every non-matching intent it passes, so the order of waits in
 * a test decides which starts are still available to later checks.
 */
package com.syderia.camera.upgrade

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import app.config.AppContext
import com.jaltetor.upgradecore.R
import com.jaltetor.upgradecore.config.UpgradeConfig
import com.jaltetor.upgradecore.manager.UpgradeManager
import com.jaltetor.upgradecore.net.UpgradeClient
import com.jaltetor.upgradecore.net.UpgradeServer
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity
import com.jaltetor.upgradecore.ui.ErrorPageActivity
import com.statistic2345.WlbStatistic
import com.lib.webbridge.h5.BridgeWebActivity
import com.syderia.camera.core.route.RouteNavigator
import com.syderia.camera.core.ui.activity.FlashActivity
import com.syderia.camera.core.upgrade.UpgradeSdkHelper
import com.syderia.camera.idleUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** The upgrade SDK against its stand-in server: check, dialog, download, install, error page. */
@RunWith(RobolectricTestRunner::class)
class UpgradeFlowTest {
    /**
     * An activity whose class name setUp puts on the popup black list.
     */
    class BlackScreen : Activity()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The release payload; the installer's content URI must yield exactly these bytes.
     */
    private val apk = "apk-bytes-of-2.0.0".toByteArray()

    @Before
    fun setUp() {
        AppContext.setApplication(app)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        UpgradeServer.start()
        /**
         * Publishing null clears any release from an earlier test, so a check finds nothing until
         * publish is called.
         */
        UpgradeServer.publish(KEY, null)
        val config = UpgradeConfig.UpgradeConfigBuilder().setAppkey(KEY).setPopBlackList(listOf(BlackScreen::class.java.name))
        UpgradeManager.init(app, false, config.build())
        WlbStatistic.EVENTS.clear()
    }

    /**
     * The defaults give a level-1 release with todayNoticeNums 0; tests override the level for the
     * forced case and the daily limit for the quiet case.
     */
    private fun publish(level: Int = 1, dailyLimit: Int = 0) = UpgradeServer.publish(KEY, UpgradeServer.Release().also {
        it.versionCode = 20000
        it.versionName = "2.0.0"
        it.updateLevel = level
        it.todayNoticeNums = dailyLimit
        it.apk = apk
    })

    private fun waitFor(what: String, done: () -> Boolean) {
        // Turns idleUntil's false into a failure that names what was awaited.
        if (!idleUntil(4000, done)) throw AssertionError("timed out waiting for $what")
    }

    /** The next started activity that [match]es; others started before it are dropped. */
    private fun started(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitFor("a started activity") {
            // Drains recorded starts until one matches; the sequence ends when nextStartedActivity
            // returns null, and intents that do not match are dropped.
            found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(match)
            found != null
        }
        return found!!
    }

    /**
     * In these tests type 1 follows a manual check, 3 is the update offer, 2 follows accepting it,
     * and 5 follows when installs are not allowed.
     */
    private fun dialog(type: Int) = started {
        it.component?.className == DialogAppInstallForUpdateActivity::class.java.name && it.getIntExtra("type", 0) == type
    }

    /**
     * Started activities are only recorded, so the dialog is built from its intent before it can
     * be used.
     */
    private fun host(intent: Intent) = Robolectric.buildActivity(DialogAppInstallForUpdateActivity::class.java, intent).setup().get()

    private fun reported(part: String) = waitFor(part) { WlbStatistic.EVENTS.any { part in it } }

    @Test
    fun helperInitPutsTheSplashAndWebScreensOnTheBlackList() {
        RouteNavigator.init(app)
        // the SDK is set up once a process: forget the set-up done by earlier tests' app starts
        UpgradeSdkHelper::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        UpgradeSdkHelper.instance.init(app)
        assertEquals(listOf(FlashActivity::class.java.name, BridgeWebActivity::class.java.name), UpgradeManager.getUpgradeConfig().popBlackList)
    }

    @Test
    fun helperManualCheckOfflineToastsTheNetworkError() {
        // With no active network, the manual check stops at the toast and starts no activity.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        UpgradeSdkHelper.instance.manualCheck()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(com.syderia.camera.R.string.network_exception), ShadowToast.getTextOfLatestToast())
        // none() drains every recorded start and fails if any exists.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none())
    }

    @Test
    fun autoCheckOffersNewerVersionAndUpdateDownloadsThenHandsItToInstaller() {
        publish()
        UpgradeManager.checkUpdate(app, false)
        val offer = host(dialog(3))
        assertTrue(offer.isUpdateDialog)

        offer.findViewById<View>(R.id.update2345_positive).performClick()
        // Accepting the offer closes it, and the type-2 dialog is started next.
        assertTrue(offer.isFinishing)
        host(dialog(2))

        // The installer is reached through an ACTION_VIEW intent whose data is a content URI to
        // the downloaded file.
        val install = started { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        assertArrayEquals(apk, app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    @Test
    fun autoCheckStaysQuietOnBlackListedScreenAndOverDailyLimit() {
        publish(dailyLimit = 1)
        // Set up so that it is the top activity when the check runs.
        Robolectric.buildActivity(BlackScreen::class.java).setup()
        UpgradeManager.checkUpdate(app, false)
        // No dialog is shown; the block is only visible as a reported statistic event.
        reported("blacklist")

        Robolectric.buildActivity(Activity::class.java).setup()
        UpgradeManager.checkUpdate(app, false)
        // Off the black list, the first check shows the offer; with a daily limit of 1, the second
        // check is reported and shows nothing, which the drain below confirms.
        dialog(3)
        UpgradeManager.checkUpdate(app, false)
        reported("cloudignoreversion")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.hasExtra("type") && it.getIntExtra("type", 0) == 3 })
    }

    @Test
    fun manualCheckWithNothingNewerToastsUpToDate() {
        UpgradeManager.checkUpdate(app, true)
        val loading = host(dialog(1))
        // The loading dialog finishes once the check finds nothing newer.
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.update2345_latest) }
        assertTrue(loading.isFinishing)
    }

    @Test
    fun failedManualCheckOpensErrorPageWhoseRetryAsksAgain() {
        // Points the client at a loopback port with nothing listening, so the manual check fails
        // and the error page starts.
        System.setProperty(UpgradeClient.SERVER_PROPERTY, "http://127.0.0.1:1/")
        UpgradeManager.checkUpdate(app, true)
        val error = started { it.component?.className == ErrorPageActivity::class.java.name }

        // The retry must then reach the server and get the release published here, and the
        // resulting offer carries the response as a serializable extra.
        UpgradeServer.start()
        publish()
        val page = Robolectric.buildActivity(ErrorPageActivity::class.java, error).setup().get()
        page.findViewById<View>(R.id.tv_retry).performClick()

        assertTrue(page.isFinishing)
        assertTrue(dialog(3).getSerializableExtra("unityUpdateResponse") != null)
    }

    @Test
    fun forcedUpdateIgnoresBackAndHasNoIgnoreWhileNormalOneClosesOnIgnore() {
        publish(level = 2)
        UpgradeManager.checkUpdate(app, false)
        val forced = host(dialog(3))
        // A forced update hides the ignore button, and back does not finish the activity.
        assertEquals(View.GONE, forced.findViewById<View>(R.id.update2345_negative).visibility)
        forced.onBackPressed()
        assertFalse(forced.isFinishing)

        publish(level = 1)
        UpgradeManager.checkUpdate(app, false)
        val normal = host(dialog(3))
        // On a normal update, ignore finishes the dialog.
        normal.findViewById<View>(R.id.update2345_negative).performClick()
        assertTrue(normal.isFinishing)
    }

    @Test
    fun installNotAllowedShowsTipWhoseSettingsButtonOpensUnknownSources() {
        // With install permission withheld, the download is followed by the type-5 tip instead of
        // the installer.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        publish()
        UpgradeManager.checkUpdate(app, false)
        host(dialog(3)).findViewById<View>(R.id.update2345_positive).performClick()
        host(dialog(2))

        host(dialog(5)).findViewById<View>(R.id.update2345_positive).performClick()
        // started skips intents without an action, such as the component-only dialog intents,
        // until it reaches the settings screen.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started { it.action != null }.action)
    }

    private companion object {
        const val KEY = "upgrade_app_key"
    }
}
