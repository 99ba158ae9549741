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
 * onResume() starts the preview; onPause() stops it and releases the camera.
 */
class FFCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs) {
    val cameraController = CameraController(context)
    /** Driven by the GL thread; tests call its surface/frame callbacks directly (under Robolectric the GL thread gets no surface). */
    val renderer: CameraRenderer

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

    /** Stops the preview: camera, recording and GL filters are released. */
    override fun onPause() {
        queueEvent { renderer.onPause() }
        super.onPause()
    }
}
