/*
 * Bridges camera controls, video recording and still capture to one listener, with each result or
 * error reported together with the current cameraController. takePhoto only records a rotation and
 * raises captureRequested, while readPixels does the capture itself when given a GL context and
 * the surface size. readPixels copies the framebuffer on the calling thread, then builds, flips,
 * rotates and saves the JPEG on a background thread. The renderer's watermark is reset after each
 * saved photo and after each stopped recording.
 */
package cytatro

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.util.Log
import com.ff.tool.camera.listener.CameraHandleListener
import com.ff.tool.camera.listener.VideoCaptureCallback
import com.lib.base.util.FileUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.opengles.GL10
import recorder.VideoRecorder
import app.widget.CameraController
import telrinix.ThreadUtils
import dravetra.BitmapUtils
import dravetra.DateUtils

class CameraHandle(val listener: CameraHandleListener) {
    /**
     * Raised by takePhoto; nothing in this class reads or clears it.
     */
    @Volatile
    var captureRequested = false
    /**
     * Degrees last passed to takePhoto, read later by readPixels to turn the saved image.
     */
    var rotation = 0f
    /**
     * Set only by startRecord and stopRecord, so outside code can read it but not change it.
     */
    var recording = false
        private set

    var cameraController: CameraController? = null
    var renderer: PreviewRenderer? = null
    var recorder: VideoRecorder? = null

        set(value) {
            // Assigning a recorder also installs its callback, so each new recorder reports back
            // through the same listener.
            field = value
            recorder?.callback = (object :VideoCaptureCallback {
                override fun fail(error: String) {
                    listener.onRecordError(error, cameraController)
                }

                override fun onCaptured(outPath: String?) {
                    // A null output path is still reported as an error, with an empty message.
                    outPath?.let {
                        listener.onRecordCompleted(it, cameraController)
                    } ?: run {
                        listener.onRecordError("", cameraController)
                    }
                }
            })
        }

    /**
     * Rotation is written before the volatile flag, so a thread that reads captureRequested as true
     * also sees this rotation.
     */
    fun takePhoto(rotation: Float) {
        this.rotation = rotation
        captureRequested = true
    }

    fun startRecord(outPath: String, rotation: Float) {
        // If prepare throws, the error is printed and recording stays false, so release will not
        // try to stop it.
        try {
            recorder?.prepare(1f, outPath, rotation)
            recording = true
        } catch (e: Throwable) {
            e.printStackTrace()
            recording = false
        }
    }

    fun stopRecord() {
        // The flag is cleared before stop is called, so isRecording is already false while the
        // recorder shuts down.
        recording = false
        recorder?.stop()
        renderer?.resetWatermark()
    }


    /** True while a video is being recorded (callers keep the watermark still meanwhile). */
    fun isRecording() = recording

    fun setTorchEnabled(enabled: Boolean) {
        cameraController?.setTorchEnabled(enabled)
    }

    fun switchCamera() {
        cameraController?.switchCamera()
    }

    fun release() {
        // Only an active recording is stopped; the renderer and camera are left alone.
        if (recording) stopRecord()
    }

    fun readPixels(gl: GL10?, context: Context, width: Int, height: Int) {
        Log.d("CameraRenderer", "readPixels: ")
        val byteBuffer: ByteBuffer
        // Four bytes per RGBA pixel, so a 1080 by 1920 surface needs 8,294,400 bytes.
        val size = width * height * 4
        try {
            byteBuffer = ByteBuffer.allocateDirect(size)
            byteBuffer.order(ByteOrder.nativeOrder())
            // This runs on the caller's thread, which must own the GL context; only the buffer is
            // passed to the worker.
            gl!!.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer)
            // Decoding, rotating and writing the file run off the GL thread, and their errors go
            // to onCaptureError.
            ThreadUtils.executeAsync {
                try {
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    bitmap.copyPixelsFromBuffer(byteBuffer)
                    // glReadPixels delivers rows bottom-up, so flip vertically
                    val matrix = Matrix()
                    matrix.postScale(1f, -1f)
                    // The rotation applies after the flip, by 360 - rotation degrees. A rotation of
                    // 90 gives 270.
                    matrix.postRotate(360 - rotation)
                    // The flip and rotation are applied in one pass; with 90 or 270 degrees the
                    // result has width and height swapped.
                    val rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
                    bitmap.recycle()

                    // Photos are saved with the .jpg suffix.
                    val out = getOutputPath(false, context)
                    FileUtils.writeFile(out, BitmapUtils.toBytes(rotated))
                    rotated.recycle()
                    renderer?.resetWatermark()
                    listener.onCaptureCompleted(out, cameraController)
                } catch (e: Throwable) {
                    listener.onCaptureError(e.toString(), cameraController)
                }
            }
        } catch (e: Throwable) {
            listener.onCaptureError(e.toString(), cameraController)
        }
    }


    fun getOutputPath(isVideo: Boolean, context: Context): String {
        // Files go in a glrecorder folder under the app cache, which is created first if missing.
        val dir: String = context.cacheDir.absolutePath + "/glrecorder/"
        FileUtils.createDir(dir)
        val suffix = if (isVideo) ".mp4" else ".jpg"
        // The name is the current time to the second plus the suffix.
        return dir + DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + suffix
    }

    fun updateWatermarkPosition(x: Float, y: Float) {
        renderer?.setWatermarkOffset(x, y)
    }

    fun setEnabledOption(enabled: Boolean) {
        cameraController?.setEnabledOption(enabled)
    }

    fun refreshCamera() {
        cameraController?.refreshCamera()
    }

    fun setWatermarkBitmap(bitmap: Bitmap?) {
        // A null bitmap is ignored, so the current watermark stays in place.
        if (bitmap == null) return
        renderer?.setWatermark(bitmap)
    }
}
