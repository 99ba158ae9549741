package com.github.lzyzsd.jsbridge2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for JsBridge (com.github.lzyzsd:jsbridge, not served): a small working replacement written
 * from its callers. A WebView whose page talks to native handlers registered by name.
 * <p>
 * Messages are JSON objects: a call {handlerName, data, callbackId} or an answer {responseId,
 * responseData}. The page sends them through the "JsBridgeNative.send" interface or a
 * "yy://message/&lt;url-encoded message&gt;" navigation (see {@link BridgeWebViewClient}), both ending in
 * {@link #handleMessage(String)}; native sends them with WebViewJavascriptBridge._handleMessageFromNative,
 * the page script {@link #BRIDGE_JS} injected when a page finishes.
 */
public class BridgeWebView extends WebView {
    public static final String SCHEME = "yy://";
    public static final String MESSAGE_PREFIX = "yy://message/";

    /** The page side: WebViewJavascriptBridge.callHandler(name, data, cb) / registerHandler(name, fn). */
    public static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0;function s(m){JsBridgeNative.send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,d,f){var m={handlerName:k,data:d};if(f){m.callbackId='js_'+(++n);c[m.callbackId]=f;}s(m);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];if(f)f(m.responseData);return;}"
            + "var f=h[m.handlerName];var r=m.callbackId?function(d){s({responseId:m.callbackId,responseData:d});}:function(){};"
            + "if(f)f(m.data,r);}};document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private long nextId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String message) {
                post(() -> handleMessage(message));
            }
        }, "JsBridgeNative");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler == null) handlers.remove(name); else handlers.put(name, handler);
    }

    /** Calls the page's handler [name] with [data]; its answer comes to [callback]. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", name);
            m.put("data", data);
            if (callback != null) {
                String id = "java_" + (++nextId);
                callbacks.put(id, callback);
                m.put("callbackId", id);
            }
        } catch (JSONException ignored) {
        }
        dispatchToPage(m);
    }

    /** One message from the page: a call to a registered handler, or the answer to a native call. */
    public void handleMessage(String message) {
        JSONObject m;
        try {
            m = new JSONObject(message);
        } catch (Exception e) {
            return;
        }
        String responseId = m.optString("responseId", "");
        if (!responseId.isEmpty()) {
            CallBackFunction cb = callbacks.remove(responseId);
            if (cb != null) cb.onCallBack(text(m, "responseData"));
            return;
        }
        final String callbackId = m.optString("callbackId", "");
        CallBackFunction reply = callbackId.isEmpty() ? data -> { } : data -> {
            JSONObject r = new JSONObject();
            try {
                r.put("responseId", callbackId);
                r.put("responseData", data);
            } catch (JSONException ignored) {
            }
            dispatchToPage(r);
        };
        BridgeHandler handler = handlers.get(m.optString("handlerName", ""));
        if (handler != null) handler.handler(text(m, "data"), reply);
    }

    /** Called when a page finished loading: gives the page its side of the bridge. */
    public void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    private static String text(JSONObject m, String key) {
        Object v = m.opt(key);
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }

    private void dispatchToPage(JSONObject message) {
        String js = "WebViewJavascriptBridge._handleMessageFromNative(" + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            post(() -> evaluateJavascript(js, null));
        }
    }
}
