/*
 * Null-safe list helpers; an index outside the list, negative included, gives null, and a null
 * collection has size 0.
 */
package extensions

object CollectionUtil {
    /** The element at [index], or null when the list is null or too short. */
    @JvmStatic
    fun <T> getOrNull(list: List<T>?, index: Int): T? = list?.getOrNull(index)
}

fun <T> List<T>?.safeGet(index: Int): T? = this?.getOrNull(index)

fun Collection<*>?.safeSize(): Int = this?.size ?: 0
