/*
 * Converts between dp and px using the display density, and builds a rounded button background
 * whose pressed state lays a translucent black layer over the normal one. It also sets view
 * background resources while swallowing any exception.
 */
package permission.prefs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class UiUtils {


    /**
     * 根据手机的分辨率将dp的单位转成px(像素)工具方法
     */
    public static int dpToPx(@NonNull Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest value for positive inputs: 18 dp at
        // density 2.75 is 49.5 + 0.5, giving 50 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 点击状态shape
     */
    public static Drawable createPressedBackground(Context context, int normalColor, int radiusPx, boolean bottomLeftAndRight) {
        if (context == null) {
            return null;
        }

        if (radiusPx <= 0) {
            // A zero or negative radius falls back to 18 dp, e.g. 50 px at density 2.75.
            radiusPx = dpToPx(context, 18);
        }

        int strokeWidth = dpToPx(context, 1);

        GradientDrawable normalState = new GradientDrawable();
        normalState.setCornerRadius(radiusPx);

        normalState.setColor(normalColor);

        // When true, a 1 dp stroke is drawn around the entire rounded shape: gray on the normal
        // layer and the overlay color on the pressed one.
        if (bottomLeftAndRight) {
            normalState.setStroke(strokeWidth, Color.parseColor("#FFD9D9D9"));
        }

        int pressedAlphaColor = Color.parseColor("#1A000000");
        GradientDrawable pressedState = new GradientDrawable();
        pressedState.setCornerRadius(radiusPx);
        pressedState.setColor(pressedAlphaColor);
        if (bottomLeftAndRight) {
            pressedState.setStroke(strokeWidth, pressedAlphaColor);
        }

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{normalState, pressedState});

        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must be added before the empty state set, because StateListDrawable
        // uses the first matching entry and an empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);

        // 非按住状态
        drawable.addState(new int[]{}, normalState);
        return drawable;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(@NonNull Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 50 px at density 2.75 is 18.18 + 0.5, truncated to 18 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 设置背景资源，出错时只打印异常
     */
    public static void setTextViewBackground(TextView textView, int resId) {
        // Resource id 0 never names a resource, so it is treated as nothing to set.
        if (textView == null || resId == 0) {
            return;
        }
        try {
            textView.setBackgroundResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置背景资源，出错时只打印异常
     */
    public static void setImageViewBackground(ImageView imageView, int resId) {
        if (imageView == null || resId == 0) {
            return;
        }
        try {
            imageView.setBackgroundResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
