/*
 * Lets the observer reach the home activity and its possibly null intent, and tell it camera
 * permission was granted.
 */
package com.syderia.camera.core.ui.home

import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** What MainLifecycleObserver needs of the home activity. */
interface IMainView {
    fun optActivity(): FragmentActivity
    fun optIntent(): Intent?
    fun onCameraPermissionGranted()
}
