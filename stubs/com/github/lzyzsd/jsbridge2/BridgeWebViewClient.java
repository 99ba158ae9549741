package com.github.lzyzsd.jsbridge2;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * STAND-IN for JsBridge's page client (see BridgeWebView): "yy://message/..." navigations carry a
 * message from the page; a finished page gets the bridge script.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
            if (url.startsWith(BridgeWebView.MESSAGE_PREFIX)) {
                webView.handleMessage(Uri.decode(url.substring(BridgeWebView.MESSAGE_PREFIX.length())));
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
