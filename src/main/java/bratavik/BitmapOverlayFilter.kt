/*
 * Renders an input texture into an offscreen framebuffer the size of the surface, then, when a
 * bitmap has been set, alpha-blends that bitmap into the same framebuffer at a pixel offset and
 * returns the framebuffer's color texture for the next stage. A bitmap given to setBitmap is only
 * stored and flagged; drawFrame uploads it, and the texture it replaces is kept as stale until the
 * following drawFrame deletes it. onSurfaceChanged must come before draw, and release frees the
 * overlay textures and the framebuffer objects.
 */
package bratavik

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import app.shader.ProgramBuilder
import app.shader.ResourceReader
import com.ff.tool.camera.R

/**
 * Draws its input into its own surface-sized framebuffer, then optionally blends an overlay bitmap
 * on top. createFramebuffer, normally reached through onSurfaceChanged, must run before draw, because
 * draw dereferences framebufferIds and textureIds.
 */
class BitmapOverlayFilter(context: Context) : BaseFilter(context) {
    /**
     * Location of the "vTexture" sampler, set in initLocations; both draw passes point it at
     * texture unit 0.
     */
    private var textureUniformLocation = 0
    var framebufferIds: IntArray? = null
    private var overlayTextureId = 0
    /**
     * Overlay texture replaced by the most recent upload; 0 means there is none to delete.
     */
    private var staleTextureId = 0
    private var bitmap: Bitmap? = null
    private var bitmapHeight = 0
    private var bitmapWidth = 0
    /**
     * Decides whether draw runs the overlay pass; set by setBitmap, cleared by reset and release.
     */
    var bitmapSet = false
        private set
    /**
     * Stays true when loadBitmap returns 0, so the next drawFrame retries the upload with the same
     * bitmap.
     */
    private var needsUpload = false
    /**
     * Lower-left corner of the overlay in framebuffer pixels; drawFrame truncates the fraction.
     */
    private var viewportX = 0.0f
    private var viewportY = 0.0f
    /**
     * Holds the framebuffer's color attachment, not the overlay texture.
     */
    var textureIds: IntArray? = null

    /**
     * Can be called repeatedly, because the id is zeroed after the delete.
     */
    fun deletePreviousTexture() {
        if (staleTextureId != 0) {
            ProgramBuilder.deleteTexture(staleTextureId)
            staleTextureId = 0
        }
    }

    /**
     * Returns the framebuffer's color texture rather than the input texture. That ID changes
     * whenever onSurfaceChanged recreates the framebuffer.
     */
    override fun draw(textureId: Int): Int {
        // The input is copied first, so the overlay pass blends over this frame's content.
        drawTextureToFramebuffer(textureId)
        if (bitmapSet) {
            drawFrame()
        }
        return textureIds!![0]
    }

    override fun getFragmentShader(): String {
        return ResourceReader.readRawResource(context, R.raw.base_frag)
    }

    /**
     * This stops drawing the overlay but keeps the uploaded texture; only release frees it.
     */
    fun reset() {
        bitmapSet = false
        needsUpload = false
        bitmap?.let {
            it.recycle()
            bitmap = null
        }
        viewportX = 0.0f
        viewportY = 0.0f
    }

    // Turns the pending bitmap into a texture; the previous one is deleted on the next frame
    fun uploadBitmap() {
        if (needsUpload) {
            bitmap?.let { bmp ->
                val newTextureId: Int =
                    ProgramBuilder.loadBitmap(
                        bmp
                    )
                // A result of 0 counts as failure, and the bitmap and flag are left as they are.
                if (newTextureId != 0) {
                    // The old overlay is not deleted here; the next drawFrame frees it before its
                    // own upload.
                    staleTextureId = overlayTextureId
                    overlayTextureId = newTextureId
                    needsUpload = false
                    bitmap!!.recycle()
                    bitmap = null
                }
            }
        }
    }

    override fun release() {
        bitmapSet = false
        needsUpload = false
        // Frees both the current and the stale overlay texture, then the framebuffer objects,
        // before the base class releases its own state.
        if (overlayTextureId != 0) {
            ProgramBuilder.deleteTexture(overlayTextureId)
            overlayTextureId = 0
        }
        deletePreviousTexture()
        if (bitmap != null) {
            bitmap!!.recycle()
            bitmap = null
        }
        deleteGlObjects()
        super.release()
    }

