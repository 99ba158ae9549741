/* Stand-in for the Alipay SDK's PayTask (the SDK is not served): no payment is ever made; every
 * order answers "6001" (cancelled by the user), as the real SDK does when the user backs out. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Arguments ignored; Alipay's payV2 submits orderInfo, optionally showing loading.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "cancelled");
        result.put("result", "");
        return result;
    }
}
