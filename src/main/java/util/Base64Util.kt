/*
 * Everything up to and including the first "base64," is cut before decoding. Text without that
 * marker is decoded whole, and null decodes as empty.
 */
package util

import android.util.Base64

object Base64Util {
    /** Bytes of a Base64 text (a "data:...;base64," prefix is dropped); empty on bad input. */
    @JvmStatic
    fun decode(text: String?): ByteArray =
        try { Base64.decode(text.orEmpty().substringAfter("base64,"), Base64.DEFAULT) } catch (e: IllegalArgumentException) { ByteArray(0) }
}
