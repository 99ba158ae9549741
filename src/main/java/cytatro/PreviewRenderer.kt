/*
 * Renders camera frames by sending the SurfaceTexture's external texture through a chain of
 * filters on the GL thread. setup must run first with a current GL context: it creates the
 * texture, the SurfaceTexture fed by it and all three filters. Each new camera frame calls
 * onFrameAvailable, which asks the GLSurfaceView to render, and drawFrame then passes the frame
 * through the camera filter, the watermark if a bitmap is set, and the passthrough filter to the
 * screen.
 */
package cytatro

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.ff.tool.camera.DrawerStatus
import javax.microedition.khronos.opengles.GL10
import bratavik.CameraFilter
import bratavik.PassthroughFilter
import bratavik.BitmapOverlayFilter

class PreviewRenderer(val glSurfaceView: GLSurfaceView) :SurfaceTexture.OnFrameAvailableListener {
    @JvmField
    var watermarkFilter: BitmapOverlayFilter? = null
    @JvmField
    var surfaceTexture: SurfaceTexture? = null
    @JvmField
    var passthroughFilter: PassthroughFilter? = null
    @JvmField
    var cameraFilter: CameraFilter? = null
    var drawerStatus: DrawerStatus = DrawerStatus.NORMAL
    /**
     * Holds the one texture name created in setup and used by the SurfaceTexture.
     */
    @JvmField
    val textureIds = IntArray(1)
    @JvmField
    val transformMatrix = FloatArray(16)

    /**
     * Zero until setup has created the SurfaceTexture.
     */
    val timestamp: Long
         get() = this.surfaceTexture?.timestamp ?: 0

    fun setWatermark(bitmap: Bitmap) {
        watermarkFilter?.setBitmap(bitmap)
    }

    fun releaseFilters() {
        cameraFilter?.release()
        passthroughFilter?.release()
        watermarkFilter?.release()
    }

    /**
     * All three filters receive the same size, so they must be created by setup before this is
     * called.
     */
    fun onSizeChanged(width: Int, height: Int) {
        passthroughFilter?.onSurfaceChanged(width, height)
        cameraFilter?.onSurfaceChanged(width, height)
        watermarkFilter?.onSurfaceChanged(width, height)
    }

    fun drawFrame(gl: GL10?): Int {
        var textureId = textureIds[0]
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // Latches the newest camera frame into the texture; like the other !! calls here, this
        // needs setup first.
        surfaceTexture!!.updateTexImage()
        this.surfaceTexture!!.getTransformMatrix(transformMatrix)
        // The SurfaceTexture's transform goes to the camera filter so it can map the frame's
        // texture coordinates.
        cameraFilter!!.setMatrix(transformMatrix)
        textureId = cameraFilter!!.draw(textureId)
        // The watermark pass is skipped until a bitmap has been set, so the camera filter's output
        // goes straight to passthrough.
        if (watermarkFilter != null && watermarkFilter!!.bitmapSet) {
            textureId = watermarkFilter!!.draw(textureId)
        }
        passthroughFilter!!.draw(textureId)
        // Returns the texture that was drawn to the screen, which includes the watermark when that
        // pass ran.
        return textureId
    }

    fun setWatermarkOffset(offsetX: Float, offsetY: Float) {
        watermarkFilter?.setViewportOffset(offsetX, offsetY)
    }
/**
 * Called by the owning handle after a photo is saved and after recording stops.
 */
fun resetWatermark() {
    watermarkFilter?.reset()
}

    fun setup(context: Context) {
        GLES20.glGenTextures(textureIds.size, textureIds, 0)
        surfaceTexture = SurfaceTexture(textureIds[0])
        surfaceTexture!!.setOnFrameAvailableListener(this)
        cameraFilter = CameraFilter(context)
        passthroughFilter = PassthroughFilter(context)
        watermarkFilter = BitmapOverlayFilter(context)
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // Only asks for a redraw here; the frame is latched later in drawFrame on the GL thread.
        glSurfaceView.requestRender()
    }
}
