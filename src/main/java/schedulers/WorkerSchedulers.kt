/*
 * Hands out one shared cached pool of daemon threads named "remote-io", created on the first io()
 * call, so these threads never keep the process alive on their own.
 */
package schedulers

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Background threads for requests. */
object WorkerSchedulers {
    private val pool by lazy { Executors.newCachedThreadPool { Thread(it, "remote-io").apply { isDaemon = true } } }

    @JvmStatic
    fun io(): Executor = pool
}
