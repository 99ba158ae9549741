/* Stand-in for Umeng's UMConfigure (com.umeng.umsdk is not served): remembers the pre-init / init calls. */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    /** Key given to preInit / init; null until called. */
    public static volatile String preInitKey;
    public static volatile String initKey;
    private static boolean logEnabled;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        preInitKey = appKey;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initKey = appKey;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
