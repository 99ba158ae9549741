/*
 * Reports whether the calling app is allowed an app-ops operation named by the string name of an
 * AppOpsManager field. It looks that name up by reflection to get the integer op code, then
 * invokes checkOpNoThrow with the app's uid and package name. Only MODE_ALLOWED keeps the answer
 * true, and any failure, including a name with no matching field, also leaves it true.
 */
package norvovel;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsChecker {
    public static final String OP_CAMERA = "OP_CAMERA";
    public static final String OP_READ_EXTERNAL_STORAGE = "OP_READ_EXTERNAL_STORAGE";
    public static final String OP_WRITE_EXTERNAL_STORAGE = "OP_WRITE_EXTERNAL_STORAGE";
    public static final String OP_READ_PHONE_STATE = "OP_READ_PHONE_STATE";
    public static final String OP_FINE_LOCATION = "OP_FINE_LOCATION";
    public static final String OP_COARSE_LOCATION = "OP_COARSE_LOCATION";
    public static final String OP_WRITE_SETTINGS = "OP_WRITE_SETTINGS";
    public static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    public static final String OP_REQUEST_INSTALL_PACKAGES = "OP_REQUEST_INSTALL_PACKAGES";
    public static final String OP_ACCESS_NOTIFICATIONS = "OP_ACCESS_NOTIFICATIONS";

    public static final String OP_SYSTEM_ALERT_WINDOW = "OP_SYSTEM_ALERT_WINDOW";
    public static final int OP_VALUE = 4;

    /**
     * Name of the AppOpsManager method resolved by reflection with the signature (int op, int uid,
     * String packageName).
     */
    public static final String CHECK_OP_METHOD = "checkOpNoThrow";

    @SuppressLint("NewApi")
    public static boolean isOpAllowed(Context context, String op) {
        // Defaults to allowed, so a null context, an empty op or any thrown error all return true.
        boolean state = true;
        if (context != null && !TextUtils.isEmpty(op)) {
            try {
                // Stays 0 when the application info is null.
                int uid = 0;
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    uid = applicationInfo.uid;
                }
                int opValue = -1;
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // The op code is read from the AppOpsManager field of that name, then checkOpNoThrow is called by reflection
                Method checkOpMethod = AppOpsManager.class.getMethod(CHECK_OP_METHOD, int.class,
                        int.class, String.class);
                Field field = AppOpsManager.class.getDeclaredField(op);
                // The field is static, so the object passed to get is ignored, and the boxed value
                // is unboxed to the op code.
                opValue = (int) field.get(Integer.class);
                int state_ = (int) checkOpMethod.invoke(appOpsManager, opValue, uid, context.getPackageName());
                if (state_ != AppOpsManager.MODE_ALLOWED) {
                    state = false;
                }
            } catch (Throwable e) {
            }
        }
        return state;
    }
}
