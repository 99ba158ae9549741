package udbud9udcudaudbudbudaudbudbud9

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** The main thread, for answers that touch the screen. */
object ud9udbudaud9udbud9udbudauda_2 {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun ÙÜÙÜÚÜÙÚ(): Executor = Executor { main.post(it) }
}
