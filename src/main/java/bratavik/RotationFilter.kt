package bratavik

import android.content.Context

class RotationFilter(context: Context) : PassthroughFilter(context) {
    private var rotation = 0.0f
    // Loads the texture coordinates for the given rotation in degrees
    fun setRotation(newRotation: Float) {
        rotation = newRotation
        // Only exactly 0, 90, 180 and 270 rewrite the buffer. Any other value is stored but leaves
        // the previous coordinates in place.
        if (newRotation == 0.0f) {
            textureBuffer?.clear()
            val textureData = floatArrayOf(0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f)
            textureBuffer?.put(textureData)
        } else if (newRotation == 90.0f) {
            textureBuffer?.clear()
            val textureData = floatArrayOf(0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f)
            textureBuffer?.put(textureData)
        } else if (newRotation == 180.0f) {
            textureBuffer?.clear()
            val textureData = floatArrayOf(1.0f, 0.0f,
                0.0f, 0.0f,
                1.0f, 1.0f,
                0.0f, 1.0f)
            textureBuffer?.put(textureData)
        } else if (newRotation == 270.0f) {
            textureBuffer?.clear()
            val textureData = floatArrayOf(1.0f, 1.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                0.0f, 0.0f)
            textureBuffer?.put(textureData)
        }
    }

    /**
     * setRotation must run before this. For 90 and 270 the size is swapped and super.onSurfaceChanged
     * is skipped. Any other angle changes nothing.
     */
    override fun onSurfaceChanged(newSurfaceWidth: Int, newSurfaceHeight: Int) {
        if (this.rotation == 0.0f || this.rotation == 180.0f) {
            super.onSurfaceChanged(newSurfaceWidth, newSurfaceHeight)
        } else if (this.rotation == 90.0f || this.rotation == 270.0f) {
            // Quarter turns swap width and height
            width = newSurfaceHeight
            height = newSurfaceWidth
        }
    }
}
