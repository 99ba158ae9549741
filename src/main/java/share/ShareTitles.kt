package share

/** Share-page titles by capture mode; ShareActivity/ShareViewModel compare these exact strings. */
object ShareTitles {
    const val VIDEO = "WATERMARK_VIDEO"
    const val IMAGE = "WATERMARK_IMAGE"

    @JvmStatic
    fun titleOf(captureMode: Int): String = if (captureMode == 0) VIDEO else IMAGE
}
