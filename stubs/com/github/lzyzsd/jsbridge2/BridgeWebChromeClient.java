package com.github.lzyzsd.jsbridge2;

import android.webkit.WebChromeClient;

/** STAND-IN for JsBridge's chrome client (see BridgeWebView): plain WebChromeClient tied to the view. */
public class BridgeWebChromeClient extends WebChromeClient {
    protected final BridgeWebView webView;

    public BridgeWebChromeClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
