package com.syderia.camera.start

import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import app.storage.PrivacyStore
import com.syderia.camera.R
import com.syderia.camera.core.ui.activity.FlashActivity
import com.syderia.camera.core.ui.activity.MainActivity
import com.syderia.camera.core.ui.fragment.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.AppServer

/** Splash: privacy consent → home config from the stand-in server → MainActivity with HomeFragment; refusal leaves. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val server: AppServer = com.syderia.camera.TestServer.server
    private var seen = 0

    @Before
    fun setUp() {
        seen = server.requests().size
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun dialog(a: FragmentActivity, tag: String) = a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun click(a: FragmentActivity, tag: String, id: Int) {
        dialog(a, tag)!!.requireView().findViewById<TextView>(id).performClick(); idle()
    }

    private fun homeFetched(): Boolean {
        repeat(100) {
            if (server.requests().drop(seen).any { it.path == "/app/config/index" }) return true
            Thread.sleep(50); idle()
        }
        return false
    }

    @Test
    fun firstStartAgreeOpensHomeThenLaterStartGoesStraightThere() {
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        idle()
        click(flash, "PmsPrivacyDialog", R.id.pms_privacy_agree_btn)
        assertTrue(PrivacyStore.isAgreed())
        assertEquals(MainActivity::class.java.name, shadowOf(flash).nextStartedActivity.component!!.className)
        assertTrue(homeFetched())

        val later = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        idle()
        assertNull(dialog(later, "PmsPrivacyDialog"))
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is HomeFragment })
    }

    @Test
    fun refusingConsentStartsNothing() {
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        idle()
        dialog(flash, "PmsPrivacyDialog")!!.dialog!!.cancel()
        idle()
        click(flash, "PmsPrivacyWarningDialog", R.id.pms_privacy_disagree_btn)
        assertTrue(!PrivacyStore.isAgreed())
        assertNull(shadowOf(flash).nextStartedActivity)
    }
}
