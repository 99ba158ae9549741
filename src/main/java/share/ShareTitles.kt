/*
 * Capture mode 0 gives the video title, and any other value, including negatives, gives the image
 * title.
 */
package share

import com.syderia.camera.constants.FeatureType

/** Share-page titles by capture mode; ShareActivity/ShareViewModel compare these exact strings. */
object ShareTitles {
    @JvmStatic
    fun titleOf(captureMode: Int): String =
        if (captureMode == 0) FeatureType.WATERMARK_VIDEO else FeatureType.WATERMARK_IMAGE
}
