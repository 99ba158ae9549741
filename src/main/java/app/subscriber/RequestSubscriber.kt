/*
 * ApiResponse is the envelope that ReactiveSourceCallAdapter asks Retrofit to parse.
 * RequestSubscriber turns an envelope or a thrown error into onNext or onFail.
 */
package app.subscriber

import java.io.IOException

/** The server's envelope around every answer. */
class ApiResponse<T>(val code: Int = 0, val msg: String? = null, val data: T? = null)

/**
 * Receives one answer: [onNext] with the envelope's data when its code is 200, else [onFail] with
 * the code and message (a failed connection gives [NETWORK_ERROR]; HTTP errors their HTTP code).
 */
abstract class RequestSubscriber<in T> {
    companion object {
        const val SUCCESS = 200
        const val NETWORK_ERROR = -1
        const val EMPTY_DATA = -2
    }

    abstract fun onNext(t: T)

    abstract fun onFail(code: Int, msg: String?)

    /** One envelope's code, message and data. */
    fun onAnswer(code: Int, msg: String?, data: T?) {
        // The code is checked before the data: code 200 with null data gives onFail(EMPTY_DATA,
        // msg), and code 500 gives onFail(500, msg) whatever data holds.
        when {
            code != SUCCESS -> onFail(code, msg)
            data == null -> onFail(EMPTY_DATA, msg)
            else -> onNext(data)
        }
    }

    fun onError(e: Throwable) {
        // Anything that is not an IOException, such as a parse error, is reported as EMPTY_DATA
        // with the exception's message.
        onFail(if (e is IOException) NETWORK_ERROR else EMPTY_DATA, e.message)
    }
}
