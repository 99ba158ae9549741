/*
 * Wraps one lazily created main-looper Handler as an Executor; tasks are always posted, never run
 * inline.
 */
package mainthread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** The main thread, for answers that touch the screen. */
object MainThreadSchedulers {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun main(): Executor = Executor { main.post(it) }
}
