/*
 * Answers whether a Context or Activity can still be used: null fails, and an Activity also fails
 * once it is destroyed or finishing.
 */
package permission.prefs;

import android.app.Activity;
import android.content.Context;

public class ActivityStateUtil {

    /**
     * 判断Context是否不可用：Context为空，或其Activity已销毁、正在结束时返回true
     */
    @Deprecated
    public static boolean isContextUnusable(Context context) {
        if (context == null) {
            return true;
        }
        // Only an Activity is checked for its lifecycle; any other non-null Context, such as an
        // application context, counts as usable.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 判断Activity是否还活着
     */
    public static boolean isActivityAlive(Activity activity) {

        if (activity == null) {
            return false;
        }

        if (activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }

        return true;
    }

    public static boolean isContextPresent(Context context) {
        if (context == null) {
            return false;
        }
        return true;
    }

}
