/*
 * Contract through which a WebView host reports page events: load start and finish, general and
 * HTTP errors, title changes and deep-link outcomes. It also asks two questions the implementer
 * must answer: whether an Intent may be opened, and which headers to send for a url.
 */
package com.lib.base.ui.listener;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/** Page events of the H5 WebView. */
public interface OnPageLoadListener {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedError();

    void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response);

    void onReceivedTitle(WebView webView, String title);

    void onPageDeepLinkJump(String url);

    void onDeepLinkAppUninstall(String url);

    boolean isDeeplinkWhite(Intent intent);

    /** Asked to show the close button once the history is deep enough. */
    void showCloseView();

    Map<String, String> getHeaderMap(String url);
}
