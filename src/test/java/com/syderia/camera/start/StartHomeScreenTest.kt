/*
 * Tests the home screen through a MainActivity built fresh before each test. Camera, storage and
 * media permissions are granted, and the queue of started activities is emptied, so started()
 * returns only what the test itself launched. Views are found by id and tapped with a looper idle
 * after each tap. Camera tests register two shadow cameras and call the preview renderer's GL
 * callbacks by hand with a proxy GL10, so capture and recording can finish; share() then waits for
 * the ShareActivity intent and returns its page params. Process-wide state changed by a test is
 * reset afterwards.
 */
package com.syderia.camera.start

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.content.pm.PermissionInfo
import com.syderia.camera.R
import com.syderia.camera.answer
import com.syderia.camera.dialog
import com.syderia.camera.core.permission.PermissionUtil
import com.syderia.camera.idleUntil
import com.syderia.camera.tap
import com.syderia.camera.core.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import com.ff.tool.camera.FFCameraView
import com.syderia.camera.core.ui.activity.ShareActivity
import com.syderia.camera.core.ui.activity.SharePageParams
import javax.microedition.khronos.opengles.GL10
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import obdemex.LoadingDialog
import java.lang.reflect.Proxy
import android.view.MotionEvent
import com.syderia.camera.core.ui.widget.DragFrameLayout2
import java.time.Duration

/** Home screen jobs through MainActivity → HomeFragment: capture modes, template chooser/editor, album, Mine, back. */
@RunWith(RobolectricTestRunner::class)
class StartHomeScreenTest {
    private val app: Application = org.robolectric.RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var host: org.robolectric.android.controller.ActivityController<MainActivity>

    @Before
    fun setUp() {
        // These are granted before setup, so the home screen builds its camera preview instead of
        // the request panel.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        host = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = host.get()
        idle()
        // Clears whatever the setup started, so started() sees only the activities a test's own
        // taps launch.
        shadowOf(app).clearNextStartedActivities()
    }

