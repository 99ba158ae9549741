/*
 * Tests the start flow against a server object shared by the whole process. It covers consent on
 * the splash, a later start that skips the dialog, the location request and fix on the home
 * screen, background detection and refusal. The server's request log outlives single tests, so the
 * log size is taken before each test and only later requests are looked at.
 */
package com.syderia.camera.start

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.app.Activity
import android.location.LocationManager
import android.os.Looper
import braveto.LocationCache
import app.storage.PrivacyStore
import com.syderia.camera.R
import com.syderia.camera.answer
import com.syderia.camera.agreeOnSplash
import com.syderia.camera.click
import com.syderia.camera.dialog
import com.syderia.camera.idleUntil
import com.syderia.camera.core.ui.activity.FlashActivity
import com.syderia.camera.core.ui.activity.MainActivity
import com.syderia.camera.core.ui.fragment.HomeFragment
import com.syderia.camera.os.VisibleObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.AppServer

/** Splash: privacy consent → home config from the stand-in server → MainActivity with HomeFragment; refusal leaves; leaving the app is noticed. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val server: AppServer = com.syderia.camera.TestServer.server
    /**
     * The number of requests already logged when the test begins. homeFetched drops these, so a
     * fetch made by an earlier test in the same process does not count.
     */
    private var seen = 0

    @Before
    fun setUp() {
        seen = server.requests().size
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Polls with a limit of 5000 until a request made during this test hits the home config path.
     * It returns false on timeout instead of failing.
     */
    private fun homeFetched() = idleUntil(5000) { server.requests().drop(seen).any { it.path == "/app/config/index" } }

    @Test
    fun firstStartAgreeOpensHomeThenLaterStartGoesStraightThere() {
        val flash = agreeOnSplash()
        assertTrue(PrivacyStore.isAgreed())
        assertEquals(MainActivity::class.java.name, shadowOf(flash).nextStartedActivity.component!!.className)
        assertTrue(homeFetched())

        // This is a second splash in the same test. Consent is now stored, so no dialog appears
        // and MainActivity is started directly.
        val later = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        idle()
        assertNull(later.dialog("PmsPrivacyDialog"))
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is HomeFragment })
    }

    @Test
    fun homeAfterConsentAsksForLocationAndItsFixReachesTheWatermark() {
        val flash = agreeOnSplash()
        val system = flash.getSystemService(LocationManager::class.java)
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(flash.application).grantPermissions(CAMERA) // the home screen would ask for it too
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Coarse and then fine location, in that order, are asked in one request once consent is
        // stored and the camera is already granted.
        assertEquals(listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        main.answer(true)
        shadowOf(system).simulateLocation(android.location.Location("gps").apply { longitude = 113.3; latitude = 23.1 })
        // The cache keeps the fix as longitude and latitude joined by a comma: 113.3 and 23.1 give
        // "113.3,23.1".
        assertTrue(idleUntil(5000) { LocationCache.coordinates == "113.3,23.1" })
    }

    @Test
    fun backgroundAfterASecondScreenTellsTheAppIsHidden() {
        // The system's lifecycle calls, made to an observer of its own: the process's one watches the first test's application.
        val observer = VisibleObserver(RuntimeEnvironment.getApplication())
        var hidden = 0
        observer.addListener(object : VisibleObserver.Listener {
            override fun onInvisible() { hidden++ }
            override fun onVisible() {}
            override fun ignoreActivities(): List<String>? = null
        })
        // Two plain activities, built but not moved through their lifecycle; only the observer's
        // callbacks are called with them.
        val (home, mine) = List(2) { Robolectric.buildActivity(Activity::class.java).get() }
        observer.onActivityStarted(home)
        observer.onActivityStarted(mine) // a second screen opens over the first
        // Exactly one onInvisible is expected. Stopping home while mine is still started must
        // report nothing, and only the second stop reports the app as hidden.
        observer.onActivityStopped(home)
        observer.onActivityStopped(mine) // the user leaves the app
        idle()
        assertEquals(1, hidden)
    }

    @Test
    fun refusingConsentStartsNothing() {
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        idle()
        // Cancelling the privacy dialog, as back would, brings up the warning dialog, and
        // disagreeing there is the refusal.
        flash.dialog("PmsPrivacyDialog")!!.dialog!!.cancel()
        idle()
        flash.click("PmsPrivacyWarningDialog", R.id.pms_privacy_disagree_btn)
        // Refusal stores no consent and starts no activity.
        assertTrue(!PrivacyStore.isAgreed())
        assertNull(shadowOf(flash).nextStartedActivity)
    }
}
