/*
 * Runs each download as a task on one background thread, so downloads run one at a time in the
 * order they were requested. Each task streams the response body into the file at path. Progress
 * is posted to the main thread after every chunk, then success or failure once at the end, all
 * through a single main-thread Handler.
 */
package service

import android.os.Handler
import android.os.Looper
import com.lib.service.interaction.callbacks.IDownloadCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/** Downloads a file to a path off the main thread; the callback hears the result on the main thread. */
object DownloadService {
    private val client by lazy { OkHttpClient() }
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun downloadToPath(url: String, path: String, callback: IDownloadCallback?) {
        executor.execute {
            val target = File(path)
            // Any exception from the request or the file write is caught here and counts as
            // failure, as do a non-2xx response and a missing body.
            val ok = runCatching {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) return@use false
                    target.parentFile?.mkdirs()
                    // OkHttp gives -1 when the server sends no length, and that value reaches
                    // onProgress unchanged.
                    val total = body.contentLength()
                    val start = System.currentTimeMillis()
                    var done = 0L
                    target.outputStream().use { out ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                done += n
                                // Speed is bytes per second so far, with elapsed time clamped to
                                // at least 1 ms to avoid dividing by zero: 8192 bytes after 4 ms
                                // gives 2048000.
                                val speed = done * 1000 / maxOf(1L, System.currentTimeMillis() - start)
                                // The captured var would be read when the post runs, so the count
                                // is copied here to report each chunk's own total.
                                val d = done
                                main.post { callback?.onProgress(d, total, speed) }
                            }
                        }
                    }
                    true
                }
            }.getOrDefault(false)
            // A failed or partly written download leaves no file at path.
            if (!ok) target.delete()
            main.post { if (ok) callback?.onSuccessful(path) else callback?.onFailed() }
        }
    }
}
