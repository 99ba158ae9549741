/*
 * Each close sits in its own try, so one failure never stops the rest.
 */
package dravetra

import java.io.Closeable

object IoUtils {
    /** Closes each non-null closeable, ignoring failures. */
    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        for (c in closeables) try { c?.close() } catch (_: Exception) {}
    }
}
