/*
 * Drives the H5 screen and its web layout under Robolectric, whose WebView shadow records loaded
 * URLs, request headers and evaluated JavaScript instead of running a page. The first test follows
 * one screen from its WebConfig through a pay event, a file pick returned by activity result, and
 * three back presses. The second checks that the fallback chooser's cancel answers the page, and
 * the third that retry depends on the network state. FileChooser is one shared instance, so each
 * test points it at its own activity first.
 */
package com.syderia.camera.web

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.database.Cursor
import com.lib.webbridge.widget.BridgeWebLayout
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import app.melmetor.FileChooser
import bus.AppEventBus
import event.WxPayRespEvent
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import com.lib.service.data.WebConfig
import com.lib.webbridge.h5.BridgeWebActivity
import com.syderia.camera.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone's media provider, as far as a camera's file:// output needs it: a scanned file comes back as a content URI. */
class MediaScanner : ContentProvider() {
    override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply { putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/${arg.hashCode()}")) }
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The H5 screen opens a page with its WebConfig; back goes to the page, then its history, then closes. */
@RunWith(RobolectricTestRunner::class)
class BridgeWebActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun pageOpensWithItsConfigAndBackGoesToThePageThenHistoryThenCloses() {
        // Each field is checked below: showTitle and title on the title bar, showRefresh on the
        // refresh layout, and the extras pair from:mine as a header of the first load.
        val config = WebConfig(showTitle = true, title = "VIP", showRefresh = true, appendCommonParams = false, extras = """{"from":"mine"}""")
        val intent = Intent(app, BridgeWebActivity::class.java).putExtra("url", "https://h5.test/vip").putExtra("param_web_config", config)
        // setup creates, starts, resumes and shows the activity, so the fragment and its views
        // exist before they are read.
        val activity = Robolectric.buildActivity(BridgeWebActivity::class.java, intent).setup().get()
        val page = activity.fragment
        assertEquals(View.VISIBLE, page.titleBar.visibility)
        assertEquals("VIP", page.titleBar.titleView.text.toString())
        assertTrue(page.refreshLayout.isEnabled)
        // The shadow keeps only the latest URL, headers and script, so each check comes right
        // after the step that produced it.
        val web = shadowOf(page.webView)
        assertTrue(page.webView.isLongClickable) // the config does not forbid the system's long press
        assertEquals("https://h5.test/vip", web.lastLoadedUrl)
        assertEquals("mine", web.lastAdditionalHttpHeaders["from"])
        // The config does not name statusBarHeight, and only its presence is checked, not its
        // value.
        assertTrue(web.lastAdditionalHttpHeaders.containsKey("statusBarHeight"))

        // A pay answer posted on the app's bus must reach the open page as a jsx_onWxPayResponse
        // call.
        AppEventBus.post(WxPayRespEvent(0))
        assertTrue(web.lastEvaluatedJavascript.contains("jsx_onWxPayResponse"))

        // the page's file input: the picked file comes back through the screen's activity result (a video input: for an
        // app targeting SDK 28 the system hands an image chooser's camera file to the media scanner, which the host lacks)
        var picked: Array<Uri>? = null
        FileChooser.getInstance().setActivity(activity)
        FileChooser.getInstance().openChooserForUris({ picked = it }, "video/*", null)
        // Takes the started intent off the activity's queue with its request code, which must be
        // FileChooser's own for the result to come back.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FileChooser.REQUEST_CODE, chooser.requestCode)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/1")))
        assertEquals("content://pics/1", picked!!.single().toString())

        page.jsHandler.setClosable(true) // the page asked to handle back itself
        // A closable page is handed back as jsx_backHandle, instead of the screen stepping through
        // history or closing.
        activity.onBackPressed()
        assertTrue(web.lastEvaluatedJavascript.contains("jsx_backHandle"))
        page.jsHandler.setClosable(false)
        // setCanGoBack fakes history on the shadow. A goBackInvocations count of 1 proves one step
        // back, and isFinishing being false proves the screen stayed open.
        web.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        web.setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** With no camcorder app the page's video input falls back to a chooser: its cancel answers the page. */
    @Test
    fun cancelledFallbackChooserAnswersThePage() {
        val intent = Intent(app, BridgeWebActivity::class.java).putExtra("url", "https://h5.test/upload")
        val activity = Robolectric.buildActivity(BridgeWebActivity::class.java, intent).setup().get()
        Robolectric.setupContentProvider(MediaScanner::class.java, MediaStore.AUTHORITY) // the chooser offers the camera too
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents that
        // no activity resolves, so the camcorder intent cannot start. The resolve info added below
        // lets only ACTION_CHOOSER through.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Chooser" } })
        val answers = mutableListOf<Array<Uri>?>()
        FileChooser.getInstance().setActivity(activity)
        FileChooser.getInstance().openChooserForUris({ answers += it }, "video/*", "camcorder")
        val fallback = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, fallback.intent.action)
        shadowOf(activity).receiveResult(fallback.intent, Activity.RESULT_CANCELED, null)
        // A list of exactly one null proves one answer, null for the cancel: neither silence nor a
        // second answer passes.
        assertEquals(listOf<Array<Uri>?>(null), answers)
    }

    @Test
    fun errorViewRetriesTheFailedPageOnlyWhenOnline() {
        val layout = BridgeWebLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
        layout.showErrorView("https://h5.test/failed")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // With no active network, the tap shows the toast and the error view stays clickable.
        shadowOf(cm).setActiveNetworkInfo(null)
        layout.retryButton.tap()
        assertEquals("网络异常,请稍后再试", ShadowToast.getTextOfLatestToast())
        assertTrue(layout.errorView.isClickable)
        // Once connected over Wi-Fi, the same tap reloads exactly the failed URL and turns off the
        // error view's clickability.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        layout.retryButton.tap()
        assertEquals("https://h5.test/failed", shadowOf(layout.webView).lastLoadedUrl)
        assertFalse(layout.errorView.isClickable)
    }
}
