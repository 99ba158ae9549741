package udaudbudcudaudbudaudc

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Background threads for requests. */
object ud9udbudaud9udbud9udbudauda_2 {
    private val pool by lazy { Executors.newCachedThreadPool { Thread(it, "remote-io").apply { isDaemon = true } } }

    @JvmStatic
    fun ÛÜÜÜÙÛÙÜÛÜ(): Executor = pool
}
