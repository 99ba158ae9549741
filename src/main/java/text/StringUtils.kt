/*
 * Null-safe wrappers that Java can call: null counts as empty, and whitespace-only text counts as
 * blank but not empty.
 */
package text

object StringUtils {
    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    @JvmStatic
    fun isBlank(s: CharSequence?): Boolean = s.isNullOrBlank()
}
