/*
 * Small helpers that drive the app's UI under Robolectric's paused main looper. Each action is
 * followed by idling, so the work it posts runs before the test checks results.
 */
package com.syderia.camera

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.syderia.camera.core.ui.activity.FlashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** A click past the app-wide throttle (utils.ClickUtils reads the wall clock): an earlier click must not swallow it. */
fun View.tap() {
    utils.ClickUtils.lastClickTime = 0L
    performClick()
}

/** Idles the main looper until [done] holds or [timeoutMs] pass, then once more; gives whether [done] held. */
fun idleUntil(timeoutMs: Long, done: () -> Boolean): Boolean {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + timeoutMs
    var met = false
    while (!met && System.currentTimeMillis() < end) {
        looper.idle()
        met = done()
        // The short sleep lets background threads post their results before the next idle.
        if (!met) Thread.sleep(5)
    }
    // With timeoutMs 0 the loop never runs, so idleUntil(0) { false } is a single idle that
    // returns false.
    looper.idle()
    return met
}

/**
 * Returns null when no fragment has the tag; a fragment of another type under that tag throws
 * ClassCastException.
 */
fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

fun FragmentActivity.click(tag: String, id: Int) {
    dialog(tag)!!.requireView().findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The user answers the last system permission prompt. */
fun FragmentActivity.answer(grant: Boolean) {
    val req = shadowOf(this).lastRequestedPermission
    // A denial grants nothing, so the permissions stay denied at the application level.
    if (grant) shadowOf(application).grantPermissions(*req.requestedPermissions)
    val code = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    ReflectionHelpers.setField(this, "mHasCurrentPermissionsRequest", false) // as the system's dispatch does
    onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { code })
    shadowOf(Looper.getMainLooper()).idle()
}

/** A first start: the splash opens and the user agrees to its privacy dialog. */
fun agreeOnSplash(): FlashActivity {
    // setup() creates, starts and resumes the splash; the idle lets its privacy dialog be added
    // before the click looks it up.
    val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    flash.click("PmsPrivacyDialog", R.id.pms_privacy_agree_btn)
    return flash
}
