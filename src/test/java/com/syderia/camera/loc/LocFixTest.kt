/*
 * Follows LocationManager from a system fix to the TencentLocation callback, covers the
 * permission-denied path, and covers the location-switch guide. Each test instance builds its own
 * locator, starts it on the app, and routes every result through its listener into result, so
 * assertions read the last location and code pair it delivered. The system location service and
 * the locator's geocoder are Robolectric shadows and are set up before locate is called.
 */
package com.syderia.camera.loc

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Location
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import app.navigation.LocationSwitchChecker
import com.syderia.camera.R
import com.syderia.camera.tap
import com.tencent.map.geolocation.TencentLocation
import locator.LocationManager
import norlevik.LocationGuideDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import android.location.LocationManager as SystemLocationManager

@RunWith(RobolectricTestRunner::class)
class LocFixTest {
    private val app = RuntimeEnvironment.getApplication()
    private val system = app.getSystemService(Context.LOCATION_SERVICE) as SystemLocationManager
    /**
     * Stays null until the listener fires; holds the location, which can be null, and the error
     * code.
     */
    private var result: Pair<TencentLocation?, Int>? = null
    private val locator = LocationManager().apply { start(app); setListener { l, c -> result = l to c } }

    @Test
    fun fixFromSystemReachesAddressAndCoordinates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(system).setProviderEnabled(SystemLocationManager.GPS_PROVIDER, true)
        // The shadow geocoder returns this single address line for any coordinates, so the fix
        // must carry it as its address.
        shadowOf(locator.geocoder).setFromLocation(listOf(Address(Locale.CHINA).apply { setAddressLine(0, "北京市海淀区") }))
        locator.locate(app)
        // The fix is simulated after locate, so the locator is already listening when it arrives.
        // Idling the main looper lets the posted callbacks run before result is read.
        shadowOf(system).simulateLocation(Location(SystemLocationManager.GPS_PROVIDER).apply {
            longitude = 116.4; latitude = 39.9; altitude = 50.0
        })
        ShadowLooper.idleMainLooper()
        val (fix, code) = result!!
        assertEquals(TencentLocation.ERROR_OK, code)
        assertEquals(listOf("北京市海淀区", 116.4, 39.9, 50.0), listOf(fix!!.address, fix.longitude, fix.latitude, fix.altitude))
    }

    @Test
    fun permissionDeniedGivesNoFix() {
        shadowOf(system).setProviderEnabled(SystemLocationManager.GPS_PROVIDER, true)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // result is read without idling, so the denied case must report from within locate: a null
        // location and ERROR_NETWORK.
        locator.locate(app)
        assertNull(result!!.first)
        assertEquals(TencentLocation.ERROR_NETWORK, result!!.second)
    }

    @Test
    fun switchOffLeadsToGuideWhoseButtonOpensSettings() {
        // With the location switch off, checkLocationSwitch reports false through its callback.
        shadowOf(system).setLocationEnabled(false)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var open: Boolean? = null
        LocationSwitchChecker.checkLocationSwitch(activity) { open = it }
        assertFalse(open!!)
        // The guide dialog is built with a positive action that opens location settings; tapping
        // its button must start ACTION_LOCATION_SOURCE_SETTINGS.
        val dialog = LocationGuideDialog.create(activity) { LocationSwitchChecker.openLocationSettings(activity) }
        dialog.findViewById<android.view.View>(R.id.tv_positive_button).tap()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