    override fun initLocations() {
        super.initLocations()
        textureUniformLocation = GLES20.glGetUniformLocation(program, "vTexture")
    }

    override fun initBuffers() {
        super.initBuffers()
        // clear followed by put replaces the base coordinates with a strip ordered
        // (0,0),(1,0),(0,1),(1,1); put leaves the position at 8, so both draw passes rewind it
        // before use.
        textureBuffer?.clear()
        val data = floatArrayOf(
            0.0f,
            0.0f,
            1.0f,
            0.0f,
            0.0f,
            1.0f,
            1.0f,
            1.0f
        )
        textureBuffer?.put(data)
    }

    override fun getVertexShader(): String {
        return ResourceReader.readRawResource(context, R.raw.base_vertex)
    }

    // Blends the overlay bitmap into the framebuffer at the viewport offset
    fun drawFrame() {
        // With GL_ONE and GL_ONE_MINUS_SRC_ALPHA the result is src + dst × (1 − srcAlpha): a
        // source of 0.2 with alpha 0.25 over a destination of 0.8 gives 0.2 + 0.8 × 0.75 = 0.8.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // The quad is drawn at the bitmap's pixel size: an offset of (10.7, 20) with a 100×50
        // bitmap covers x 10 to 110 and y 20 to 70.
        GLES20.glViewport(
            viewportX.toInt(),
            viewportY.toInt(),
            bitmapWidth,
            bitmapHeight
        )
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds!![0])
        GLES20.glUseProgram(program)
        vertexBuffer!!.position(0)
        GLES20.glVertexAttribPointer(
            positionLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(
            positionLocation
        )
        textureBuffer!!.position(0)
        GLES20.glVertexAttribPointer(
            texCoordLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            textureBuffer
        )
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // Deleting comes before uploading, so any texture this call replaces stays alive until the
        // next drawFrame.
        deletePreviousTexture()
        uploadBitmap()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureId)
        GLES20.glUniform1i(textureUniformLocation, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Unbinding and disabling blending keep later passes from drawing into this framebuffer or
        // blending.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Only the framebuffer and its color texture are deleted, and both arrays are set to null, so
     * draw fails until createFramebuffer runs again.
     */
    fun deleteGlObjects() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0)
            textureIds = null
        }
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0)
            framebufferIds = null
        }
    }

    fun drawTextureToFramebuffer(textureId: Int) {
        // width and height are the surface size stored by the base class's onSurfaceChanged.
        GLES20.glViewport(0, 0, width, height)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds!![0])
        GLES20.glUseProgram(program)
        vertexBuffer!!.position(0)
        GLES20.glVertexAttribPointer(
            positionLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(
            positionLocation
        )
        textureBuffer!!.position(0)
        GLES20.glVertexAttribPointer(
            texCoordLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            textureBuffer
        )
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureUniformLocation, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * The bitmap is owned from here on and is recycled after upload, reset or release. Its
     * size is copied now because the bitmap is gone after the upload.
     */
    fun setBitmap(map: Bitmap) {
        bitmapHeight = map.height
        bitmapWidth = map.width
        bitmap = map
        bitmapSet = true
        needsUpload = true
    }

    // Creates the framebuffer and its surface-sized color texture
    fun createFramebuffer() {
        // On a resize the old framebuffer and its texture are deleted before new ones are made.
        if (framebufferIds != null) {
            deleteGlObjects()
        }
        framebufferIds = IntArray(1)
        GLES20.glGenFramebuffers(framebufferIds!!.size, framebufferIds, 0)
        textureIds = IntArray(1)
        ProgramBuilder.generateTextureIds(textureIds!!)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds!![0])
        // Passing null allocates storage without pixel data; its contents are undefined until the
        // first draw writes them.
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
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds!![0])
        // From here on, drawing into this framebuffer writes into textureIds[0], which draw
        // returns.
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            textureIds!![0],
            0
        )
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Takes effect on the next drawFrame; reset sets it back to (0, 0).
     */
    fun setViewportOffset(xOffset: Float, yOffset: Float) {
        viewportX = xOffset
        viewportY = yOffset
    }

    override fun onSurfaceChanged(newSurfaceWidth: Int, newSurfaceHeight: Int) {
        // The base class must store the new size first, because createFramebuffer allocates its
        // texture at width × height.
        super.onSurfaceChanged(newSurfaceWidth, newSurfaceHeight)
        createFramebuffer()
    }
}
