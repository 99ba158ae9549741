package com.ff.tool.camera

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import app.widget.CameraController
import cytatro.CameraHandle
import cytatro.CameraRenderer

/**
 * The camera preview: an ES 2.0 GLSurfaceView drawing on demand through CameraRenderer, which
 * feeds its SurfaceTexture to the CameraController (opened once the surface has a size) and each
 * frame to the recorder and the CameraHandle.
 *
 * Its callers name the lifecycle the other way round: HomeFragment calls onPause() right after
 * adding the view and onResume() when it is destroyed, and the debug screen's "open" button
 * calls onPause(). So here onPause() starts the preview and onResume() stops it and releases the
 * camera.
 */
class FFCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs) {
    val cameraController = CameraController(context)
    private val renderer: CameraRenderer

    init {
        setEGLContextClientVersion(2)
        renderer = CameraRenderer(context, this, cameraController)
        setRenderer(renderer)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun setCameraHandle(handle: CameraHandle) {
        handle.cameraController = cameraController
        renderer.setCameraHandle(handle)
    }

    /** Starts (or restarts) the preview. */
    override fun onPause() {
        super.onResume()
    }

    /** Stops the preview: camera, recording and GL filters are released. */
    override fun onResume() {
        queueEvent { renderer.onPause() }
        super.onPause()
    }
}
