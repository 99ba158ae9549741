/*
 * Draws the camera's external OES texture, transformed by the matrix from setMatrix, onto a
 * full-screen quad inside an offscreen framebuffer. It returns that framebuffer's 2D color
 * texture, the kind of texture PassthroughFilter.draw samples. onSurfaceChanged must run before
 * draw: it records the size, then builds the framebuffer and its texture at that size and replaces
 * any earlier pair. This class owns the framebuffer and texture, and only releaseFrameBuffer frees
 * them; release does not.
 */
package bratavik

import android.content.Context
import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.ff.tool.camera.R
import app.shader.ProgramBuilder
import app.shader.ResourceReader

class CameraFilter(context: Context) : BaseFilter(context) {
    private var matrixLocation: Int  = 0
    private var textureLocation: Int  = 0
    /**
     * Must hold at least 16 floats before draw, because glUniformMatrix4fv reads one 4x4 matrix
     * starting at offset 0.
     */
    private var transformMatrix: FloatArray? = null
    /**
     * Each holds one id once initFrameBuffer has run. They are null before that and after
     * releaseFrameBuffer, and draw then throws on !!.
     */
    var frameBuffers: IntArray? = null
    var frameBufferTextures: IntArray? = null

    fun setMatrix(matrix: FloatArray) {
        transformMatrix = matrix
    }

    override fun initLocations() {
        super.initLocations()
        matrixLocation = GLES20.glGetUniformLocation(program, "vMatrix")
        textureLocation = GLES20.glGetUniformLocation(program, "vTexture")
    }

    // Renders the external camera texture into the offscreen framebuffer and returns its color texture.
    override fun draw(textureId: Int): Int {
        // The viewport uses the same width and height the framebuffer texture was allocated with,
        // so the quad fills the whole texture.
        GLES20.glViewport(0, 0, width, height)

        // From here on, drawing lands in frameBufferTextures[0] instead of the default
        // framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers?.get(0)!!)
        GLES20.glUseProgram(program)

        // Rewinds the buffer, since put in initBuffers left its position at the end.
        vertexBuffer!!.position(0)
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glEnableVertexAttribArray(positionLocation)

        textureBuffer!!.position(0)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer!!)
        GLES20.glEnableVertexAttribArray(texCoordLocation)

        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, transformMatrix, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // Camera frames arrive as an external OES texture, so they must be bound to that target
        // rather than GL_TEXTURE_2D. Unit 0 matches the sampler value set on the next line.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glUniform1i(textureLocation, 0)

        // Four vertices drawn as a strip form two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        // Restores the default framebuffer so later draws, such as PassthroughFilter's, do not
        // render into this texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

        return frameBufferTextures?.get(0)!!
    }

    override fun getVertexShader(): String {
        return ResourceReader.readRawResource(context, R.raw.camera_vertex)
    }

    override fun getFragmentShader(): String {
        return ResourceReader.readRawResource(context, R.raw.camera_frag)
    }

    fun initFrameBuffer() {
        // This runs on every size change, so the old framebuffer and texture are deleted first
        // rather than leaked.
        if (frameBuffers != null) {
            releaseFrameBuffer()
        }

        frameBuffers = IntArray(1)
        GLES20.glGenFramebuffers(frameBuffers!!.size, frameBuffers, 0)

        frameBufferTextures = IntArray(1)
        ProgramBuilder.generateTextureIds(frameBufferTextures!!)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures?.get(0)!!)
        // Allocates width x height RGBA storage with no pixel data. For example, 1080x1920
        // reserves 1080*1920*4 = 8,294,400 bytes.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            width,
            height,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null
        )

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers?.get(0)!!)
        // Attaching the texture as color attachment 0 makes rendering into this framebuffer write
        // the texture's pixels.
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            frameBufferTextures?.get(0)!!,
            0
        )

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    override fun initBuffers() {
        super.initBuffers()
        // Writes the same coordinates the base class already put, so the vertical flip stays
        // unchanged.
        textureBuffer?.clear()
        val coord: FloatArray = floatArrayOf(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
        )
        textureBuffer?.put(coord)
    }

    fun releaseFrameBuffer() {
        // Each array is nulled after deletion, so a repeated call does nothing.
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(1, frameBufferTextures, 0)
            frameBufferTextures = null
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0)
            frameBuffers = null
        }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        // super must run first, because initFrameBuffer sizes the texture from width and height.
        super.onSurfaceChanged(width, height)
        initFrameBuffer()
    }
}
