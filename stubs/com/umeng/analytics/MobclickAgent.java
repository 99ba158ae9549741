/* Stand-in for Umeng analytics (com.umeng.umsdk is not served): events are kept in memory and logged. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    /** Every event sent, oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
        Log.d("MobclickAgent", eventId);
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
