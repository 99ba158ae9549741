/*
 * GL ES 2.0 helpers: compile feeds buildProgram, and generateTextureIds feeds loadBitmap. Failures
 * come back as id 0, which GL never gives a real object, and are logged under TAG. The texture
 * helpers leave GL_TEXTURE_2D unbound when they return.
 */
package app.shader

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Log

/** GL ES 2.0 helpers for the filters; every call needs a current GL context. */
object ProgramBuilder {
    private const val TAG = "ProgramBuilder"

    /** Compiles and links both shaders; returns the program id, or 0 when either step fails. */
    fun buildProgram(vertexSource: String, fragmentSource: String): Int {
        val vs = compile(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fs = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        // Both shaders are compiled before this check so both errors get logged. glDeleteShader
        // ignores 0, so deleting the one that failed is harmless.
        if (vs == 0 || fs == 0) {
            GLES20.glDeleteShader(vs)
            GLES20.glDeleteShader(fs)
            return 0
        }
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vs)
        GLES20.glAttachShader(program, fs)
        GLES20.glLinkProgram(program)
        // The linked program keeps what it needs; the shader objects can go.
        GLES20.glDeleteShader(vs)
        GLES20.glDeleteShader(fs)
        val status = IntArray(1)
        // The info log is read before glDeleteProgram, while the program still exists.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program))
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    private fun compile(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        // 0 means GL created no shader; there is no info log to read then.
        if (shader == 0) return 0
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader))
            // The failed shader is freed here, so a caller that gets 0 has nothing to delete.
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    /** Generates ids.size 2D textures with linear filtering and edge clamping. */
    fun generateTextureIds(ids: IntArray) {
        // glGenTextures fills every slot of ids. Each texture is then bound in turn to set its
        // parameters.
        GLES20.glGenTextures(ids.size, ids, 0)
        for (id in ids) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id)
            // Linear filtering with no mipmaps, plus clamped edges, is what GL ES 2.0 requires of
            // non-power-of-two textures, so any bitmap size works.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        }
        // Unbinding keeps later texture calls from changing the last texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /** Uploads the bitmap into a new 2D texture; 0 when the bitmap is recycled or no id was given. */
    fun loadBitmap(bitmap: Bitmap): Int {
        if (bitmap.isRecycled) return 0
        val ids = IntArray(1)
        generateTextureIds(ids)
        if (ids[0] == 0) return 0
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
        // GLUtils takes the internal format and type from the bitmap, at mip level 0 with no
        // border.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return ids[0]
    }

    fun deleteTexture(id: Int) {
        // GL ignores 0 and unknown names, so the 0 from a failed load can be passed here.
        GLES20.glDeleteTextures(1, intArrayOf(id), 0)
    }
}
