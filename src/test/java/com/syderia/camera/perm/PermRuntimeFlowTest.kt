/*
 * Runs runtime permission requests through EPermission.requestPermission in Robolectric, with
 * PermissionItems built the way the app builds them. The shadow package manager decides whether a
 * refusal still allows a rationale, and that choice picks the path the SDK takes: a plain denial,
 * the custom retention dialog, or the settings dialog. Results arrive in one callback that stores
 * the granted and refused item lists in fields, and the tests read those fields after each answer.
 * The last test covers PermissionHelper.checkPermission, whose per-scene counter in SpUtils
 * decides when a check actually asks.
 */
package com.syderia.camera.perm

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mobile2345.epermission.EPermission
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener
import com.statistic2345.WlbStatistic
import com.syderia.camera.R
import com.syderia.camera.answer
import com.syderia.camera.click
import com.syderia.camera.dialog
import com.syderia.camera.core.permission.CustomPermissionWarningDialog
import model.PermissionItem
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.flow.PermissionHelper
import permission.prefs.SpUtils
import uiconfig.WarningDialogData

/** Runtime requests through EPermission.requestPermission (mode 1), with items set up as PermissionUtil does. */
@RunWith(RobolectricTestRunner::class)
class PermRuntimeFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var activity: FragmentActivity
    /**
     * Granted items from the latest request callback; null until the callback runs.
     */
    private var done: List<PermissionItem>? = null
    private var notGranted: List<PermissionItem>? = null
    /**
     * Clicks recorded by the app's own listener on the custom retention dialog, as opposed to the
     * SDK's callbacks.
     */
    private val ownClicks = mutableListOf<String>()

    @Before
    fun setUp() {
        // Events are process-wide, so they are cleared to keep each test's containsAll checks to
        // its own events.
        WlbStatistic.EVENTS.clear()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * A true rationale means a refusal can still be asked again. Left false, a refusal counts as
     * denied for good and leads to the settings dialog.
     */
    private fun rationale(p: String, show: Boolean) = shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(p, show)

    /**
     * Every item gets settings-dialog data. Only items with retention also get a
     * CustomPermissionWarningDialog, so without retention a refusal shows no PmsWarningDialog.
     */
    private fun item(p: String, retention: Boolean) = PermissionItem().apply {
        permissions = arrayOf(p)
        isShowRetention = retention
        settingDialogData = WarningDialogData().apply { title = "权限申请"; content = "请在设置中允许" }
        if (retention) retentionDialogData = WarningDialogData().apply {
            title = "需要麦克风权限"
            iconDrawable = activity.getDrawable(R.drawable.bg_permission_audio)
            customizeDialog = CustomPermissionWarningDialog().also {
                // Inside this apply block, this is the retention WarningDialogData being built, so
                // the dialog shows the title and icon set just above.
                it.setWarningData(this)
                it.setConfirmClickListener(object : OnConfirmClickListener {
                    override fun onNegativeClick(view: View) { ownClicks += "no" }
                    override fun onPositiveClick(view: View) { ownClicks += "yes" }
                })
            }
        }
    }

    private fun request(item: PermissionItem) {
        // The third callback argument is ignored. Both arrays are copied to lists so they can be
        // compared with assertEquals.
        EPermission.requestPermission(activity, { d, n, _ -> done = d?.toList(); notGranted = n?.toList() }, item)
        idle()
    }

    @Test
    fun grantedThenDeniedWithoutRetention() {
        var checked: Array<String>? = null
        // checkPermission only reads the current state, so the granted array is just the camera
        // permission and no request is made.
        shadowOf(app).grantPermissions(CAMERA)
        EPermission.checkPermission(activity, { g, _ -> checked = g }, CAMERA)
        assertArrayEquals(arrayOf(CAMERA), checked)

        shadowOf(app).denyPermissions(CAMERA)
        val camera = item(CAMERA, false)
        // Turns on the SDK's own epermission_* events only around the first request and off again
        // afterwards, so the later checks see only the app's runtime# events.
        EPermission.setStatistic(true) // the SDK's own epermission_* events
        request(camera)
        // The request was really sent to the activity, with the camera as its only permission.
        assertEquals(CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        activity.answer(true)
        EPermission.setStatistic(false)
        assertEquals(listOf(camera), done)
        // An empty list, not null, means nothing was refused.
        assertEquals(emptyList<PermissionItem>(), notGranted)
        assertTrue("epermission_requestRuntimeSuccess_CAMERA" in WlbStatistic.EVENTS)

        shadowOf(app).denyPermissions(CAMERA)
        // With a rationale, the refusal below is an ordinary denial. Because the item has no
        // retention, the request simply ends in notGranted.
        rationale(CAMERA, true)
        request(camera)
        activity.answer(false)
        assertEquals(listOf(camera), notGranted)
        assertNull(activity.dialog("PmsWarningDialog"))
        // The same item carried three outcomes across its two requests, and each one logged its
        // own runtime# event.
        assertTrue(WlbStatistic.EVENTS.containsAll(listOf("runtime#request#CAMERA", "runtime#granted#CAMERA", "runtime#denied#CAMERA")))
    }

    @Test
    fun deniedWithRetentionShowsTheAppDialogAndAsksAgain() {
        // The rationale keeps this refusal from counting as permanent, so the item's retention
        // dialog is used instead of the settings dialog.
        rationale(RECORD_AUDIO, true)
        val audio = item(RECORD_AUDIO, true)
        request(audio)
        activity.answer(false)
        // The cast shows the SDK displayed the app's own dialog object under the tag
        // PmsWarningDialog.
        val view = activity.dialog("PmsWarningDialog") as CustomPermissionWarningDialog
        assertEquals("需要麦克风权限", view.requireView().findViewById<TextView>(R.id.pms_title_tv).text.toString())
        // Kept so the test can prove that the positive button sends a new request rather than
        // reusing the first one.
        val first = shadowOf(activity).lastRequestedPermission
        activity.click("PmsWarningDialog", R.id.pms_runtime_warning_positive_btn)
        assertEquals(listOf("yes"), ownClicks)
        assertNull(activity.dialog("PmsWarningDialog"))
        // assertNotSame compares by identity: a different request object means the SDK asked again
        // after the retention click.
        assertNotSame(first, shadowOf(activity).lastRequestedPermission)
        activity.answer(true)
        assertEquals(listOf(audio), done)
    }

    @Test
    fun deniedForeverOffersSettingsUntilNotNow() {
        // No rationale is set, so the refusal counts as permanent, which the forever_denied event
        // below confirms, and the settings dialog shows.
        val camera = item(CAMERA, false)
        request(camera)
        activity.answer(false)
        assertEquals("权限申请", activity.dialog("PmsSettingDialog")!!.requireView().findViewById<TextView>(R.id.pms_confirm_title_tv).text.toString())
        // The positive button starts the application details settings screen for a result.
        activity.click("PmsSettingDialog", R.id.pms_confirm_positive_btn)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // Returning from settings without a change, then idle(), makes the SDK check again. It
        // asks once more, and the comment on the next line describes what follows.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        activity.answer(false) // still refused: asked again, then the settings dialog again
        // Choosing "not now" ends the flow, and the item is reported as refused.
        activity.click("PmsSettingDialog", R.id.pms_confirm_negative_btn)
        assertEquals(listOf(camera), notGranted)
        assertTrue(WlbStatistic.EVENTS.containsAll(listOf("runtime#forever_denied#CAMERA",
            "runtime#setting_dialog#go_setting#click#CAMERA", "runtime#go_setting#denied#CAMERA",
            "runtime#setting_dialog#not_setting#click#CAMERA")))
    }

    @Test
    fun checkCounterAsksOnFirstCheckThenEveryInterval() {
        // Four checks in a row with interval 3 on the scene "home". Each time the counter stored
        // under CAMERA + "home" + "scene" is read back.
        val counts = (1..4).map {
            PermissionHelper.checkPermission(activity, CAMERA, "home", 3, null)
            SpUtils.getInt(CAMERA + "home" + "scene", -1)
        }
        // The counter reads 0 after the first check, then 1 and 2, and goes back to 0 on the
        // fourth, once the interval of 3 is reached.
        assertEquals(listOf(0, 1, 2, 0), counts)
        // Only the checks that left the counter at 0 actually asked, which gives two request
        // events out of four checks.
        assertEquals(2, WlbStatistic.EVENTS.count { it == "runtime#request#CAMERA#home" })
    }
}
