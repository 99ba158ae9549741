package com.syderia.camera.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import app.config.AppContext
import com.blankj.utilcode.util.Utils
import com.syderia.camera.R
import com.syderia.camera.core.storage.DownloadUnzipCallback
import com.syderia.camera.core.storage.MStorage
import com.syderia.camera.core.utils.MediaHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareSaveFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContext.setApplication(app)
        Utils.init(app)
    }

    private fun solid(w: Int, h: Int, color: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    private fun waitMain(done: () -> Boolean) {
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
    }

    @Test
    fun photoWithTemplateIsMergedAndSavedToPicturesFolder() {
        val photo = File(app.cacheDir, "photo.jpg").apply {
            writeBytes(ByteArrayOutputStream().also { solid(100, 80, Color.RED).compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray())
        }
        val mark = File(app.cacheDir, "water_1.png").path
        runBlocking { MStorage.saveBitmap(solid(20, 10, Color.BLUE), mark) }
        var merged = ""
        MediaHelper.addWaterMaskToFile(mark, photo.path, MediaHelper.createWaterMaskPosition(20, 10, 30f, 40f, 1f), false, "WATERMARK_IMAGE") { merged = it }
        assertTrue(merged, merged.endsWith(".png"))

        val resolver = app.contentResolver
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(runBlocking { MStorage.moveToGalleryAndNotify(activity, merged) })

        val values = shadowOf(resolver).insertStatements.last().contentValues
        assertEquals("Pictures/" + app.getString(R.string.app_name), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        val saved = File(merged).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(Color.BLUE, saved.getPixel(35, 45))
        saved.getPixel(5, 5).let { assertTrue(Color.red(it) > 240 && Color.blue(it) < 16) } // the photo, JPEG-rounded
    }

    @Test
    fun missingInputsFailThroughTheCallbacks() {
        var result: String? = null
        MediaHelper.addWaterMaskToFile(File(app.cacheDir, "none.png").path, File(app.cacheDir, "none.jpg").path,
            MediaHelper.createWaterMaskPosition(1, 1, 0f, 0f, 1f), false, "WATERMARK_IMAGE") { result = it }
        assertEquals("", result)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertFalse(runBlocking { MStorage.moveToGalleryAndNotify(activity, File(app.cacheDir, "gone.png").path) })
        assertEquals(0, MediaHelper.getImageSize(File(app.cacheDir, "gone.png").path).width)
    }

    @Test
    fun unzippedFilesAreListedUnderTheDestination() {
        val zip = File(app.cacheDir, "pack.zip").apply {
            ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry("a/b.txt")); it.write(1); it.closeEntry() }
        }
        val dest = File(app.filesDir, "unpacked").path
        var files: List<String>? = null
        DownloadUnzipCallback(".zip", dest, MStorage.IStorageCallback { files = it }).onSuccessful(zip.path)
        waitMain { files != null }
        assertEquals(listOf(dest + File.separator + "a/b.txt"), files)
        assertTrue(File(files!![0]).isFile)
    }
}
