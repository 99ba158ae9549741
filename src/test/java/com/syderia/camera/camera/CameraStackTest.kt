/*
 * Checks CameraController, CameraSettings and two bratavik filters against Robolectric's camera2
 * shadows. openedController registers three cameras at FULL hardware level, gives the controller a
 * SurfaceTexture and a surface size, and idles the main looper so the open and session callbacks
 * complete. Tests then read the chosen camera id and the current preview CaptureRequest.
 * CameraSettings is fed characteristics directly, so zoom steps and crop maths are checked without
 * opening a camera.
 */
package com.syderia.camera.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.shader.CameraSettings
import app.widget.CameraController
import bratavik.BitmapOverlayFilter
import bratavik.RotationFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraStackTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds shadow characteristics with the given facing and flash availability at FULL hardware
     * level.
     */
    private fun characteristics(facing: Int, flash: Boolean): CameraCharacteristics {
        val cc = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(cc).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash)
        shadowOf(cc).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        return cc
    }

    /** Back camera without flash, front camera, back camera with flash; preview opened at 1920x1080. */
    private fun openedController(): CameraController {
        val manager = shadowOf(context.getSystemService(CameraManager::class.java))
        manager.addCamera("0", characteristics(CameraCharacteristics.LENS_FACING_BACK, false))
        manager.addCamera("1", characteristics(CameraCharacteristics.LENS_FACING_FRONT, false))
        manager.addCamera("2", characteristics(CameraCharacteristics.LENS_FACING_BACK, true))
        val controller = CameraController(context)
        // The surface size goes in as width 1080 and height 1920; idling the looper runs the open
        // and session configuration.
        controller.setSurfaceTexture(SurfaceTexture(0))
        controller.onSurfaceSizeChanged(1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    @Test
    fun opensBackCameraWithFlashAndStartsPreview() {
        val controller = openedController()
        assertTrue(controller.isCameraOpen())
        // Of the two back cameras, the one with flash, id 2, is chosen.
        assertEquals("2", controller.openCameraId())
        // onConfigured applied the settings to the preview request: torch off, continuous focus.
        val request = controller.previewRequest()!!
        assertEquals(CaptureRequest.FLASH_MODE_OFF, request.get(CaptureRequest.FLASH_MODE))
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, request.get(CaptureRequest.CONTROL_AF_MODE))
        // A new surface size rebuilds the session (new request); the same size again does not.
        controller.applySurfaceSize(1280, 720)
        shadowOf(Looper.getMainLooper()).idle()
        val rebuilt = controller.previewRequest()
        assertNotSame(request, rebuilt)
        controller.applySurfaceSize(1280, 720)
        assertSame(rebuilt, controller.previewRequest())
    }

    @Test
    fun switchCameraReopensFrontThenBack() {
        val controller = openedController()
        // Switching moves to front camera 1 and then back to 2, so returning keeps the camera with
        // flash.
        controller.switchCamera()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", controller.openCameraId())
        controller.switchCamera()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", controller.openCameraId())
    }

    @Test
    fun torchTurnsOnAndOffInPreviewRequest() {
        val controller = openedController()
        // The torch changes FLASH_MODE in the preview request at once, without idling the looper.
        controller.setTorchEnabled(true)
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, controller.previewRequest()!!.get(CaptureRequest.FLASH_MODE))
        controller.setTorchEnabled(false)
        assertEquals(CaptureRequest.FLASH_MODE_OFF, controller.previewRequest()!!.get(CaptureRequest.FLASH_MODE))
    }

    @Test
    fun zoomStepsAndCropRegion() {
        val cc = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(cc).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
        shadowOf(cc).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
        val settings = CameraSettings()
        settings.applyCharacteristics(cc)
        assertTrue(settings.isZoomSupported())
        // Thirty steps up clamp at 100, and one step down gives 96, so a step is 4 levels. At
        // level 100 the crop is the active array divided by the maximum zoom of 4, which is 1000
        // by 750, centred in 4000 by 3000: left (4000-1000)/2 = 1500, top (3000-750)/2 = 1125.
        repeat(30) { settings.stepZoom(true) }
        assertEquals(100, settings.zoomLevel)
        assertEquals(Rect(1500, 1125, 2500, 1875), settings.getCropRegion())
        settings.stepZoom(false)
        assertEquals(96, settings.zoomLevel)
        // The excluded vivo model never crops.
        ShadowBuild.setBrand("vivo")
        ShadowBuild.setModel("V1965A")
        assertFalse(settings.isZoomSupported())
    }

    @Test
    fun rotationFilterSwapsSizeForQuarterTurns() {
        val filter = RotationFilter(context)
        // The rotation is set before the size change; a quarter turn swaps 1080 by 1920 into width
        // 1920 and height 1080.
        filter.setRotation(90f)
        filter.onSurfaceChanged(1080, 1920)
        assertEquals(1920, filter.width)
        assertEquals(1080, filter.height)
    }

    @Test
    fun watermarkResetDropsBitmap() {
        val filter = BitmapOverlayFilter(context)
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        filter.setBitmap(bitmap)
        assertTrue(filter.bitmapSet)
        // reset clears bitmapSet and recycles the caller's bitmap, so a bitmap handed to the
        // filter must not be used again afterwards.
        filter.reset()
        assertFalse(filter.bitmapSet)
        assertTrue(bitmap.isRecycled)
    }
}
