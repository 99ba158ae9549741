/*
 * Applies a fixed set of WebSettings and does nothing for a null WebView. File access is off. Text
 * zoom is pinned at 100 so the system font size does not scale pages. Mixed content follows the
 * platform's compatibility mode.
 */
package util

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView

object WebViewUtils {
    /** Settings the H5 pages need: JavaScript, DOM storage, wide viewport, mixed content. */
    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun configure(webView: WebView?) {
        val s = webView?.settings ?: return
        s.javaScriptEnabled = true
        s.domStorageEnabled = true
        s.databaseEnabled = true
        s.useWideViewPort = true
        s.loadWithOverviewMode = true
        s.allowFileAccess = false
        s.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        s.textZoom = 100
    }
}
