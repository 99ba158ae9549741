/*
 * Gated logging for permission code: each level method writes under TAG only when forceDebug is
 * set or the tag PermissionLogger was loggable at VERBOSE. Each returns the Log result, or -1 when
 * logging is disabled or the message is null.
 */
package norvovel;

import android.util.Log;

public class PermissionLogger {
    /**
     * Not final, so reassigning it changes the tag of every later message.
     */
    public static String TAG = "EPermission";
    public static boolean forceDebug;

    /**
     * Read once at class load, so later changes to the log level are not seen.
     */
    public static final boolean loggable = isLoggable("PermissionLogger");

    public static boolean isEnabled() {
        return forceDebug || loggable;
    }

    public static int i(String msg) {
        if (isEnabled()) {
            if (msg != null)
                return Log.i(TAG, msg);
        }
        return -1;
    }

    public static int d(String msg) {
        if (isEnabled()) {
            if (msg != null)
                return Log.d(TAG, msg);
        }
        return -1;
    }

    public static int w(String msg) {
        if (isEnabled()) {
            if (msg != null)
                return Log.w(TAG, msg);
        }
        return -1;
    }

    public static int e(String msg) {
        if (isEnabled()) {
            if (msg != null)
                return Log.e(TAG, msg);
        }
        return -1;
    }

    public static int v(String msg) {
        if (isEnabled()) {
            if (msg != null)
                return Log.v(TAG, msg);
        }
        return -1;
    }

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }
}