    /** A capture records the template in the process-wide repository's recent group: drop it, as a fresh process has none. */
    @org.junit.After
    fun tearDown() {
        braveto.TemplateRepository.categories.removeAll { it.category == braveto.TemplateRepository.CATEGORY_RECENT }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Finds a view by id in the current main; the caller chooses the view type.
     */
    private fun <T : View> v(id: Int): T = main.findViewById(id)
    private fun click(id: Int) {
        // Idling after the tap runs whatever the tap posted before the test checks the result.
        v<View>(id).tap(); idle()
    }
    /**
     * Pops the next started intent, oldest first.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun modeTabsAreExclusiveAndPlainPhotoHidesTheTemplate() {
        val tpl = v<ViewGroup>(R.id.fl_template_container)
        // The default mode is the watermark photo, with one template view in the container.
        assertEquals(1, tpl.childCount)
        assertTrue(v<View>(R.id.tv_pic_water_mark).isSelected)
        click(R.id.tv_video)
        assertTrue(v<View>(R.id.tv_video).isSelected && !v<View>(R.id.tv_pic_water_mark).isSelected)
        assertEquals(View.VISIBLE, tpl.visibility)
        click(R.id.tv_pic)
        assertTrue(v<View>(R.id.tv_pic).isSelected && !v<View>(R.id.tv_video).isSelected)
        // Plain photo hides the template container with GONE, while the watermark and video modes
        // keep it visible.
        assertEquals(View.GONE, tpl.visibility)
        click(R.id.tv_pic_water_mark)
        assertTrue(v<View>(R.id.tv_pic_water_mark).isSelected && !v<View>(R.id.tv_pic).isSelected)
        assertEquals(View.VISIBLE, tpl.visibility)
    }

    @Test
    fun chooserOpensAndEditMineAlbumStartTheirPages() {
        click(R.id.tv_water_mark_choose)
        // The chooser is a fragment dialog found by its tag. The edit tap then starts the editor
        // with the template passed as the serializable "data" extra.
        assertNotNull(main.supportFragmentManager.findFragmentByTag("TemplateListDialog"))
        click(R.id.tv_water_mark_edit)
        val edit = started()
        assertTrue(edit.component!!.className.endsWith("EditTemplateActivity"))
        assertNotNull(edit.getSerializableExtra("data"))
        click(R.id.tv_mine)
        assertTrue(started().component!!.className.endsWith("MineActivity"))
    }

    @Test
    fun albumPickOpensShareWithThePickedImage() {
        click(R.id.tv_photo_dir)
        val pick = started()
        assertEquals(Intent.ACTION_PICK, pick.action)
        // A MediaStore row named a.jpg provides a content uri to hand back as the pick result.
        val uri = app.contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            android.content.ContentValues().apply { put("_display_name", "a.jpg"); put("mime_type", "image/jpeg") })!!
        // Delivers the picker's result to the activity as if the user had picked that image.
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, Intent().setDataAndType(uri, "image/jpeg")); idle()
        val params = share()
        // shareType 1 marks an album image; a camera capture gives 0 in
        // captureTakesAPhotoAndOpensShareWithIt.
        assertEquals("WATERMARK_IMAGE" to 1, params.title to params.shareType)
        // The url must be a path under Pictures whose file name starts with a and ends in .jpg.
        assertTrue(params.url, params.url.contains("/Pictures/a") && params.url.endsWith(".jpg"))
    }

    @Test
    fun albumWithStorageRefusedForGoodTellsWhichPermissionAndWhy() {
        // No rationale is set, so the false answer below counts as denied for good, which brings
        // up the settings dialog.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // the system's own names and descriptions of the two permissions (a phone has them; the host has none)
        listOf("写入存储" to "允许应用写入共享存储空间", "读取存储" to "允许应用读取共享存储空间").zip(PermissionUtil.storagePermissions)
            .forEach { (texts, permission) -> shadowOf(app.packageManager).addPermissionInfo(PermissionInfo().apply {
                name = permission; nonLocalizedLabel = texts.first; nonLocalizedDescription = texts.second }) }
        click(R.id.tv_photo_dir)
        main.answer(false)
        val view = main.dialog("PmsSettingDialog")!!.requireView()
        fun text(id: Int) = view.findViewById<android.widget.TextView>(id).text.toString()
        // The subtitle joins the two labels in storagePermissions order, and the content joins
        // their descriptions with a newline.
        assertEquals(listOf("权限申请", "您已拒绝写入存储、读取存储，请在设置中开启", "允许应用写入共享存储空间\n允许应用读取共享存储空间"),
            listOf(text(R.id.pms_confirm_title_tv), text(R.id.pms_confirm_subtitle_tv), text(R.id.pms_confirm_content_tv)))
    }

    @Test
    fun firstLaunchWithCameraRefusedShowsGuideAndPanelUntilGranted() {
        // A launch count of 0 makes the next start count as the first, and the test expects the
        // camera guide dialog.
        utils.SpUtils.putInt("launch", "key_launch_count", 0)
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // A new MainActivity replaces the one from setUp, so the denied camera and the reset count
        // apply when it is created; v() now looks up views in this one.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get(); idle()
        val guide = ShadowDialog.getLatestDialog() as norlevik.PermissionDialog
        assertTrue(guide.isShowing)
        assertEquals(View.VISIBLE, v<View>(R.id.fl_camera_request).visibility)
        assertEquals(0, v<ViewGroup>(R.id.fl_camera_container).childCount)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The camera is granted before the guide's positive button is tapped, so the request panel
        // goes away and an FFCameraView is added to the preview container.
        guide.findViewById<View>(R.id.tv_positive_button).tap(); idle()
        assertFalse(guide.isShowing)
        assertEquals(View.GONE, v<View>(R.id.fl_camera_request).visibility)
        assertTrue(v<ViewGroup>(R.id.fl_camera_container).getChildAt(0) is FFCameraView)
    }

    @Test
    fun backOnceHintsTwiceLeaves() {
        // The first back only shows the press-again toast, and the second back finishes the
        // activity.
        main.onBackPressed(); idle()
        assertEquals(app.getString(R.string.press_one_more_time_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed(); idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun backWithAnInvitePopupShowsItsImageInTheExitDialogThenHints() {
        val png = java.io.File(app.cacheDir, "popup.png").apply { outputStream().use {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) } }
        // An invite popup image stored in the home info makes the first back open the exit dialog
        // instead of the toast.
        com.syderia.camera.core.storage.HomeInfoStore.setHomeInfo(com.syderia.camera.core.bean.HomeInfoData(invitePopup = png.path))
        try {
            main.onBackPressed()
            // The exit dialog shows up asynchronously, so the latest dialog is polled until it is
            // one.
            idleUntil(2000) { ShadowDialog.getLatestDialog() is norlevik.ExitDialog }
            assertTrue((ShadowDialog.getLatestDialog() as norlevik.ExitDialog).isShowing)
            // With the exit dialog showing, the second back gives the press-again hint.
            main.onBackPressed(); idle()
            assertEquals(app.getString(R.string.press_one_more_time_to_exit), ShadowToast.getTextOfLatestToast())
        } finally {
            // Home info is process-wide; clearing it keeps the popup out of later tests.
            com.syderia.camera.core.storage.HomeInfoStore.setHomeInfo(null)
        }
    }

    @Test
    fun secondBackWithConfigFetchedWithinTheHourGoesToTheLauncher() {
        // A config fetch time of now is less than an hour old. The test expects the second back to
        // start a HOME intent and leave the activity unfinished.
        utils.SpUtils.putLong("home", "key_fetch_remote_config_time", System.currentTimeMillis())
        try {
            main.onBackPressed(); main.onBackPressed(); idle()
            assertTrue(started().hasCategory(Intent.CATEGORY_HOME))
            assertFalse(main.isFinishing)
        } finally {
            // Resets the process-wide preference so later tests see no recent fetch.
            utils.SpUtils.putLong("home", "key_fetch_remote_config_time", 0L)
        }
    }

    /**
     * Returns every TextView under a view, depth first; hidden ones are included.
     */
    private fun views(g: View): List<android.widget.TextView> = if (g is ViewGroup) (0 until g.childCount).flatMap { views(g.getChildAt(it)) }
        else listOfNotNull(g as? android.widget.TextView)

    @Test
    fun pickedTemplateIsShownOverThePreviewAndItsClockRedrawsEachMinute() {
        val tpl = v<ViewGroup>(R.id.fl_template_container)
        val before = tpl.getChildAt(0).javaClass
        click(R.id.iv_water_mark_choose)
        val dialog = main.supportFragmentManager.findFragmentByTag("TemplateListDialog") as androidx.fragment.app.DialogFragment
        val list = dialog.requireView().findViewById<View>(R.id.vp_templates)
            .let { findRv(it)!! }
        // The list is measured and laid out by hand at 1000 by 3000 so its first items get child
        // views to tap.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000); idle()
        // Skips adapter position 0 so that a template other than the first is picked, which the
        // class check below relies on.
        val item = (0 until list.childCount).map { list.getChildAt(it) }.first { list.getChildViewHolder(it).bindingAdapterPosition > 0 }
        item.tap(); idle()
        assertFalse(dialog.isAdded)
        // Picking closes the dialog and replaces the template view, so its class differs from the
        // one before.
        assertTrue(tpl.getChildAt(0).javaClass != before)
        // Matches two digits, a colon and two digits, such as 12:05.
        val clock = Regex("^\\d\\d:\\d\\d$")
        val tv = views(tpl).first { clock.matches(it.text) }
        // Stale text that only a new bind of the template can replace.
        tv.text = "stale"
        // A tick binds the shown template again (the ticker's handler is process-wide, so the tick is run directly).
        zalvitra.TimeTicker.start()
        assertTrue(clock.matches(tv.text))
    }

    /** The innermost list: the page's grid, not ViewPager2's own pager list. */
    private fun findRv(g: View): androidx.recyclerview.widget.RecyclerView? =
        (g as? ViewGroup)?.let { p -> (0 until p.childCount).firstNotNullOfOrNull { findRv(p.getChildAt(it)) } }
            ?: g as? androidx.recyclerview.widget.RecyclerView

    @Test
    fun validBannerShowsInviteIconWhoseTapOpensTheInvitePage() {
        // A banner with an image and a link makes the invite icon visible. Posting HomeConfigEvent
        // makes the home screen read the stored info again.
        com.syderia.camera.core.storage.HomeInfoStore.setHomeInfo(com.syderia.camera.core.bean.HomeInfoData(
            banners = listOf(com.syderia.camera.core.bean.BannerInfo("http://127.0.0.1:1/b.png", "http://127.0.0.1:1/l"))))
        bus.AppEventBus.post(event.HomeConfigEvent()); idle()
        assertEquals(View.VISIBLE, v<View>(R.id.iv_invite).visibility)
        click(R.id.iv_invite)
        assertNotNull(started())
        // A banner built with its defaults makes the icon go again.
        com.syderia.camera.core.storage.HomeInfoStore.setHomeInfo(com.syderia.camera.core.bean.HomeInfoData(banners = listOf(com.syderia.camera.core.bean.BannerInfo())))
        bus.AppEventBus.post(event.HomeConfigEvent()); idle()
        assertEquals(View.GONE, v<View>(R.id.iv_invite).visibility)
    }

    /** GL10 whose glReadPixels fills the frame with opaque pixels; every other call does nothing. */
    private val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, m, a ->
        if (m.name == "glReadPixels") (a[6] as java.nio.ByteBuffer).let { b -> for (i in 0 until b.capacity() step 4) b.putInt(i, -1) }
        null
    } as GL10

