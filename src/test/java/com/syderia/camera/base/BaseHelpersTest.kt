/*
 * Exercises the shared helper objects against a Robolectric application. It covers SpUtils and
 * JsonUtils round trips, toasts, the file, MD5, date, click and status bar helpers, WebHistory's
 * URL stack, the two logging facades and ThreadUtils. setUp gives AppContext the application
 * before every test. Results are read back through Robolectric shadows (ShadowToast, ShadowLog,
 * the main looper) or the file system. Asynchronous work is awaited with a latch or idleUntil
 * rather than assumed to be finished.
 */
package com.syderia.camera.base

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView
import app.config.AppContext
import com.lib.base.ui.listener.OnPageLoadListener
import com.lib.base.util.FileUtils
import com.syderia.camera.idleUntil
import dravetra.DateUtils
import dravetra.FileMd5Utils
import dravetra.StatusBarUtils
import dravetra.ViewHelper
import dravetra.WebHistory
import logging.LogWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import telrinix.ThreadUtils
import toast.ToastHelper
import util.JsonUtils
import utils.SpUtils
import java.io.File
import java.lang.reflect.Proxy
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import logging.LogUtils as TagLog
import utils.LogUtils as MiddlewareLog

/**
 * Value type whose data-class equality lets a value stored by SpUtils or parsed by JsonUtils be
 * compared with the original through assertEquals.
 */
data class Pt(val x: Int, val name: String)

/** The shared helpers: store, JSON, toast, dravetra helpers, web history, logs, threads. */
@RunWith(RobolectricTestRunner::class)
class BaseHelpersTest {
    /**
     * A getter, so every use reads the application Robolectric currently provides instead of one
     * captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so AppContext already holds the application when the first helper is
     * called.
     */
    @Before
    fun setUp() = AppContext.setApplication(app)

    @Test
    fun keyValueStoreRoundTripsAcrossNumberTypes() {
        // Written as a Long and read back as an Int: getInt returns 3, so the store converts
        // between number types instead of falling back to the default 0.
        SpUtils.putLong("launch", "key_launch_count", 3L)
        assertEquals(3, SpUtils.getInt("launch", "key_launch_count", 0))
        SpUtils.putObject("main", "p", Pt(1, "a"))
        assertEquals(Pt(1, "a"), SpUtils.getObject("main", "p", Pt::class.java))
        SpUtils.remove("main", "p")
        assertFalse(SpUtils.contains("main", "p"))
    }

    @Test
    fun jsonUtilsRoundTripsAndRejectsBadInput() {
        // The list goes out as JSON and comes back through fromJsonList with the element class;
        // both values and order must survive.
        val json = JsonUtils.toJson(listOf(Pt(1, "a"), Pt(2, "b")))
        assertEquals(listOf(Pt(1, "a"), Pt(2, "b")), JsonUtils.fromJsonList(json, Pt::class.java))
        // Malformed input yields null instead of throwing.
        assertNull(JsonUtils.fromJson("{bad", Pt::class.java))
        assertEquals(mapOf("k" to "v"), JsonUtils.toStringMap("""{"k":"v"}"""))
    }

