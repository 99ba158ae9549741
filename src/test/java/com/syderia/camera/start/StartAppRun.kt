/*
 * Drives the app's start under Robolectric with native graphics. The splash activity is set up,
 * its visible texts are printed, and its decor view is rendered to a PNG. The privacy dialog's
 * texts are printed and the dialog is agreed to. Whatever activity the splash then starts is built
 * from that intent and shown the same way. show idles the main looper first, so that queued posts
 * and layout have run before texts are read and the view is drawn.
 */
package com.syderia.camera.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import com.syderia.camera.core.ui.activity.FlashActivity
import com.syderia.camera.click
import com.syderia.camera.dialog
import java.io.File

/** The app's host here: MainApp from the manifest, the launcher activity under Robolectric with the server stand-in on
 *  loopback; prints each screen's visible texts and writes its picture to target/screens/. Run: see README. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppRun {
    /**
     * Walks the view tree depth first and collects the non-blank text of shown TextViews. isShown
     * is checked before the type, so a hidden group drops its whole subtree. Buttons are
     * TextViews, so their labels are included too.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(a: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${a.javaClass.simpleName}: " + texts(a.window.decorView))
        val root = a.window.decorView
        // A view that is not yet laid out has a width or height of 0, and createBitmap rejects 0,
        // so each side is at least 1 pixel.
        val bmp = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The path is relative to the test JVM's working directory. mkdirs does nothing if the
        // folder exists, and each activity class's file is overwritten on every run.
        File("target/screens").mkdirs()
        File("target/screens/${a.javaClass.simpleName}.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun run() {
        // This is read only for its side effect: the server is initialised before the splash can
        // send a request.
        com.syderia.camera.TestServer.server
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        show(flash)
        // The privacy dialog stands for the person: its texts are printed, then it is agreed to.
        flash.dialog("PmsPrivacyDialog")?.let {
            println("== privacy dialog: " + texts(it.requireView()))
            flash.click("PmsPrivacyDialog", com.syderia.camera.R.id.pms_privacy_agree_btn)
        }
        // If the splash started nothing, the run ends after the first screen.
        val next = shadowOf(flash).nextStartedActivity ?: return
        // The next screen is built from the very intent the splash sent, and its class is looked
        // up by the name in the intent's component.
        show(Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get())
    }
}
