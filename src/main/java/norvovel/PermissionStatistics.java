/*
 * Turns permission check and request stages into event keys, sends each to the app's statistics
 * client and also logs the key through PermissionLogger. Runtime-permission keys join a stage
 * prefix to the permission name with its leading android.permission. removed. Notification,
 * notification-listener and window events use fixed keys. Every path ends in report, which does
 * nothing unless enabled is true, the context is non-null and the key is non-empty.
 */
package norvovel;

import android.content.Context;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.util.List;

public class PermissionStatistics {
    /**
     * Global switch, off by default; it must be set true before any event is sent, and it is read
     * on every call.
     */
    public static boolean enabled = false;

    public static void reportCheckRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                // For example android.permission.CAMERA gives
                // epermission_checkRuntimeFailed_CAMERA; a null permission throws inside the try
                // and is dropped without a report.
                report(context, "epermission_checkRuntimeFailed_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void reportCheckRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                report(context, "epermission_checkRuntimeSuccess_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void reportRequestRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                report(context, "epermission_requestRuntimeFailed_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void reportRequestRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                report(context, "epermission_requestRuntimeSuccess_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void reportCheckRuntimeStart(Context context, String permission) {
        if (enabled) {
            try {
                report(context, "epermission_checkRuntimeStart_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void reportRequestRuntimeStart(Context context, String permission) {
        if (enabled) {
            try {
                report(context, "epermission_requestRuntimeStart_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
            }
        }
    }

    public static void reportCheckRuntimeSuccesses(Context context, List<String> permissions) {
        // A null list is skipped; each entry is reported on its own through the single-permission
        // method.
        if (enabled && permissions != null) {
            for (String permission : permissions) {
                reportCheckRuntimeSuccess(context, permission);
            }
        }
    }

    public static void reportCheckRuntimeFailures(Context context, List<String> permissions) {
        if (enabled && permissions != null) {
            for (String permission : permissions) {
                reportCheckRuntimeFailed(context, permission);
            }
        }
    }

    public static void reportRequestRuntimeSuccesses(Context context, List<String> permissions) {
        // Unlike the check variants, the list is not null-checked here, so callers must pass a
        // non-null list while enabled is true.
        if (enabled) {
            for (String permission : permissions) {
                reportRequestRuntimeSuccess(context, permission);
            }
        }
    }

    public static void reportRequestRuntimeFailures(Context context, List<String> permissions) {
        if (enabled) {
            for (String permission : permissions) {
                reportRequestRuntimeFailed(context, permission);
            }
        }
    }

    /**
     * Start events for a request batch, with the same non-null list requirement as the other
     * request variants.
     */
    public static void reportRequestRuntimeStarts(Context context, List<String> permissions) {
        if (enabled) {
            for (String permission : permissions) {
                reportRequestRuntimeStart(context, permission);
            }
        }
    }

    /**
     * No local enabled check is needed because report applies it, so this call does nothing while
     * disabled.
     */
    public static void reportCheckNotificationStart(Context context) {
        report(context, "epermission_checkNotificationStart");
    }

    public static void reportCheckNotificationSuccess(Context context) {
        report(context, "epermission_checkNotificationSuccess");
    }

    public static void reportCheckNotificationFailed(Context context) {
        report(context, "epermission_checkNotificationFailed");
    }

    public static void reportRequestNotificationStart(Context context) {
        report(context, "epermission_requestNotificationStart");
    }

    public static void reportRequestNotificationSuccess(Context context) {
        report(context, "epermission_requestNotificationSuccess");
    }

    public static void reportRequestNotificationFailed(Context context) {
        report(context, "epermission_requestNotificationFailed");
    }

    public static void reportCheckNotificationListenerStart(Context context) {
        report(context, "epermission_checkNotificationListenerStart");
    }

    public static void reportCheckNotificationListenerSuccess(Context context) {
        report(context, "epermission_checkNotificationListenerSuccess");
    }

    public static void reportCheckNotificationListenerFailed(Context context) {
        report(context, "epermission_checkNotificationListenerFailed");
    }

    public static void reportRequestNotificationListenerStart(Context context) {
        report(context, "epermission_requestNotificationListenerStart");
    }

    public static void reportRequestNotificationListenerSuccess(Context context) {
        report(context, "epermission_requestNotificationListenerSuccess");
    }

    public static void reportRequestNotificationListenerFailed(Context context) {
        report(context, "epermission_requestNotificationListenerFailed");
    }

    public static void reportCheckWindowStart(Context context) {
        report(context, "epermission_checkWindowStart");
    }

    public static void reportCheckWindowSuccess(Context context) {
        report(context, "epermission_checkWindowSuccess");
    }

    public static void reportCheckWindowFailed(Context context) {
        report(context, "epermission_checkWindowFailed");
    }

    public static void reportRequestWindowStart(Context context) {
        report(context, "epermission_requestWindowStart");
    }

    public static void reportRequestWindowSuccess(Context context) {
        report(context, "epermission_requestWindowSuccess");
    }

    public static void reportRequestWindowFailed(Context context) {
        report(context, "epermission_requestWindowFailed");
    }

    /**
     * Shared sink for every event; the key is logged at warning level only when PermissionLogger
     * is enabled, independent of this class's switch.
     */
    public static void report(Context context, String key) {
        if (enabled) {
            // A null context or an empty key drops the event before anything is logged.
            if (context != null && !TextUtils.isEmpty(key)) {
                PermissionLogger.w(key);
                // When the client is null, the key is still logged but nothing is sent.
                IWlbClient iWlbClient = WlbStatistic.getAppClient(context);
                if (iWlbClient != null) {
                    iWlbClient.onEvent(key);
                }
            }
        }
    }
}
