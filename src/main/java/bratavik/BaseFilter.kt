/*
 * Holds the shared state of a full-screen textured quad: direct buffers for its corners, a shader
 * program built from sources the subclass supplies, and the program's attribute locations.
 * Construction runs initBuffers, createProgram and initLocations in that order, so a GL context
 * must be current when any filter is built. Overrides of these hooks run before the subclass's own
 * property initializers. onSurfaceChanged records the size that draw uses for the viewport.
 */
package bratavik

import android.content.Context
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import app.shader.ProgramBuilder

abstract class BaseFilter(val context: Context) {

    var width: Int = 0
    var height: Int = 0
    var vertexBuffer: FloatBuffer? = null
    var textureBuffer: FloatBuffer? = null
    var program: Int = 0
    var positionLocation: Int = 0
    var texCoordLocation: Int = 0

    init {
        initBuffers()
        createProgram()
        initLocations()
    }

    abstract fun draw(textureId: Int): Int

    open fun release() {
        GLES20.glDeleteProgram(program)
    }

    abstract fun getVertexShader(): String
    abstract fun getFragmentShader(): String

    open fun initBuffers() {
        // Eight floats of four bytes each hold four vertices with x and y. Native byte order is
        // required because GL reads this memory directly.
        var buffer = ByteBuffer.allocateDirect(4 * 8)
        buffer.order(ByteOrder.nativeOrder())
        vertexBuffer = buffer.asFloatBuffer()
        vertexBuffer?.clear()
        // Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left,
        // top-right.
        var coord = floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
        )
        // put leaves the position at 8, so draw must rewind to 0 before handing the buffer to GL.
        vertexBuffer?.put(coord)

        buffer = ByteBuffer.allocateDirect(4 * 8)
        buffer.order(ByteOrder.nativeOrder())
        textureBuffer = buffer.asFloatBuffer()
        textureBuffer?.clear()
        // Each corner gets the opposite v. For example, (-1,-1) samples (0,1), which flips the
        // image vertically.
        coord = floatArrayOf(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
        )
        textureBuffer?.put(coord)
    }

    fun createProgram() {
        program = ProgramBuilder.buildProgram(getVertexShader(), getFragmentShader())
    }

    open fun initLocations() {
        // glGetAttribLocation yields -1 when the shader has no attribute with that name.
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition")
        texCoordLocation = GLES20.glGetAttribLocation(program, "vCoord")
    }

    open fun onSurfaceChanged(width: Int, height: Int) {
        this.width = width
        this.height = height
    }
}
