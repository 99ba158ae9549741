/*
 * Reads the system location switch through LocationManagerCompat and opens the system location
 * settings screen.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat

/**
 * The system location switch: reports whether it is on and opens its settings page.
 */
object LocationSwitchChecker {
    fun checkLocationSwitch(activity: Activity, callback: (Boolean) -> Unit) {
        // The safe cast gives null instead of throwing if no manager is returned, and the callback
        // then gets false.
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // The callback runs at once, on the calling thread, before this function returns.
        callback(manager != null && LocationManagerCompat.isLocationEnabled(manager))
    }

    fun openLocationSettings(activity: Activity) {
        // The intent is started from the activity, so the settings screen opens over it in the
        // same task.
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
