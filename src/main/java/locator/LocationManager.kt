/*
 * Gets a single position fix from Android's location service and reports it, with a geocoded
 * address, to one callback. locate() runs start() when needed, picks a provider, checks permission
 * and registers fixListener on the main looper. onFix unregisters it on the first fix, then
 * reports the fix with an OK code. The callback is read at report time, so one set after locate()
 * but before the fix still hears the result.
 */
package locator

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.os.Looper
import androidx.core.content.ContextCompat
import com.tencent.map.geolocation.TencentLocation
import android.location.LocationManager as SystemLocationManager

/**
 * Single-fix locator over Android's LocationManager; the address comes from Geocoder. A missing
 * provider or location permission reports (null, ERROR_NETWORK).
 */
class LocationManager {
    private var system: SystemLocationManager? = null
    /** Gives the address of a fix; made in start(). */
    var geocoder: Geocoder? = null
        private set
    private var listener: ((TencentLocation?, Int) -> Unit)? = null
    /**
     * Kept in a field so stop() can unregister the same listener instance that locate()
     * registered.
     */
    private val fixListener = LocationListener { onFix(it) }

    fun start(context: Context) {
        geocoder = Geocoder(context.applicationContext)
        system = context.getSystemService(Context.LOCATION_SERVICE) as? SystemLocationManager
    }

    fun setListener(listener: (TencentLocation?, Int) -> Unit) {
        this.listener = listener
    }

    @SuppressLint("MissingPermission")
    fun locate(context: Context) {
        if (system == null) start(context)
        val manager = system
        // GPS is tried first and network second; only enabled providers count.
        val provider = listOf(SystemLocationManager.GPS_PROVIDER, SystemLocationManager.NETWORK_PROVIDER)
            .firstOrNull { manager?.isProviderEnabled(it) == true }
        // Either fine or coarse permission is enough to go on.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (manager == null || provider == null || !granted) {
            listener?.invoke(null, TencentLocation.ERROR_NETWORK)
            return
        }
        try {
            // Zero interval and zero distance ask for a fix as soon as one is available; the main
            // looper makes onFix run on the main thread.
            manager.requestLocationUpdates(provider, 0L, 0f, fixListener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            listener?.invoke(null, TencentLocation.ERROR_NETWORK)
        }
    }

    fun stop() {
        system?.removeUpdates(fixListener)
    }

    private fun onFix(fix: Location) {
        stop()
        val address = try {
            @Suppress("DEPRECATION")
            geocoder?.getFromLocation(fix.latitude, fix.longitude, 1)
                ?.firstOrNull()?.getAddressLine(0)
        } catch (e: Exception) {
            null
        } ?: ""
        listener?.invoke(object : TencentLocation {
            override fun getAddress() = address
            override fun getLongitude() = fix.longitude
            override fun getLatitude() = fix.latitude
            override fun getAltitude() = fix.altitude
        }, TencentLocation.ERROR_OK)
    }
}
