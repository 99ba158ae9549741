/*
 * Feeds hand-made page messages into a BridgeWebView whose only handler, jsCallJavaAllInOne,
 * dispatches to a WebBridgeHandler built without a bridge or activity. Each reply is read back
 * from the JavaScript the view last evaluated. call wraps method and data as the page would, then
 * unwraps the reply down to its code and data object.
 */
package com.syderia.camera.web

import android.app.Application
import com.github.lzyzsd.jsbridge2.BridgeWebView
import com.lib.webbridge.h5.JsCallDispatcher
import com.lib.webbridge.h5.WebBridgeHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Page messages to "jsCallJavaAllInOne" reach the jsx methods; their replies reach the page's callback. */
@RunWith(RobolectricTestRunner::class)
class WebBridgeDispatchTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The view is a field initialiser, and JUnit makes a new instance per test, so each test gets
     * a fresh view and handler.
     */
    private val page = BridgeWebView(app).apply {
        registerHandler("jsCallJavaAllInOne", JsCallDispatcher(WebBridgeHandler(null, null))) // no page behind it
    }

    /** What the page's callback gets for {method, data}, fed in as the page's bridge message. */
    private fun call(method: String, data: String? = null): JSONObject {
        // data must be JSON object text. When data is null, the message has no data key at all.
        val msg = JSONObject().put("method", method).apply { if (data != null) put("data", JSONObject(data)) }
        // The reply is read straight after this call, so it must be dispatched before
        // handleMessage returns, or an earlier script would be parsed.
        page.handleMessage(JSONObject().put("handlerName", "jsCallJavaAllInOne").put("data", msg.toString()).put("callbackId", "js_7").toString())
        val js = shadowOf(page).lastEvaluatedJavascript
        // Cuts the JSON out of WebViewJavascriptBridge._handleMessageFromNative({...}). The
        // responseData inside is JSON text again, parsed at the return.
        val answer = JSONObject(js.substringAfter("_handleMessageFromNative(").substringBeforeLast(");"))
        assertEquals("js_7", answer.getString("responseId"))
        return JSONObject(answer.getString("responseData"))
    }

    @Test
    fun savedDataIsReadBackAndTextDecryptsToWhatWasEncrypted() {
        assertEquals(200, call("jsxSaveData", """{"key":"k","value":"v1"}""").getInt("code"))
        assertEquals("v1", call("jsxGetData", """{"key":"k"}""").getJSONObject("data").getString("value"))
        // The ciphertext is pasted into JSON text below, so the round trip only works while it
        // holds no quote or backslash.
        val secret = call("jsxEncryptString", """{"plainText":"abc"}""").getJSONObject("data").getString("encryptText")
        assertEquals("abc", call("jsxDecryptString", """{"encryptText":"$secret"}""").getJSONObject("data").getString("plainText"))
    }

    @Test
    fun canIUseAnswersForEachNativeMethod() {
        // methodList is a string holding a JSON array, and each name maps to 1 when known and 0
        // when not.
        val result = call("jsxCanIUse", """{"methodList":"[\"jsxWxPay\",\"jsxFly\"]"}""").getJSONObject("data").getJSONObject("result")
        assertEquals(1, result.getInt("jsxWxPay"))
        assertEquals(0, result.getInt("jsxFly"))
    }

    @Test
    fun base64IsSavedUnderWebfileWhileAppPrivateFilesStayOutOfTheGallery() {
        val path = call("jsxSaveBase64ToFile", """{"ext":".txt","base64":"aGk="}""").getJSONObject("data").getString("path")
        assertEquals("hi", File(path).readText())
        // Both sides are canonical paths, so the file must sit directly in cacheDir/webfile.
        assertEquals(File(app.cacheDir, "webfile").canonicalPath, File(path).parentFile!!.canonicalPath)
        val private = File(app.filesDir, "secret.jpg").apply { writeText("x") }
        assertEquals(-100, call("jsxSaveImageToGallery", """{"path":"${private.path}"}""").getInt("code"))
    }

    @Test
    fun unknownMethodAndMissingInputAnswerMinus100AndNoPageAnswers400() {
        assertEquals(-100, call("jsxFly").getInt("code"))
        assertEquals(-100, call("jsxGoRouter", """{"router":""}""").getInt("code"))
        // Built with no page behind it, the handler has nothing to close and answers 400.
        assertEquals(400, call("jsxCloseWindow").getInt("code"))
    }
}
