/*
 * Draws a 2D texture onto a full-screen quad in whatever framebuffer is currently bound, using the
 * base shader sources, and returns the same texture id it received. The class is open, so
 * subclasses can reuse its setup and override draw or the shader hooks.
 */
package bratavik

import android.content.Context
import android.opengl.GLES20
import com.ff.tool.camera.R
import app.shader.ResourceReader

open class PassthroughFilter(context: Context) : BaseFilter(context) {
    private var textureLocation: Int  = 0
    private var matrixLocation: Int  = 0

    override fun initLocations() {
        super.initLocations()
        matrixLocation = GLES20.glGetUniformLocation(program, "vMatrix")
        textureLocation = GLES20.glGetUniformLocation(program, "vTexture")
    }

    override fun draw(textureId: Int): Int {
        // The viewport comes from the last onSurfaceChanged and stays 0x0 until that call is made.
        GLES20.glViewport(0, 0, width, height)

        GLES20.glUseProgram(program)

        vertexBuffer!!.position(0)
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glEnableVertexAttribArray(positionLocation)

        // Both buffers are rewound because their positions sit at the end after initBuffers.
        textureBuffer!!.position(0)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        GLES20.glEnableVertexAttribArray(texCoordLocation)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // Unlike CameraFilter, this samples a plain GL_TEXTURE_2D, such as the framebuffer texture
        // that CameraFilter.draw returns.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // Only the texture is unbound. The program and enabled attribute arrays stay as set for
        // whatever draws next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

        // The input id comes back unchanged because this filter renders into no texture of its
        // own.
        return textureId
    }

    override fun getVertexShader(): String {
        return ResourceReader.readRawResource(context, R.raw.base_vertex)
    }

    override fun getFragmentShader(): String {
        return ResourceReader.readRawResource(context, R.raw.base_frag)
    }
}
