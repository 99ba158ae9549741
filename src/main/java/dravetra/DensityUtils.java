/*
 * Context-free helpers round from the system display metrics; context helpers delegate to
 * DimensionsKt. Several names are aliases of one computation.
 */
package dravetra;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import ui.dimen.DimensionsKt;

/**
 * dp/px conversion and screen sizes. The context-free forms use the system display metrics, so
 * they work during class initialisation (before the app context is set).
 */
public class DensityUtils {
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to nearest, e.g. 10dp at density 2.75 is 27.5 + 0.5
        // = 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float dpToPx(float dp) {
        // Returns DimensionsKt's float, not the rounded int math.
        return DimensionsKt.getDp(dp);
    }

    public static int floatDpToPx(float dp) {
        // Fractional dp with the same rounding, e.g. 1.5dp at density 3 gives 4.5 + 0.5 = 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return DimensionsKt.dpToPx(context, dp);
    }

    public static int px2dp(Context context, int px) {
        return DimensionsKt.pxToDp(context, px);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
