package udcudaud9udaud9

import app.subscriber.ApiResponse
import app.subscriber.RequestSubscriber
import java.util.concurrent.Executor
import retrofit2.Call

/**
 * The call every core/api Retrofit method returns (made by app.AppInitializer's factory): the
 * request runs on the first executor given, the answer reaches the subscriber on the second
 * (both default to the calling thread). Each subscribe sends the request once.
 */
class udbud9udcudbud9udcudaudcudc_2<T>(
    private val call: Call<ApiResponse<T>>,
    private val runOn: Executor = Executor { it.run() },
    private val answerOn: Executor = Executor { it.run() },
) {
    fun ÜÛÜÛÜÚÙÛ(executor: Executor) = udbud9udcudbud9udcudaudcudc_2(call, executor, answerOn)

    fun ÛÙÚÜÙÙÙÚÜÙ(executor: Executor) = udbud9udcudbud9udcudaudcudc_2(call, runOn, executor)

    fun subscribeOn(executor: Executor) = ÜÛÜÛÜÚÙÛ(executor)

    fun observeOn(executor: Executor) = ÛÙÚÜÙÙÙÚÜÙ(executor)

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
