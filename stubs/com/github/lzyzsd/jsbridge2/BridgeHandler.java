package com.github.lzyzsd.jsbridge2;

/** A native handler the page calls by name (stand-in JsBridge; see BridgeWebView). */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
