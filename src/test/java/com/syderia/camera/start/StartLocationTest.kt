/*
 * Checks Location's locator over two rounds. The first locate call has no location permission and
 * fails. After fine location is granted, a simulated GPS fix reaches the cache together with the
 * weather. Every listener call is logged with its round's tag, so both the order and which round
 * heard what are checked.
 */
package com.syderia.camera.start

import android.Manifest
import android.content.Context
import android.location.LocationManager as SystemLocationManager
import braveto.LocationCache
import com.syderia.camera.agreeOnSplash
import com.syderia.camera.core.func.Location
import com.syderia.camera.core.func.LocationListener
import com.syderia.camera.core.func.WeatherListener
import com.syderia.camera.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A fix and its weather are pushed by Location into braveto.LocationCache (the listeners do nothing with them); a failed round's listeners go with it. */
@RunWith(RobolectricTestRunner::class)
class StartLocationTest {
    @Test
    fun fixAndWeatherFillTheCache() {
        // Read so that the server answering the weather request is up before any locating.
        com.syderia.camera.TestServer.server
        val app = RuntimeEnvironment.getApplication()
        val system = app.getSystemService(Context.LOCATION_SERVICE) as SystemLocationManager
        shadowOf(system).setProviderEnabled(SystemLocationManager.GPS_PROVIDER, true)
        agreeOnSplash() // Location gets its result listener once the user has consented
        val log = mutableListOf<String>()
        // Each call starts a round whose listener callbacks append the round's tag and the outcome
        // to log.
        fun locate(tag: String) = Location.locator().locate(app, true, object : LocationListener {
            override fun onSuccess() { log += tag + "loc" }
            override fun onFailed() { log += tag + "locfail" }
        }, object : WeatherListener {
            override fun onSuccess() { log += tag + "w" }
            override fun onFailed() { log += tag + "wfail" }
        })
        locate("refused ") // no location permission yet: no fix, so that round hears of no later weather
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locate("")
        shadowOf(system).simulateLocation(android.location.Location("gps").apply { longitude = 116.4; latitude = 39.9; altitude = 50.0 })
        // Waits up to 5000 for three entries: the refused round's failure, then the fix and the
        // weather of the second round.
        idleUntil(5000) { log.size >= 3 }
        assertEquals(listOf("refused locfail", "loc", "w"), log)
        // Longitude, latitude and altitude are cached as separate strings, and coordinates joins
        // longitude and latitude with a comma.
        assertEquals(listOf("116.4", "39.9", "50.0", "116.4,39.9"),
            listOf(LocationCache.longitude, LocationCache.latitude, LocationCache.altitude, LocationCache.coordinates))
        // The cached weather is the same value Location itself returns.
        assertEquals(Location.getWeather(), LocationCache.weather)
    }
}
