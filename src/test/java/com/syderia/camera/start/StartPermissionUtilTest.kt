/*
 * Tests PermissionUtil's request flows on a bare FragmentActivity that is set up fresh for each
 * test. The rationale flag decides what kind of denial a false answer is. With rationale, the
 * denial is plain, or a warning dialog offers to ask again. Without it, the permission counts as
 * denied for good and a settings dialog follows. Callback values are collected in results, and the
 * activity's last system request shows what was asked and whether a new request was made.
 */
package com.syderia.camera.start

import android.Manifest.permission.*
import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.mobile2345.epermission.EPermission
import com.syderia.camera.R
import com.syderia.camera.answer
import com.syderia.camera.click
import com.syderia.camera.core.permission.PermissionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** PermissionUtil's flows over the EPermission stand-in: granted, denied, retention, forever denied, asked once. */
@RunWith(RobolectricTestRunner::class)
class StartPermissionUtilTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var activity: FragmentActivity
    private val results = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Makes shouldShowRequestPermissionRationale return true for p, so a denial of p is one the
     * user can be asked about again.
     */
    private fun rationale(p: String) = shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(p, true)
    private fun asked() = shadowOf(activity).lastRequestedPermission

    @Test
    fun cameraGrantedAnswersAtOnceDeniedAnswersFalse() {
        shadowOf(app).grantPermissions(CAMERA)
        PermissionUtil.requestCameraWithPrompt(activity) { results += it }
        idle()
        assertEquals(listOf(true), results)
        // An already granted camera answers true with no system request.
        assertEquals(null, asked())

        shadowOf(app).denyPermissions(CAMERA)
        rationale(CAMERA)
        PermissionUtil.requestCameraWithPrompt(activity) { results += it }
        idle()
        // With rationale set, refusing gives false, and no settings dialog is involved.
        activity.answer(false)
        assertEquals(listOf(true, false), results)
    }

    @Test
    fun storageGrantedRunsTheJob() {
        var ran = false
        PermissionUtil.requestStorage(activity) { ran = true }
        idle()
        // Storage asks for write and then read in one request; the job runs only after the grant.
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), asked().requestedPermissions.toList())
        activity.answer(true)
        assertEquals(true, ran)
    }

    @Test
    fun cameraThenMicrophoneRefusedToastsAndSkipsTheJob() {
        var ran = false
        rationale(RECORD_AUDIO)
        PermissionUtil.requestCameraAndRecord(activity) { ran = true }
        idle()
        activity.answer(true)
        // The camera is asked first, and once it is granted the microphone is asked alone.
        assertEquals(RECORD_AUDIO, asked().requestedPermissions.single())
        activity.answer(false)
        assertEquals(false, ran)
        // Refusing the microphone skips the job and shows this toast.
        assertEquals("使用该功能需要录音权限！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun locationRetentionAsksAgainThenGrants() {
        rationale(ACCESS_FINE_LOCATION); rationale(ACCESS_COARSE_LOCATION)
        PermissionUtil.requestLocationPermission(activity) { results += it }
        idle()
        val first = asked()
        activity.answer(false)
        // A denial with rationale brings up the warning dialog, whose positive button asks again,
        // so the last request is a new object.
        activity.click("PmsWarningDialog", R.id.pms_runtime_warning_positive_btn)
        assertNotSame(first, asked())
        activity.answer(true)
        assertEquals(listOf(true), results)
    }

    @Test
    fun cameraForeverDeniedOffersSettingsThenFalse() {
        // With no grant and no rationale, the false answer counts as denied for good.
        PermissionUtil.requestCameraWithPrompt(activity) { results += it }
        idle()
        activity.answer(false)
        // Turning down the settings dialog answers false.
        activity.click("PmsSettingDialog", R.id.pms_confirm_negative_btn)
        assertEquals(listOf(false), results)
    }

    @Test
    fun phoneStateAskedOnlyOnFirstStart() {
        var done = 0
        PermissionUtil.requestPhoneOnFirstStart(activity) { done++ }
        idle()
        assertEquals(READ_PHONE_STATE, asked().requestedPermissions.single())
        activity.answer(true)
        val first = asked()
        // The second call asks nothing, so the last request is still the first one. The callback
        // runs anyway, so done becomes 2.
        PermissionUtil.requestPhoneOnFirstStart(activity) { done++ }
        idle()
        assertEquals(2, done)
        assertEquals(first, asked())
    }
}
