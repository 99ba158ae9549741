/*
 * Builds the reply text. For example, buildResponse(0) gives {"code":0}, and a null data map
 * leaves the data key out.
 */
package com.lib.webbridge.h5;

import info.InfoMap;

/** Replies of the bridge methods: {"code": code} or {"code": code, "data": {...}}. */
public class BridgeResponse {
    public static String buildResponse(int code) {
        return buildResponse(code, null);
    }

    public static String buildResponse(int code, InfoMap data) {
        InfoMap response = new InfoMap().putNumber("code", code);
        if (data != null) response.putElement("data", data);
        return response.toString();
    }
}
