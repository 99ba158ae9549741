/*
 * Exercises the share screen from start to end under Robolectric native graphics, so bitmaps have
 * real pixels and composed images can be checked. Source pictures are solid red, so any pixel with
 * enough green in the saved result must come from the template mark, and carriesMark uses this to
 * check where the mark landed. Saving is checked through the shadow content resolver's MediaStore
 * inserts and the toast. Videos are made and decoded with an external ffmpeg. Other tests cover
 * the VIP and trial gate, WeChat sharing on a host with a fake installed client, video controls,
 * template editing and failure paths.
 */
package com.syderia.camera.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.syderia.camera.R
import com.syderia.camera.TestServer
import com.syderia.camera.idleUntil
import com.syderia.camera.tap
import com.lib.webbridge.h5.BridgeWebActivity
import standin.server.AppServer
import com.syderia.camera.core.bean.HomeInfoData
import com.syderia.camera.core.storage.HomeInfoStore
import app.wxshare.WxShareHelper
import com.lib.account.AccountPrefs
import com.lib.account.data.UserInfoData
import com.syderia.camera.core.func.TrialProcessor
import com.syderia.camera.core.ui.activity.SharePageParams
import com.syderia.camera.core.ui.activity.ShareActivity
import com.syderia.camera.core.ui.activity.EditTemplateActivity
import com.syderia.camera.core.repo.data.TemplateType
import com.syderia.camera.core.ui.viewmodel.ShareViewModel
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import com.syderia.camera.core.storage.DownloadUnzipCallback
import com.syderia.camera.core.storage.MStorage
import com.syderia.camera.core.utils.MediaHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * An ARGB_8888 bitmap of one flat color.
 */
