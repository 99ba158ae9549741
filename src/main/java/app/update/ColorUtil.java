/*
 * Turns a color string into an ARGB int with Color.parseColor, and returns 0 when the string is
 * null or empty or when parsing throws.
 */
package app.update;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {
    public ColorUtil() {
    }

    public static int parseColor(String colorStr) {
        int color = 0;
        if (TextUtils.isEmpty(colorStr)) {
            return color;
        } else {
            try {
                color = Color.parseColor(colorStr);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return color;
        }
    }
}
