/*
 * Checks the app's remote call layer against a local AppServer. Retrofit is built with Gson and
 * the ReactiveSource call adapter, and an interceptor adds the user's ticket header. await()
 * subscribes on the worker schedulers, delivers on the main thread through a RequestSubscriber,
 * and turns the response into a pair of data or failure code. The tests then walk through server
 * state changes, such as payment, reporting and invite binding, and end with the JSON read
 * extensions and their defaults.
 */
package com.syderia.camera.remote

import app.ReactiveSourceCallAdapter
import app.extensions.getIntOrDefault
import app.extensions.getJsonObjectOrDefault
import app.extensions.getStringArrayOrDefault
import app.extensions.getStringOrDefault
import app.extensions.parseJsonObject
import app.subscriber.RequestSubscriber
import com.syderia.camera.core.api.ConfigApi
import com.syderia.camera.core.api.CoreApi
import com.syderia.camera.core.api.ReportApi
import com.syderia.camera.core.bean.FeatureAuthRequestData
import com.syderia.camera.idleUntil
import mainthread.MainThreadSchedulers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reactive.ReactiveSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import schedulers.WorkerSchedulers
import standin.server.AppServer

/** The call type, its adapter factory, the envelope handling and the body type against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RemoteCallLayerTest {
    private lateinit var server: AppServer

    @Before fun start() {
        // Each test starts its own server and registers ticket t1 for user u1. All calls that
        // carry the default ticket act as this user.
        server = AppServer(AppServer.DEFAULT_HOME).start(0)
        server.addUser("t1", "u1", "nick")
    }

    @After fun stop() = server.stop()

    /**
     * With ticket set to null no Scan-Ticket header is sent, which is how the unauthenticated case
     * is produced. The call adapter factory is what lets the API interfaces return ReactiveSource.
     */
    private fun <T> api(clz: Class<T>, ticket: String? = "t1"): T = Retrofit.Builder().baseUrl(server.url())
        .client(OkHttpClient.Builder().addInterceptor { c ->
            c.proceed(c.request().newBuilder().apply { ticket?.let { header("Scan-Ticket", it) } }.build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(ReactiveSourceCallAdapter.createCallAdapterFactory()).build().create(clz)

    /** Runs the call on the app's request threads, answers on the main thread; gives (data, fail code). */
    private fun <T> await(call: ReactiveSource<T>): Pair<T?, Int?> {
        // Stays null until one of the two callbacks runs; the wait below uses this to know when to
        // stop.
        var result: Pair<T?, Int?>? = null
        // Both threads are used on purpose: the request runs on the worker scheduler, and the
        // answer has to reach the main looper that idleUntil drives.
        call.subscribeOn(WorkerSchedulers.io())
            .observeOn(MainThreadSchedulers.main())
            .subscribe(object : RequestSubscriber<T>() {
                override fun onNext(t: T) { result = t to null }
                override fun onFail(code: Int, msg: String?) { result = null to code }
            })
        // If neither onNext nor onFail has run once the wait is over, result!! throws and the test
        // fails.
        idleUntil(5000) { result != null }
        return result!!
    }

    @Test fun homeConfigIsTheDefaultData() {
        // This server uses its default home data, so the config fields have known values.
        val (home, fail) = await(api(ConfigApi::class.java).getHomeConfig())
        assertNull(fail)
        assertEquals("https://beian.miit.gov.cn", home!!.beian!!.link)
        assertEquals(false, home.trialMode)
    }

    @Test fun featureAuthFailsWithTheServerCode() {
        val body = FeatureAuthRequestData("watermark", "u1", null)
        // The same body gets three different answers: 401 without a ticket, 403 for a known but
        // unpaid user, and success after markPaid.
        assertEquals(401, await(api(ConfigApi::class.java, null).featureAuth(body)).second)
        assertEquals(403, await(api(ConfigApi::class.java).featureAuth(body)).second)
        server.markPaid("t1")
        assertNull(await(api(ConfigApi::class.java).featureAuth(body)).second)
    }

    @Test fun waitingOrderIsReportedOnce() {
        // Adds one order for t1 that still needs a report, with its isFirst field set to "1".
        server.addOrder("t1", "o1", 9.9, "1", "0")
        val report = api(ReportApi::class.java)
        val orders = await(report.needReport()).first!!.orderList!!
        assertEquals("o1", orders.single()!!.orderNo)
        assertEquals("1", orders.single()!!.isFirst)
        val body = app.params.RequestParams()
        body["orderNo"] = "o1"
        // A null failure code means the envelope reported success.
        assertNull(await(report.finishReport(body)).second)
        assertTrue(server.isReported("o1"))
        // After finishReport the order is no longer listed, so each order is reported only once.
        assertEquals(0, await(report.needReport()).first!!.orderList!!.size)
    }

    @Test fun inviteBindsOnceAndWeatherComesForKnownPlaces() {
        val core = api(CoreApi::class.java)
        val bind = app.params.RequestParams().apply { this["inviteCode"] = "ABC" }
        assertNull(await(core.bindInviteCode(bind)).second)
        assertEquals("ABC", server.boundInvite("t1"))
        // The second bind with the same ticket fails with 400, so an invite code is bound only
        // once per user.
        assertEquals(400, await(core.bindInviteCode(bind)).second)
        val here = app.params.RequestParams().apply { this["lon"] = "116.41"; this["lat"] = "39.91" }
        assertEquals("晴", await(core.fetchWeather(here)).first!!.weather)
        // Coordinates of 0 and 0 are unknown to the server, so it answers 404 instead of weather
        // data.
        val nowhere = app.params.RequestParams().apply { this["lon"] = "0"; this["lat"] = "0" }
        assertEquals(404, await(core.fetchWeather(nowhere)).second)
    }

    @Test fun jsonObjectReadsTypedValuesAndDefaults() {
        // One object holds each kind of value the extensions read, plus an explicit null under
        // "z".
        val json = parseJsonObject("""{"n":3,"s":"x","a":["p","q"],"o":{"k":1},"z":null}""")
        assertEquals(3, json.getIntOrDefault("n"))
        assertEquals("x", json.getStringOrDefault("s"))
        assertEquals(listOf("p", "q"), json.getStringArrayOrDefault("a")!!.toList())
        assertEquals(1, json.getJsonObjectOrDefault("o").getIntOrDefault("k"))
        // A key that holds JSON null reads as a null object.
        assertNull(json.getJsonObjectOrDefault("z"))
        assertEquals(7, json.getIntOrDefault("missing", 7))
        // The extensions also accept a null receiver and return the given default.
        assertEquals(7, null.getIntOrDefault("n", 7))
    }
}