private fun solid(w: Int, h: Int, color: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

/**
 * Writes a red JPEG of the given size and quality into the cache directory and returns the file.
 */
private fun redJpeg(name: String, w: Int, h: Int, quality: Int) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
    writeBytes(ByteArrayOutputStream().also { solid(w, h, Color.RED).compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray())
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareSaveFlowTest {
    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The share screen as the home screen opens an album pick ([title] and [file], a template applied). */
    private fun openShare(title: String, file: File): ShareActivity {
        // Title WATERMARK_IMAGE or WATERMARK_VIDEO selects the kind of media. shareType 1 is the
        // album-pick entry, as the comment above describes.
        val params = SharePageParams().apply { this.title = title; url = file.path; shareType = 1 }
        val activity = Robolectric.buildActivity(ShareActivity::class.java, android.content.Intent(app, ShareActivity::class.java).putExtra("pageParams", params)).setup().get()
        // The screen counts as ready once a template view is attached to its container.
        idleUntil(2000) { activity.findViewById<android.view.ViewGroup>(R.id.fl_template_container).childCount > 0 }
        return activity
    }

    /** Taps 保存; gives the one composed file that went to the gallery. */
    private fun save(activity: ShareActivity): File {
        activity.findViewById<android.view.View>(R.id.ll_save).tap()
        // Composing and writing can take a while, so the wait is long. It ends once the success
        // toast appears.
        idleUntil(20_000) { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // single() also checks that the save left exactly one composed file in conflateWaterMask.
        return File(app.cacheDir, "conflateWaterMask").listFiles()!!.single()
    }

    /** Whether [picture] (a red one, [sourceWidth] wide) carries the template's mark where the screen shows it, and not at its top-right corner. */
    private fun carriesMark(activity: ShareActivity, picture: Bitmap, sourceWidth: Int): Boolean {
        val box = activity.findViewById<android.view.View>(R.id.fl_template_container)
        // s scales screen pixels to picture pixels. For example, a 640-wide picture shown in a
        // 320-wide fl_content gives s = 2, so a template box at x 10 to 60 on screen is searched
        // at x 20 to 120 in the picture.
        val s = sourceWidth / activity.findViewById<android.view.View>(R.id.fl_content).width.toFloat()
        // The picture is pure red, so a green channel above 100 anywhere in the box can only come
        // from the mark.
        val marked = ((box.x * s).toInt() until ((box.x + box.width) * s).toInt()).any { x ->
            ((box.y * s).toInt() until ((box.y + box.height) * s).toInt()).any { y -> Color.green(picture.getPixel(x, y)) > 100 } }
        // The top-right pixel must still be red, so a mark covering the whole picture does not
        // pass.
        return marked && picture.getPixel(picture.width - 1, 0).let { Color.red(it) > 200 && Color.green(it) < 60 }
    }

    /**
     * -nostdin stops ffmpeg from waiting on input, and -y lets it overwrite existing outputs. An
     * exit code other than 0 fails the test.
     */
    private fun ffmpeg(vararg args: String) =
        assertEquals(0, ProcessBuilder(listOf("ffmpeg", "-nostdin", "-v", "error", "-y") + args).inheritIO().start().waitFor())

    @Test
    fun albumPhotoIsShownWholeAndSavedWithItsTemplate() {
        // vipStatus 2 lets the save pass the VIP gate that saveIsGatedByVipOrTrial tests.
        AccountPrefs.saveUserInfo(UserInfoData().apply { vipStatus = 2 })
        val activity = openShare("WATERMARK_IMAGE", redJpeg("album.jpg", 640, 480, 90))
        val image = activity.findViewById<android.widget.ImageView>(R.id.iv_image)
        idleUntil(5000) { image.drawable is android.graphics.drawable.BitmapDrawable }
        // The drawable's full bounds are mapped through the image matrix to find where the whole
        // photo is drawn.
        val shown = android.graphics.RectF(0f, 0f, image.drawable.intrinsicWidth.toFloat(), image.drawable.intrinsicHeight.toFloat())
        image.imageMatrix.mapRect(shown) // the whole photo fills the fitted frame
        // A 640 by 480 photo maps to exactly 0,0 to 320,240, the same as the view's own size, so
        // it is shown whole, scaled by half, without cropping or bars.
        assertEquals(android.graphics.Rect(0, 0, 320, 240), android.graphics.Rect().also { shown.round(it) })
        assertEquals(320 to 240, image.width to image.height)

        val saved = save(activity)
        // The last MediaStore insert is the gallery entry for the composed picture.
        val values = shadowOf(app.contentResolver).insertStatements.last().contentValues
        assertEquals("Pictures/" + app.getString(R.string.app_name), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // 640 is the source width, so the screen-to-picture scale is taken from the original
        // photo's width.
        assertTrue(carriesMark(activity, BitmapFactory.decodeFile(saved.path), 640))
    }

    @Test
    fun videoWithTemplateIsSavedWithTheMarkInItsFrames() {
        AccountPrefs.saveUserInfo(UserInfoData().apply { vipStatus = 2 })
        val clip = File(app.cacheDir, "recording.mp4")
        // A one-second red clip of 320 by 240 in yuv420p, made from ffmpeg's lavfi color source.
        ffmpeg("-f", "lavfi", "-i", "color=red:s=320x240:d=1", "-pix_fmt", "yuv420p", clip.path)
        // The shadow retriever only returns metadata registered for this data source, so the video
        // size is given here for the screen to read.
        val source = org.robolectric.shadows.util.DataSource.toDataSource(app, android.net.Uri.fromFile(clip))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        val activity = openShare("WATERMARK_VIDEO", clip)

        val saved = save(activity)
        assertEquals("video/mp4", shadowOf(app.contentResolver).insertStatements.last().contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        val frame = File(app.cacheDir, "frame.png")
        // Pulls the first frame of the saved video as a PNG so it can be checked like a picture.
        ffmpeg("-i", saved.path, "-frames:v", "1", frame.path)
        assertTrue(carriesMark(activity, BitmapFactory.decodeFile(frame.path), 320))
    }

    @Test
    fun saveIsGatedByVipOrTrial() {
        // Clears VIP status and turns the trial off, so the first save attempt is refused.
        AccountPrefs.clear()
        TrialProcessor.update(false, 0)
        val photo = redJpeg("gate.jpg", 10, 10, 90)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vm = ShareViewModel().apply { pageParams = SharePageParams().apply { title = "WATERMARK_IMAGE"; url = photo.path } }
        // A lambda, so each call reads the current number of inserts.
        val inserts = { shadowOf(app.contentResolver).insertStatements.size }
        vm.checkAndSave(activity, null, 0f, 0f) // refused: the VIP page opens
        idleUntil(2000) { shadowOf(app).peekNextStartedActivity()?.component?.className == BridgeWebActivity::class.java.name }
        assertEquals(0, inserts())

        // An active trial of 3600 leads to a dialog instead of the VIP page, and still nothing is
        // saved until it is answered.
        TrialProcessor.update(true, 3600)
        vm.checkAndSave(activity, null, 0f, 0f)
        idleUntil(2000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0, inserts())

        // With VIP status the same call saves directly: exactly one insert.
        AccountPrefs.saveUserInfo(UserInfoData().apply { vipStatus = 2 })
        vm.checkAndSave(activity, null, 0f, 0f)
        idleUntil(2000) { inserts() == 1 }
        assertEquals(1, inserts())
        // a JPEG photo is inserted as image/jpeg (MediaStore refuses "image/jpg") and the save toasts success
        assertEquals("image/jpeg", shadowOf(app.contentResolver).insertStatements.last().contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        idleUntil(2000) { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        // share as VIP on a host without WeChat: the helper's own check answers
        vm.checkAndShare(activity, null, 0f, 0f)
        // No WeChat package is installed in this test, so sharing stops at the helper's
        // not-installed toast.
        idleUntil(2000) { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == WxShareHelper.NOT_INSTALLED_MSG }
        assertEquals(WxShareHelper.NOT_INSTALLED_MSG, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun missingInputsFailThroughTheCallbacks() {
        var result: String? = null
        // Both paths point to files that do not exist.
        MediaHelper.addWaterMaskToFile(File(app.cacheDir, "none.png").path, File(app.cacheDir, "none.jpg").path,
            MediaHelper.createWaterMaskPosition(1, 1, 0f, 0f, 1f), false, "WATERMARK_IMAGE") { result = it }
        // A missing input is reported through the callback and does not throw.
        assertEquals("", result)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Moving a missing file to the gallery returns false instead of throwing.
        assertFalse(runBlocking { MStorage.moveToGalleryAndNotify(activity, File(app.cacheDir, "gone.png").path) })
        // A missing image reads as width 0.
        assertEquals(0, MediaHelper.getImageSize(File(app.cacheDir, "gone.png").path).width)
    }

    @Test
    fun unzippedFilesAreListedUnderTheDestination() {
        val zip = File(app.cacheDir, "pack.zip").apply {
            // A zip with one nested entry, a/b.txt, holding a single byte.
            ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry("a/b.txt")); it.write(1); it.closeEntry() }
        }
        val dest = File(app.filesDir, "unpacked").path
        var files: List<String>? = null
        // onSuccessful takes the downloaded file's path, unzips it under dest, and passes the list
        // of extracted paths to the storage callback.
        DownloadUnzipCallback(".zip", dest, MStorage.IStorageCallback { files = it }).onSuccessful(zip.path)
        idleUntil(2000) { files != null }
        // Each path is the destination, a separator, and the entry's own path inside the zip.
        assertEquals(listOf(dest + File.separator + "a/b.txt"), files)
        assertTrue(File(files!![0]).isFile)
    }

    @Test
    fun videoPlaysPausesAndSeeksThroughTheControls() {
        val params = SharePageParams().apply { title = "WATERMARK_VIDEO"; url = File(app.cacheDir, "clip.mp4").path }
        val intent = android.content.Intent(app, ShareActivity::class.java).putExtra("pageParams", params)
        val activity = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        // The VideoView is the first child of the video container. The file does not exist, and
        // playback is driven through the shadow instead.
        val video = activity.findViewById<android.view.ViewGroup>(R.id.fl_video_container).getChildAt(0) as android.widget.VideoView
        val shadow = shadowOf(video).apply { setDuration(10_000) }
        // Calling the prepared listener by hand stands for the player becoming ready. The screen
        // starts playback then, which sets the play button's selected state.
        shadow.onPreparedListener.onPrepared(android.media.MediaPlayer())
        val button = activity.findViewById<android.view.View>(R.id.iv_video_play_pause)
        assertTrue(video.isPlaying && button.isSelected)
        assertEquals("00:10", activity.findViewById<android.widget.TextView>(R.id.tv_video_total_time).text.toString())
        button.tap()
        // Both the player and the button state switch off together, and the second tap switches
        // them back on.
        assertFalse(video.isPlaying || button.isSelected)
        button.tap()
        assertTrue(video.isPlaying && button.isSelected)
        val bar = activity.findViewById<android.widget.SeekBar>(R.id.sb_video)
        bar.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, null) // a user move: percent of the 10 s
        assertTrue(bar.progress > 0)
        // Progress is a percentage of the 10 000 ms duration, so each step is 100 ms. For example,
        // progress 1 seeks to 100 ms.
        assertEquals(bar.progress * 100, video.currentPosition)
    }

    @Test
    fun emptyVideoPathToastsTheLoadFailure() {
        val params = SharePageParams().apply { title = "WATERMARK_VIDEO"; url = "" }
        val intent = android.content.Intent(app, ShareActivity::class.java).putExtra("pageParams", params)
        // Only setup() is needed: an empty path is rejected while the screen starts, with the
        // load-failure toast.
        Robolectric.buildActivity(ShareActivity::class.java, intent).setup()
        assertEquals(app.getString(R.string.video_load_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun templateChangedInTheChooserAndEditedComesBackToTheShareScreen() {
        val photo = redJpeg("tpl.jpg", 40, 30, 90)
        val params = SharePageParams().apply { title = "WATERMARK_IMAGE"; url = photo.path }
        val intent = android.content.Intent(app, ShareActivity::class.java).putExtra("pageParams", params)
        val activity = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        val vm = androidx.lifecycle.ViewModelProvider(activity)[ShareViewModel::class.java]
        val container = activity.findViewById<android.view.ViewGroup>(R.id.fl_template_container)
        // Opens the template chooser, which is shown as a DialogFragment under the tag
        // TemplateListDialog.
        activity.findViewById<android.view.View>(R.id.ll_add_template).tap()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("TemplateListDialog") as androidx.fragment.app.DialogFragment
        // The ViewPager2's first child is its inner RecyclerView. From the first page, the
        // thumbnail list is taken.
        val rv = (dialog.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp_templates).getChildAt(0) as androidx.recyclerview.widget.RecyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_thumbnails)
        // The inner list gets a size and a layout here, because holders for its positions do not
        // exist until it has been laid out.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        // Picks the second thumbnail of the first page.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.vg_thumbnail_root).tap()
        shadowOf(Looper.getMainLooper()).idle()
        // The screen's ViewModel now holds the picked template, and the container shows just that
        // one template.
        val picked = vm.templateData!!
        assertEquals(TemplateType.NORMAL2, picked.type)
        assertEquals(1, container.childCount)

        val shown = container.getChildAt(0)
        shown.tap() // the template view opens the editor with it
        // Tapping the shown template starts EditTemplateActivity. The intent is taken from the
        // shadow so the editor can be built with it.
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(EditTemplateActivity::class.java.name, edit.component!!.className)
        // The editor is built from the very intent that was started, so it receives the template
        // that was passed to it.
        val editor = Robolectric.buildActivity(EditTemplateActivity::class.java, edit).setup().get()
        editor.findViewById<android.view.View>(R.id.tv_big_size).tap()
        // tv_big_size picks the big size, and saving sends the edit back to the share screen's
        // ViewModel.
        editor.findViewById<android.view.View>(R.id.btn_save).tap()
        shadowOf(Looper.getMainLooper()).idle()
        // The type is kept and the big size comes back as a scale of 1.4.
        assertEquals(TemplateType.NORMAL2 to 1.4f, vm.templateData!!.type to vm.templateData!!.scale)
        assertTrue(container.childCount == 1 && container.getChildAt(0) !== shown) // redrawn with the edit
    }

    @Test
    fun shareToWeChatSendsTheImageAndSendsAnOversizeImageAsAFile() {
        AccountPrefs.saveUserInfo(UserInfoData().apply { vipStatus = 2 })
        // WeChat installed on the host, signed as the SDK expects (its own certificate, read from the SDK class)
        val cert = Regex("308202eb[0-9a-f]+").find(String(com.tencent.mm.opensdk.openapi.IWXAPI::class.java
            .getResourceAsStream("WXApiImplComm.class")!!.readBytes(), Charsets.ISO_8859_1))!!.value
        // Installs a fake package with the SDK version metadata and the certificate taken from the
        // SDK class, so the SDK treats WeChat as installed and valid.
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.tencent.mm"; applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.tencent.mm"
                metaData = android.os.Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 654314752) } } // a current WeChat
            @Suppress("DEPRECATION") signatures = arrayOf(android.content.pm.Signature(cert))
        })
        // Resets the cached registration state in wechat.pay, so the SDK registers with this
        // test's application.
        wechat.pay.registered = false; wechat.pay.api = null // the SDK is registered afresh for this test's application
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Starts a share of the given file as VIP and gives back the extras of the started
        // activity, or null when the too-large toast appears instead.
        fun share(file: File): android.os.Bundle? {
            ShareViewModel().apply { pageParams = SharePageParams().apply { title = "WATERMARK_IMAGE"; url = file.path } }
                .checkAndShare(activity, null, 0f, 0f)
            var wx: android.content.Intent? = null // WeChat started, or the file refused as too large
            // nextStartedActivity removes the intent it returns, so it is kept in wx at the moment
            // it is read.
            idleUntil(2000) { shadowOf(app).nextStartedActivity.also { wx = it } != null ||
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == WxShareHelper.FILE_TOO_LARGE_MSG }
            return wx?.extras
        }
        val photo = redJpeg("wx.jpg", 200, 100, 90)
        // Rebuilds the SDK request from the extras of the started intent, to see what was sent.
        val sent = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req(share(photo)!!)
        // a current WeChat reads the picture through the app's FileProvider
        assertEquals("content://com.syderia.camera.fileprovider/cache/wx.jpg", (sent.message.mediaObject as com.tencent.mm.opensdk.modelmsg.WXImageObject).imagePath)
        // The image is sent with a non-empty thumbnail.
        assertTrue(sent.message.thumbData.isNotEmpty())
        // setLength makes a 30 000 000-byte file without writing any data. This size is sent as a
        // file object titled with the file name, not as an image.
        val big = File(app.cacheDir, "big.jpg").apply { java.io.RandomAccessFile(this, "rw").use { it.setLength(30_000_000) } }
        val file = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req(share(big)!!).message
        assertEquals("content://com.syderia.camera.fileprovider/cache/big.jpg" to "big.jpg", (file.mediaObject as com.tencent.mm.opensdk.modelmsg.WXFileObject).filePath to file.title)
        java.io.RandomAccessFile(big, "rw").use { it.setLength(WxShareHelper.MAX_FILE_SIZE.toLong()) } // at the limit: refused
        // At MAX_FILE_SIZE no activity starts, so share gives null and the too-large toast is
        // shown.
        assertEquals(null, share(big))
        assertEquals(WxShareHelper.FILE_TOO_LARGE_MSG, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        big.delete()
        // Resets the registration again, so later tests do not reuse this test's SDK instance.
        wechat.pay.registered = false; wechat.pay.api = null
    }
}

/** The trial gate needs the one server stand-in, so it runs in the default sandbox as the other server tests do (a second
 * sandbox would start a second server and repoint the process-wide server address). */
@RunWith(RobolectricTestRunner::class)
class ShareTrialGateTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The one process-wide server shared by all server tests, as the class comment explains.
     */
    private val server = TestServer.server

    @Test
    fun trialOnOfferLetsTheSaveThroughItsFreeTrialButton() {
        AccountPrefs.clear() // no VIP
        // Clears stored trial info, so the trial dialog is what the save button leads to.
        TrialProcessor.clearTrialInfo()
        // the server's home config offers a trial, and the app holds that config
        server.setHome(File(app.cacheDir, "trial_home.json").apply { writeText("{\"trialMode\": true, \"trialTime\": 3600}") }.path)
        // The config is also put into the app's store directly, so the share screen sees the trial
        // offer without waiting for a fetch.
        HomeInfoStore.setHomeInfo(HomeInfoData(trialMode = true, trialTime = 3600))
        val photo = redJpeg("trial.jpg", 10, 10, 90)
        val params = SharePageParams().apply { title = "WATERMARK_IMAGE"; url = photo.path }
        val activity = Robolectric.buildActivity(ShareActivity::class.java, android.content.Intent(app, ShareActivity::class.java).putExtra("pageParams", params)).setup().get()
        // Inserts are counted from here, because earlier saves in the same process may already be
        // recorded.
        val inserts = shadowOf(app.contentResolver).insertStatements.size
        activity.findViewById<android.view.View>(R.id.ll_save).tap()
        idleUntil(2000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog is shown and the insert count is unchanged, so the save waits for the user's
        // answer.
        assertEquals(inserts, shadowOf(app.contentResolver).insertStatements.size) // nothing saved before the answer
        // The positive button must read 免费试用. Tapping it starts the trial and lets the save go
        // ahead.
        dialog.findViewById<android.widget.TextView>(R.id.tv_positive_button).apply { assertEquals("免费试用", text.toString()) }.tap()
        idleUntil(2000) { shadowOf(app.contentResolver).insertStatements.size > inserts }
        // Cleanup runs before the final assertions, so the shared server is back on its default
        // home config even if an assertion fails.
        HomeInfoStore.setHomeInfo(null) // drops the cached config; the trial keys go with this test's preferences
        server.setHome(AppServer.DEFAULT_HOME)
        assertEquals(inserts + 1, shadowOf(app.contentResolver).insertStatements.size)
        // The feature auth request made during the save carried a trialmode header of "true".
        assertEquals("true", server.requests().last { it.path == "/app/feature/auth" }.headers["trialmode"])
    }
}