    /** Back camera with flash and a front camera; the home preview's renderer is handed its GL surface (under Robolectric its GL thread gets none). */
    private fun preview(): FFCameraView {
        val manager = shadowOf(app.getSystemService(CameraManager::class.java))
        // Camera ids follow the list order: "0" is the back camera and "1" the front, and both
        // report flash as available.
        listOf(CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT).forEachIndexed { i, facing ->
            manager.addCamera("$i", ShadowCameraCharacteristics.newCameraCharacteristics().also {
                shadowOf(it).set(CameraCharacteristics.LENS_FACING, facing)
                shadowOf(it).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            })
        }
        val view = v<ViewGroup>(R.id.fl_camera_container).getChildAt(0) as FFCameraView
        // The surface callbacks are called by hand with the proxy GL at a 40 by 20 size before any
        // onDrawFrame call.
        view.renderer.onSurfaceCreated(gl, null)
        view.renderer.onSurfaceChanged(gl, 40, 20)
        idle()
        return view
    }

    private fun share(): SharePageParams {
        var next: Intent? = null
        // Polls up to 5000 for a started activity. The lambda both pops the intent and keeps it in
        // next, so it is not lost.
        if (!idleUntil(5000) { shadowOf(app).nextStartedActivity.also { next = it } != null }) throw AssertionError("no share page")
        assertEquals(ShareActivity::class.java.name, next!!.component!!.className)
        // The page params come as a Parcelable extra named pageParams.
        return next!!.getParcelableExtra("pageParams")!!
    }

