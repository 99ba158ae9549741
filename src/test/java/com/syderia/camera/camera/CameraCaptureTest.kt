/*
 * Checks capture and recording end to end through CameraHandle. FFCameraView and CameraRenderer
 * share a CameraController with the handle, the renderer reads frames through GL10, and results
 * come back through a CameraHandleListener. Robolectric shadows supply the camera, the microphone
 * through ShadowAudioRecord, and the main looper, while a proxy GL10 returns a fixed opaque frame.
 * Photo and recording work finish off the test thread, so each test waits on the listener's latch
 * before reading the reported path or error.
 */
package com.syderia.camera.camera

import android.content.Context
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.opengl.GLSurfaceView
import android.os.Looper
import app.widget.CameraController
import com.ff.tool.camera.FFCameraView
import com.ff.tool.camera.listener.CameraHandleListener
import cytatro.CameraHandle
import cytatro.CameraRenderer
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraCaptureTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Any of the four callbacks stores its path or error and releases the single-count latch; a
     * test tells success from failure by which field is set.
     */
    private class Results : CameraHandleListener {
        val done = CountDownLatch(1)
        var path: String? = null
        var error: String? = null
        override fun onCaptureCompleted(path: String, cameraController: CameraController?) { this.path = path; done.countDown() }
        override fun onCaptureError(error: String, cameraController: CameraController?) { this.error = error; done.countDown() }
        override fun onRecordCompleted(path: String, cameraController: CameraController?) { this.path = path; done.countDown() }
        override fun onRecordError(error: String, cameraController: CameraController?) { this.error = error; done.countDown() }
    }

    /** GL10 whose glReadPixels fills the frame with opaque pixels; every other call does nothing. */
    private val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, m, args ->
        if (m.name == "glReadPixels") {
            // In glReadPixels(x, y, width, height, format, type, pixels), the buffer is the
            // argument at index 6.
            val buffer = args[6] as ByteBuffer
            // Like the native call: absolute writes, the position stays where it was.
            for (i in 0 until buffer.capacity() step 4) buffer.putInt(i, 0xFF0000FF.toInt())
        }
        null
    } as GL10

    @Test
    fun viewHandsItsControllerToTheHandle() {
        val handle = CameraHandle(Results())
        val view = FFCameraView(context)
        // Setting the handle on the view gives the handle the view's own controller instance.
        view.setCameraHandle(handle)
        assertSame(view.cameraController, handle.cameraController)
    }

    @Test
    fun photoFromFrameIsWrittenRotatedAndReported() {
        // A back camera with flash is registered so the controller has a camera to open.
        val cc = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(cc).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", cc)
        val controller = CameraController(context)
        val renderer = CameraRenderer(context, GLSurfaceView(context), controller)
        val results = Results()
        val handle = CameraHandle(results)
        renderer.setCameraHandle(handle)
        // The surface is 40 by 20; idling the main looper lets the camera open callbacks run
        // before isCameraOpen is checked.
        renderer.onSurfaceCreated(gl, null)
        renderer.onSurfaceChanged(gl, 40, 20)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.isCameraOpen())

        // takePhoto only arms a capture. The next onDrawFrame reads the frame through
        // glReadPixels, and the result is awaited for up to 10 s.
        handle.takePhoto(90f)
        renderer.onDrawFrame(gl)
        assertTrue(results.done.await(10, TimeUnit.SECONDS))
        assertEquals(null, results.error)
        assertTrue(results.path!!.endsWith(".jpg"))
        val bytes = File(results.path!!).readBytes()
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The 40 by 20 surface, rotated by 90 degrees, yields a JPEG that is 20 wide and 40 high.
        assertEquals(20, bitmap.width)
        assertEquals(40, bitmap.height)
    }

    @Test
    fun recordStartAndStopReachTheRecorderAndReportTheFile() {
        // A microphone delivering a buffer every 10 ms.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Every read returns the full requested size, so the audio track always receives data.
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(10)
                return size
            }
        })
        val renderer = CameraRenderer(context, GLSurfaceView(context), CameraController(context))
        val results = Results()
        val handle = CameraHandle(results)
        renderer.onSurfaceCreated(gl, null)
        renderer.onSurfaceChanged(gl, 40, 20)
        // Here the handle is set after the surface size, the reverse of the photo test.
        renderer.setCameraHandle(handle)
        // The path is kept so it can be compared with the one the listener reports.
        val path = handle.getOutputPath(true, context)
        handle.startRecord(path, 90f)
        assertTrue(handle.isRecording())
        // The 200 ms pause lets audio buffers flow before a single frame is drawn and recording
        // stops; the file must then be non-empty.
        Thread.sleep(200)
        renderer.onDrawFrame(gl)
        handle.stopRecord()
        assertTrue(results.done.await(10, TimeUnit.SECONDS))
        assertEquals(null, results.error)
        assertEquals(path, results.path)
        assertTrue(File(path).length() > 0)
    }

    @Test
    fun stopBeforeTheMuxerStartsReportsFailureAndEndsTheCodecThread() {
        // A microphone with no sound yet: the muxer waits for the audio track and never starts.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(10)
                return 0
            }
        })
        val renderer = CameraRenderer(context, GLSurfaceView(context), CameraController(context))
        val results = Results()
        val handle = CameraHandle(results)
        renderer.onSurfaceCreated(gl, null)
        renderer.setCameraHandle(handle)
        // Threads are snapshotted before the start so the new VideoCodec thread can be singled
        // out; single fails if none or several appear.
        val before = Thread.getAllStackTraces().keys
        handle.startRecord(handle.getOutputPath(true, context), 0f)
        val codec = Thread.getAllStackTraces().keys.single { it.name == "VideoCodec" && it !in before }
        handle.stopRecord()
        assertTrue(results.done.await(10, TimeUnit.SECONDS))
        // The latch was released but the path is still null, so an error callback fired.
        assertEquals(null, results.path)
        // After the stop, the codec thread must exit within 2 s.
        codec.join(2000)
        assertFalse(codec.isAlive)
    }
}
