/*
 * Encodes bitmaps as JPEG, decodes files, reads image bounds and downloads images; the path and
 * URL helpers answer null or 0x0 on null input or failure.
 */
package dravetra

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import java.io.ByteArrayOutputStream
import java.net.URL

object BitmapUtils {
    /** JPEG bytes of [bitmap] (quality 100). */
    @JvmStatic
    fun bitmapToBytes(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()

    /**
     * Same bytes as bitmapToBytes.
     */
    @JvmStatic
    fun toByteArray(bitmap: Bitmap): ByteArray = bitmapToBytes(bitmap)

    @JvmStatic
    fun toBytes(bitmap: Bitmap): ByteArray = bitmapToBytes(bitmap)

    /**
     * A null path skips the file system entirely.
     */
    @JvmStatic
    fun decodeFile(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }

    /** Width and height of the image file, read from its header (0x0 when unreadable). */
    @JvmStatic
    fun getImageSize(path: String?): Size {
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (path != null) BitmapFactory.decodeFile(path, opts)
        // A failed decode leaves -1 in both; clamping turns that into 0.
        return Size(maxOf(opts.outWidth, 0), maxOf(opts.outHeight, 0))
    }

    /** Downloads and decodes the image at [url]; call off the main thread. */
    @JvmStatic
    fun loadBitmap(url: String?): Bitmap? =
        if (url.isNullOrBlank()) null else try { URL(url).openStream().use { BitmapFactory.decodeStream(it) } } catch (e: Exception) { null }
}
