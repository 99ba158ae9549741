/*
 * Resolves each message by reflection: the name is looked up among IBridgeHandler's public methods
 * taking (String, CallBackFunction), and the match runs on the wrapped handler with the page's
 * callback.
 */
package com.lib.webbridge.h5;

import com.github.lzyzsd.jsbridge2.BridgeHandler;
import com.github.lzyzsd.jsbridge2.CallBackFunction;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The page's "jsCallJavaAllInOne" handler: a message {"method": name, "data": {...}} goes to the
 * IBridgeHandler method of that name with the data's JSON text. An unknown method or a message
 * that is no JSON object is answered -100, a method that throws 400.
 */
public class JsCallDispatcher implements BridgeHandler {
    private final IBridgeHandler target;

    public JsCallDispatcher(IBridgeHandler target) {
        this.target = target;
    }

    @Override
    public void handler(String message, CallBackFunction function) {
        Method method = null;
        String data = null;
        try {
            JSONObject json = new JSONObject(message);
            Object value = json.opt("data");
            // A missing or JSON-null data arrives as null, a string as itself, and a nested object
            // as its JSON text.
            data = value == null || value == JSONObject.NULL ? null : value.toString();
            // An absent method name becomes "", which matches nothing; a lookup miss or bad JSON
            // leaves method null.
            method = IBridgeHandler.class.getMethod(json.optString("method", ""), String.class, CallBackFunction.class);
        } catch (Exception ignored) {
        }
        if (method == null) {
            if (function != null) function.onCallBack(BridgeResponse.buildResponse(-100));
            return;
        }
        try {
            // On success the callback is left to the invoked method; nothing here answers.
            method.invoke(target, data, function);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            if (function != null) function.onCallBack(BridgeResponse.buildResponse(400));
        }
    }
}
