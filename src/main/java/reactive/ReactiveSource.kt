/*
 * subscribeOn and observeOn return new sources over the same call and leave the receiver as it
 * was, so they chain freely. subscribe clones the call first, so one source can be subscribed
 * again. A 2xx response with a parsed body goes to onAnswer, any other response (a 204 with no
 * body too) goes to onFail, and a thrown exception goes to onError, all on answerOn.
 */
package reactive

import app.subscriber.ApiResponse
import app.subscriber.RequestSubscriber
import java.util.concurrent.Executor
import retrofit2.Call

/**
 * The call every Retrofit method of core/api and AccountApi returns (made by app.ReactiveSourceCallAdapter): the
 * request runs on the first executor given, the answer reaches the subscriber on the second
 * (both default to the calling thread). Each subscribe sends the request once.
 */
class ReactiveSource<T>(
    private val call: Call<ApiResponse<T>>,
    private val runOn: Executor = Executor { it.run() },
    private val answerOn: Executor = Executor { it.run() },
) {
    fun subscribeOn(executor: Executor) = ReactiveSource(call, executor, answerOn)

    fun observeOn(executor: Executor) = ReactiveSource(call, runOn, executor)

    fun subscribe(subscriber: RequestSubscriber<in T>) {
        runOn.execute {
            val result = runCatching { call.clone().execute() }
            answerOn.execute {
                result.fold({
                    val body = it.body()
                    if (it.isSuccessful && body != null) subscriber.onAnswer(body.code, body.msg, body.data)
                    else subscriber.onFail(it.code(), it.message())
                }, { subscriber.onError(it) })
            }
        }
    }
}
