/*
 * Starts two debug activities directly with Robolectric, since no other screen in these tests
 * opens them, and checks what each one exposes. The feature-entry test copies the entry's map into
 * the intent extras and expects the activity to rebuild an equal FeatureEntryData from them.
 */
package com.syderia.camera.debug

import android.content.Intent
import com.syderia.camera.core.bean.FeatureEntryData
import com.syderia.camera.core.ui.activity.FeatureEntryActivity
import com.syderia.camera.core.ui.activity.TestCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The debug screens nothing else opens: the camera test screen and the feature-entry base. */
@RunWith(RobolectricTestRunner::class)
class DebugScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun cameraTestScreenShowsTheCameraView() {
        val activity = Robolectric.buildActivity(TestCameraActivity::class.java).setup().get()
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(activity.cameraView.isShown)
    }

    @Test
    fun featureEntryStartedWithTheEntrysExtrasGivesItBack() {
        val entry = FeatureEntryData("g1", "证件", "idcard", "t2", "home", "tab3")
        val intent = Intent(app, FeatureEntryActivity::class.java)
        // Each pair from toMap becomes one intent extra; the activity has to read back every field
        // for the equality check to hold.
        entry.toMap().forEach { (k, v) -> intent.putExtra(k, v) }
        val activity = Robolectric.buildActivity(FeatureEntryActivity::class.java, intent).setup().get()
        assertEquals(entry, activity.getFeatureEntry())
        // The key returned here is the third constructor argument, "idcard".
        assertEquals("idcard", activity.getFeatureEntryKey())
    }
}
