/*
 * Stores the factor as text. A missing or unparsable value gives default, and "1.2" reads back as
 * 1.2f.
 */
package util

import utils.SpUtils

/** The template size factor (S/M/L), kept in the "main" store under a key. */
object ScaleUtils {
    @JvmStatic
    fun getScale(key: String, default: Float): Float =
        SpUtils.getString("main", key, "").toFloatOrNull() ?: default

    @JvmStatic
    fun scaleLayout(key: String, scale: Float) = SpUtils.putString("main", key, scale.toString())
}
