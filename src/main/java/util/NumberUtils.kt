/*
 * Parses trimmed decimal text: " 42 " gives 42, while "4.2", null or an out-of-range number give
 * def.
 */
package util

object NumberUtils {
    @JvmStatic
    fun parseInt(s: String?, def: Int): Int = s?.trim()?.toIntOrNull() ?: def

    @JvmStatic
    fun toIntOrDefault(s: String?, def: Int): Int = parseInt(s, def)
}