    @Test
    fun toastHelperShowsText() {
        ToastHelper.show("saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dravetraFileDateViewAndStatusBarHelpers() {
        // The d directory does not exist yet, so writeBytes returning true shows that it creates
        // missing parent directories.
        val f = File(app.filesDir, "d/a.jpg")
        assertTrue(FileUtils.writeBytes(f.path, byteArrayOf(1, 2, 3)))
        assertEquals(3L, FileUtils.getFileSize(f.path))
        // The extension keeps its leading dot and ignores the query string: a.jpg?w=1 gives .jpg.
        assertEquals(".jpg", FileUtils.getFileExtension("http://x/y/a.jpg?w=1"))
        // Reference digest built independently: each of the 16 MD5 bytes becomes two lowercase hex
        // digits, giving 32 characters that FileMd5Utils must match exactly.
        val md5 = MessageDigest.getInstance("MD5").digest(byteArrayOf(1, 2, 3)).joinToString("") { "%02x".format(it) }
        assertEquals(md5, FileMd5Utils.getFileMd5(f.path))
        assertTrue(dravetra.FileUtils.deleteFileByPath(f.path) && !f.exists())
        // The && order matters: sub is created first so deleteDirectory has to remove a non-empty
        // tree, and then the parent must no longer exist.
        assertTrue(File(f.parentFile, "sub").mkdirs() && dravetra.FileUtils.deleteDirectory(f.parentFile) && !f.parentFile.exists())

        assertEquals(DateUtils.formatMillis(0, "yyyy"), DateUtils.format(0, "yyyy"))

        val v = View(app)
        // The first call on a view only records its time and reports false; a second call 5 ms
        // later on the same view counts as a double click.
        assertFalse(ViewHelper.isDoubleClick(v))
        Thread.sleep(5)
        assertTrue(ViewHelper.isDoubleClick(v))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Passing false still sets the light status bar flag over the transparent bar; infix and
        // binds tighter than !=, so the mask is applied before comparing with 0.
        StatusBarUtils.setTransparentStatusBar(activity, false)
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
    }

    @Test
    fun webHistoryShowsCloseAtThreeAndPopsOnBack() {
        var closes = 0
        val history = WebHistory()
        // A dynamic proxy implements OnPageLoadListener, counts only showCloseView calls, and
        // returns null for every method.
        history.pageLoadListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OnPageLoadListener::class.java)) { _, m, _ ->
            if (m.name == "showCloseView") closes++; null
        } as OnPageLoadListener
        // The repeated a is recorded once, so four calls give three entries; reaching three
        // entries calls showCloseView exactly once.
        for (u in listOf("a", "a", "b", "c")) { history.setCurrentUrl(u); history.recordCurrentUrl() }
        assertEquals(listOf("a", "b", "c"), history.urlHistory)
        assertEquals(1, closes)
        // Setting the current URL to the newest entry pops it, leaving a and b.
        history.setCurrentUrl("c")
        assertEquals(listOf("a", "b"), history.urlHistory)
        assertFalse(history.goBack(WebView(app)))
    }

    @Test
    fun logSwitchesGateOutput() {
        // With debug off, d writes nothing, so only the message logged after turning it on reaches
        // ShadowLog.
        TagLog.debug = false
        TagLog.d("T1", "off")
        TagLog.debug = true
        TagLog.d("T1", "on")
        assertEquals(listOf("on"), ShadowLog.getLogsForTag("T1").map { it.msg })
        // Each call with true writes a file under LogWriter.logDir in a directory named after its
        // kind. The text must contain the calling class and method, and the loop below polls for
        // up to 2000 ms because the write may finish after the call returns.
        TagLog.writeEventLog("T1", "at", true)
        TagLog.writeErrorLog("T1", "at", true)
        for (kind in listOf(TagLog.EVENT_LOG, TagLog.ERROR_LOG)) {
            val dir = File(LogWriter.logDir, kind)
            assertTrue(kind, idleUntil(2000) { dir.walk().any { it.isFile && "BaseHelpersTest.logSwitchesGateOutput" in it.readText() } })
        }

        MiddlewareLog.setLogEnabled(false, false)
        MiddlewareLog.setPrintEnabled(false)
        MiddlewareLog.debugTag("N", "off")
        MiddlewareLog.setPrintEnabled(true)
        // Clearing printEnabled to null right after enabling it must still leave isPrintEnabled
        // true.
        MiddlewareLog.printEnabled = null
        assertTrue(MiddlewareLog.isPrintEnabled())
        MiddlewareLog.debugTag("N", "on")
        // The tag is wrapped as Middleware2345[N], and only DEBUG entries are counted.
        assertEquals(listOf("on"), ShadowLog.getLogsForTag("Middleware2345[N]").filter { it.type == Log.DEBUG }.map { it.msg })
    }

    @Test
    fun threadUtilsRunsAsyncAndOnMain() {
        val latch = CountDownLatch(1)
        var worker: Thread? = null
        // The latch waits at most 2 s for the task and makes the captured worker thread visible
        // here.
        ThreadUtils.executeAsync { worker = Thread.currentThread(); latch.countDown() }
        assertTrue(latch.await(2, TimeUnit.SECONDS))
        assertFalse(worker == Looper.getMainLooper().thread)
        var ran = 0
        // Called from the main thread, executeOnMain runs at once, so ran is already 1; the
        // delayed task runs only after idleFor advances the clock 100 ms, making ran 2.
        ThreadUtils.executeOnMain { ran++ }
        ThreadUtils.executeOnMainDelayed({ ran++ }, 100)
        assertEquals(1, ran)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        assertEquals(2, ran)
    }
}
