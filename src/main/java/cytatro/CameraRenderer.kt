/*
 * Drives a GLSurfaceView renderer that draws camera frames through a preview helper, passes each
 * drawn texture to a video recorder, and serves one-shot pixel captures requested through a
 * CameraHandle. On the GL thread, onSurfaceCreated builds the recorder with the current EGL
 * context, and size changes fan out to the helper, the controller and the recorder.
 * setCameraHandle links the handle to whichever recorder exists at that moment, and
 * onSurfaceCreated re-links it later.
 */
package cytatro

import android.content.Context
import android.opengl.EGL14
import android.opengl.GLSurfaceView
import app.widget.CameraController
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import recorder.VideoRecorder

class CameraRenderer(
  private val context: Context,
  surfaceView: GLSurfaceView,
  private val cameraController: CameraController
) : GLSurfaceView.Renderer {
  /**
   * Supplies the SurfaceTexture given to the camera controller, plus the texture id and timestamp
   * that each frame passes to the recorder.
   */
  private val surfaceHelper = PreviewRenderer(surfaceView)

  private var recorder: VideoRecorder? = null
  private var cameraHandle: CameraHandle? = null

  /**
   * Holds the last size from onSurfaceChanged and stays 0 until then. Pixel captures read this
   * size.
   */
  private var width: Int = 0
  private var height: Int = 0

  override fun onDrawFrame(gl: GL10?) {
    val textureId = surfaceHelper.drawFrame(gl)
    // recorder is assigned in onSurfaceCreated, which GLSurfaceView calls before the first
    // onDrawFrame.
    recorder!!.onFrame(textureId, surfaceHelper.timestamp)

    cameraHandle?.run {
      if (captureRequested) {
        // Clearing the flag before reading means each request produces one capture, not one
        // capture per frame.
        captureRequested = false
        readPixels(gl, context, width, height)
      }
    }
  }

  override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
    this.width = width
    this.height = height

    surfaceHelper.onSizeChanged(width, height)
    cameraController.onSurfaceSizeChanged(width, height)

    recorder?.setSize(width, height)
  }

  override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
    surfaceHelper.setup(context)
    cameraController.setSurfaceTexture(surfaceHelper.surfaceTexture)

    // Read here because this callback runs on the GL thread with the renderer's context current.
    val ctx = EGL14.eglGetCurrentContext()

    recorder = VideoRecorder(context, 1080, 1920, ctx)

    // A handle set earlier holds the previous or null recorder, so this links it to the new one.
    cameraHandle?.recorder = recorder
  }

  fun onPause() {
    cameraController.release()
    surfaceHelper.releaseFilters()
    // Stops a running recording, which would otherwise keep encoder, muxer and microphone going.
    cameraHandle?.release()
  }

  fun onStop() {
    cameraController.release()
  }

  fun setCameraHandle(handle: CameraHandle) {
    cameraHandle = handle
    // This is null when the surface has not been created yet; onSurfaceCreated fills it in later.
    handle.recorder = recorder
    handle.renderer = surfaceHelper
  }
}
