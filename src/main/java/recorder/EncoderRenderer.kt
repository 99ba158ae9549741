/*
 * Renders preview frames into a video encoder's input Surface. The constructor works in a fixed
 * order: it initializes the default EGL display, picks an RGBA8888 ES2 config marked recordable,
 * and creates a context that shares sharedContext's textures. It then wraps the Surface in a
 * window surface, makes that pair current, and only then builds and sizes the filter. drawFrame
 * binds the pair again before drawing, so it still works after other EGL work on the same thread.
 * release tears the setup down in reverse and leaves the fields at their EGL "no" values.
 */
package recorder

import android.content.Context
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface
import bratavik.RotationFilter

/**
 * The video encoder's renderer, made and used on the codec thread: an EGL context sharing the
 * preview's textures, a window surface on the encoder's input Surface, and a RotationFilter that
 * draws each preview frame turned by the recording rotation.
 */
class EncoderRenderer(
    context: Context,
    width: Int,
    height: Int,
    surface: Surface?,
    sharedContext: EGLContext,
    rotation: Float
) {
    private var display: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    private var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT
    private var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE
    private val filter: RotationFilter

    init {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        EGL14.eglInitialize(display, version, 0, version, 1)
        val attribs = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Only one matching config is requested, and configs[0] serves both the context and the
        // window surface, so the two are compatible.
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0)
        val contextAttribs = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
        // Passing sharedContext as the share context is what lets a texture name from the
        // preview's context be sampled here.
        eglContext = EGL14.eglCreateContext(display, configs[0], sharedContext, contextAttribs, 0)
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, intArrayOf(EGL14.EGL_NONE), 0)
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)
        // The filter's program must be built with this context current.
        filter = RotationFilter(context)
        filter.setRotation(rotation)
        filter.onSurfaceChanged(width, height)
    }

    /** Draws the preview's 2D texture into the encoder surface, stamped with the frame time (ns). */
    fun drawFrame(textureId: Int, timestamp: Long) {
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)
        filter.draw(textureId)
        // The presentation time must be set before eglSwapBuffers, which submits the buffer to the
        // encoder with that time.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, timestamp)
        EGL14.eglSwapBuffers(display, eglSurface)
    }

    fun release() {
        // The filter is released while this context is still current, because its program was
        // built in this context.
        filter.release()
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(display, eglSurface)
        EGL14.eglDestroyContext(display, eglContext)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(display)
        eglSurface = EGL14.EGL_NO_SURFACE
        eglContext = EGL14.EGL_NO_CONTEXT
        display = EGL14.EGL_NO_DISPLAY
    }

    private companion object {
        const val EGL_RECORDABLE_ANDROID = 0x3142
    }
}