    @Test
    fun torchAndSwitchReachTheCameraAndLeavingReleasesIt() {
        val camera = preview().cameraController
        // The back camera, id "0", is the one opened first.
        assertEquals("0", camera.openCameraId())
        click(R.id.iv_camera_flash)
        assertTrue(v<View>(R.id.iv_camera_flash).isSelected)
        // The torch must show in the preview request's FLASH_MODE, not only in the button's
        // selected state.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, camera.previewRequest()!!.get(CaptureRequest.FLASH_MODE))
        click(R.id.iv_camera_flash)
        assertEquals(CaptureRequest.FLASH_MODE_OFF, camera.previewRequest()!!.get(CaptureRequest.FLASH_MODE))
        click(R.id.iv_camera_revert)
        assertEquals("1", camera.openCameraId())
        // Pause, stop and destroy run in the order the system uses. The camera closes
        // asynchronously, so it is polled before the check.
        host.pause().stop().destroy()
        idleUntil(5000) { !camera.isCameraOpen() }
        assertFalse(camera.isCameraOpen())
    }

    @Test
    fun captureTakesAPhotoAndOpensShareWithIt() {
        val view = preview()
        click(R.id.iv_capture)
        // One frame drawn with the all-white GL is the frame the capture gets; the share page then
        // has a non-empty file.
        view.renderer.onDrawFrame(gl)
        val params = share()
        assertTrue(java.io.File(params.url).length() > 0)
        // shareType 0 marks a camera photo, against 1 for an album pick.
        assertEquals("WATERMARK_IMAGE" to 0, params.title to params.shareType)
    }

