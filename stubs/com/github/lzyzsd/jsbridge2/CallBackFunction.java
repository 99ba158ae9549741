package com.github.lzyzsd.jsbridge2;

/** Answer to one bridge call (stand-in JsBridge; see BridgeWebView). */
public interface CallBackFunction {
    void onCallBack(String data);
}