    @Test
    fun failedCaptureClosesItsLoadingDialog() {
        val view = preview()
        click(R.id.iv_capture)
        val loading = ShadowDialog.getLatestDialog()
        // The capture tap shows a LoadingDialog at once, before any frame is drawn.
        assertTrue(loading is LoadingDialog && loading.isShowing)
        val noFrame = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, m, _ ->
            if (m.name == "glReadPixels") throw IllegalStateException("no frame") else null
        } as GL10
        // A frame whose pixel read throws must still dismiss the loading dialog.
        view.renderer.onDrawFrame(noFrame); idle()
        assertFalse(loading.isShowing)
    }

    @Test
    fun watermarkTakesAJitteryTapAsATapAndWhenTurnedNoTouchBesideIt() {
        val drag = v<ViewGroup>(R.id.fl_drag_container)
        val tpl = v<View>(R.id.fl_template_container)
        // Events go to the drag container in its coordinates, with downTime and eventTime 0 and no
        // meta state.
        fun touch(action: Int, x: Float, y: Float) = drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        val cx = tpl.x + tpl.width / 2f
        val cy = tpl.y + tpl.height / 2f
        touch(MotionEvent.ACTION_DOWN, cx, cy)
        // A half-pixel move between down and up must still count as a tap, which opens the editor.
        touch(MotionEvent.ACTION_MOVE, cx + 0.5f, cy)
        touch(MotionEvent.ACTION_UP, cx + 0.5f, cy); idle()
        assertTrue(started().component!!.className.endsWith("EditTemplateActivity"))
        // The phone held sideways: the home screen turns the watermark (wider than tall) a quarter about its center.
        (drag as DragFrameLayout2).animateRotationTo(270f, true)
        // One second of looper time lets the rotation animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Near the box's bottom-left corner: after a quarter turn of a box wider than tall about
        // its center, this point lies outside it, so the down is not taken.
        assertFalse(touch(MotionEvent.ACTION_DOWN, tpl.x + 1, tpl.y + tpl.height - 1))
    }

    @Test
    fun videoRecordsWithTheClockUntilTappedOrFiveMinutes() {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read waits 10 ms and reports the whole buffer as filled, so audio arrives at a
            // steady rate.
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int { Thread.sleep(10); return size }
        })
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val view = preview()
        val clock = v<View>(R.id.video_record_timer)
        click(R.id.tv_video)
        click(R.id.iv_capture)
        click(R.id.iv_capture) // a stop tap within 2 s of the start is ignored
        assertEquals(View.VISIBLE, clock.visibility)
        // 3.5 s of looper time since the start; the timer shows whole seconds, so it reads
        // 00:00:03.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500))
        assertEquals("00:00:03", main.findViewById<android.widget.TextView>(R.id.tv_video_record_timer).text.toString())
        // One frame is drawn into the recording before the stop tap.
        view.renderer.onDrawFrame(gl)
        // This tap is past the 2 s guard, so it stops the recording, hides the clock and opens
        // share.
        click(R.id.iv_capture)
        assertEquals(View.GONE, clock.visibility)
        val params = share()
        assertTrue(params.url.endsWith(".mp4") && java.io.File(params.url).length() > 0)
        assertEquals("WATERMARK_VIDEO", params.title)
        // A second recording is left running. At 301 s it is past the 5 minute limit, so it stops
        // on its own with a toast and opens share again.
        click(R.id.iv_capture)
        assertEquals(View.VISIBLE, clock.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(301))
        assertEquals(View.GONE, clock.visibility)
        assertEquals("最长录制5分钟", ShadowToast.getTextOfLatestToast())
        assertEquals("WATERMARK_VIDEO", share().title)
    }
}
