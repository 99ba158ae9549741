/*
 * Scrolls lists and scroll views back to the top in two steps, filters repeated taps on a view,
 * and builds rectangle backgrounds from GradientDrawables. The solid, border and gradient
 * factories are the base pieces. The two fixed button backgrounds and StateDrawableBuilder.build
 * use them with one radius for all corners and wrap the results in a StateListDrawable. Entries
 * are added pressed first, then disabled, then the empty catch-all, because a StateListDrawable
 * shows the first entry whose states match.
 */
package dravetra;

import app.config.AppContext;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.base.R;

/**
 * Static helpers for scrolling lists and scroll views back to the top, filtering double taps, and
 * building rounded-rectangle background drawables. Colors and dp sizes are resolved through
 * AppContext.appContext().
 */
public class ViewHelper {
    public static final String ENCODED_TEXT = "\u00dc\u00db\u00da\u00da\u00da\u00d9\u00da\u00da\u00da";
    public static long lastTapTime;

    /**
     * Starts a smooth scroll to position 0, then 100 ms later jumps straight to position 0 if the
     * first visible row is still past the top, so a long list ends at the top even when the
     * animation is not done. The Handler binds to the calling thread's Looper, so call this from a
     * thread that has one, normally the main thread.
     */
    public static void scrollListToTop(final AbsListView absListView) {
        if (null == absListView) {
            return;
        }
        absListView.smoothScrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (absListView.getFirstVisiblePosition() > 0) {
                    absListView.setSelection(0);
                }
            }
        }, 100);
    }

    @ColorInt
    public static int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(AppContext.appContext(), colorId);
    }

    /**
     * Keeps the time of the last accepted tap in the view's tag under R.id.last_click_time, so
     * each view is filtered on its own. A tap less than 500 ms after that time returns true and
     * leaves the tag alone, so the window counts from the last accepted tap. Example: taps at
     * 1000, 1300 and 1600 ms give false, true, false, since 1600 - 1000 = 600.
     */
    public static boolean isDoubleClick(@NonNull View view) {
        if (view == null) {
            return false;
        }

        int key = R.id.last_click_time;
        Object object = view.getTag(key);
        if (object instanceof Long) {
            long lastClickTime = (long) object;
            long currentTimeMillis = System.currentTimeMillis();
            long durationTime = currentTimeMillis - lastClickTime;
            // A zero or negative gap, as when the clock is set back, counts as a fresh tap and
            // resets the stored time.
            if (0 < durationTime && durationTime < 500L) {
                return true;
            }
        }
        view.setTag(key, System.currentTimeMillis());
        return false;
    }

    /**
     * cornerRadii uses GradientDrawable's layout of eight values, an x and y radius for each
     * corner from top-left going clockwise; null leaves the corners square.
     */
    public static Drawable createSolidDrawable(@Nullable float[] cornerRadii, @ColorInt int solidColor) {
        GradientDrawable mSolidDrawable = new GradientDrawable();
        mSolidDrawable.setShape(GradientDrawable.RECTANGLE);

        if (cornerRadii != null) {
            mSolidDrawable.setCornerRadii(cornerRadii);
        }
        mSolidDrawable.setColor(solidColor);

        return mSolidDrawable;
    }

    public static Drawable createGradientDrawable(@Nullable float[] cornerRadii, @ColorInt int startColor, @ColorInt int endColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        if (cornerRadii != null) {
            gradientDrawable.setCornerRadii(cornerRadii);
        }
        // Linear gradient running from bottom-left to top-right, so startColor sits at the
        // bottom-left corner and endColor at the top-right.
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientDrawable.setColors(new int[]{startColor, endColor});
        return gradientDrawable;
    }

    /**
     * The target is y = getTop(), the view's top within its parent, not 0; after 100 ms the view
     * snaps there if scrollY is still greater than that value.
     */
    public static void scrollViewToTop(final ScrollView scrollView) {
        if (null == scrollView)
            return;
        scrollView.smoothScrollTo(0, scrollView.getTop());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView.getScrollY() > scrollView.getTop()) {
                    scrollView.scrollTo(0, scrollView.getTop());
                }
            }
        }, 100);
    }

    /**
     * The delayed fallback runs only for a LinearLayoutManager or a subclass of it; with any other
     * layout manager the smooth scroll alone is used.
     */
    public static void recyclerViewToTop(final RecyclerView recyclerView) {
        if (null == recyclerView)
            return;

        recyclerView.smoothScrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition > 0) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        }, 100);
    }

    public static void setBackground(@NonNull View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Uses a 20 dp radius on every corner. Pressed is listed before disabled, so a view that is
     * pressed and disabled at once shows the pressed color.
     */
    public static Drawable createBlueButtonBackground() {
        float cornerRadius = DensityUtils.dp2px(AppContext.appContext(), 20.0f);
        float[] cornerRadii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        Drawable normalDrawable = ViewHelper.createSolidDrawable(cornerRadii, ViewHelper.getColor(R.color.main_blue));
        Drawable pressedDrawable = ViewHelper.createSolidDrawable(cornerRadii, ViewHelper.getColor(R.color.btn_diagnostic_pressed));
        Drawable disableDrawable = ViewHelper.createSolidDrawable(cornerRadii, ViewHelper.getColor(R.color.grey_stroke));

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        drawable.addState(new int[]{}, normalDrawable);

        return drawable;
    }

    public static Drawable createBorderDrawable(@Nullable float[] cornerRadii, int strokeWidth, @ColorInt int strokeColor, @ColorInt int solidColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        if (cornerRadii != null) {
            gradientDrawable.setCornerRadii(cornerRadii);
        }
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setColor(solidColor);
        return gradientDrawable;
    }

    /**
     * Draws a 1 dp blue outline over a transparent fill. Pressing fills the inside with the
     * pressed color, and the disabled state turns the outline grey while the fill stays
     * transparent.
     */
    public static Drawable createBorderButtonBackground() {
        float cornerRadius = DensityUtils.dp2px(AppContext.appContext(), 20.0f);
        int strokeWidth = DensityUtils.dp2px(AppContext.appContext(), 1.0f);
        int strokeColor = ViewHelper.getColor(R.color.main_blue);
        int solidColor = ViewHelper.getColor(android.R.color.transparent);

        float[] cornerRadii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        Drawable normalDrawable = ViewHelper.createBorderDrawable(cornerRadii, strokeWidth, strokeColor, solidColor);
        Drawable pressedDrawable = ViewHelper.createBorderDrawable(cornerRadii, strokeWidth, strokeColor, ViewHelper.getColor(R.color.color_btn_with_border_pressed));
        Drawable disableDrawable = ViewHelper.createBorderDrawable(cornerRadii, strokeWidth, ViewHelper.getColor(R.color.grey_stroke), solidColor);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        drawable.addState(new int[]{}, normalDrawable);

        return drawable;
    }

    /**
     * Collects a corner radius, a stroke width and color arrays, then build() turns them into a
     * StateListDrawable. Only one color set is used: solid colors win over stroke colors, which
     * win over gradient colors.
     */
    public static class StateDrawableBuilder {
        /**
         * Sentinels: a stroke width of -1 or a corner radius of 0 means the value was never set.
         */
        public static final int UNSET_INT = -1;
        public static final float UNSET_FLOAT = 0.0f;

        public int strokeWidth = UNSET_INT;
        public float cornerRadius = UNSET_FLOAT;

        /**
         * solidColors holds normal, pressed and disabled colors. strokeColors holds (outline,
         * fill) pairs for normal, pressed and disabled. gradientColors holds a start and end color
         * for normal, then for pressed, then an optional flat disabled color.
         */
        public int[] strokeColors, gradientColors, solidColors;

        public StateListDrawable build() {
            // A zero radius counts as unset, so build() returns null and square corners cannot be
            // made through this builder.
            if (cornerRadius == UNSET_FLOAT) {
                return null;
            }

            float[] cornerRadii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

            Drawable normalDrawable = null;
            Drawable pressedDrawable = null;
            Drawable disableDrawable = null;

            // Example: setSolidColors(a, b) gives normal a and pressed b with no disabled entry,
            // so a disabled view falls through to the catch-all normal drawable.
            if (solidColors != null) {
                normalDrawable = ViewHelper.createSolidDrawable(cornerRadii, solidColors[0]);
                int len = solidColors.length;

                if (len > 1) {
                    pressedDrawable = ViewHelper.createSolidDrawable(cornerRadii, solidColors[1]);
                }
                if (len > 2) {
                    disableDrawable = ViewHelper.createSolidDrawable(cornerRadii, solidColors[2]);
                }
            } else if (strokeColors != null && strokeWidth != UNSET_INT) {
                // Needs a stroke width. strokeColors[0] and [1] are the normal outline and fill;
                // the pressed pair [2], [3] is used only with at least four values and the
                // disabled pair [4], [5] only with at least six.
                normalDrawable = ViewHelper.createBorderDrawable(cornerRadii, strokeWidth, strokeColors[0], strokeColors[1]);

                int len = strokeColors.length;
                if (len > 3) {
                    pressedDrawable = ViewHelper.createBorderDrawable(cornerRadii, strokeWidth, strokeColors[2], strokeColors[3]);
                }

                if (len > 5) {
                    disableDrawable = ViewHelper.createBorderDrawable(cornerRadii, strokeWidth, strokeColors[4], strokeColors[5]);
                }
            } else if (gradientColors != null && gradientColors.length >= 4) {
                // Needs four or more values; a fifth value, if present, gives a flat disabled fill
                // instead of a gradient.
                normalDrawable = ViewHelper.createGradientDrawable(cornerRadii, gradientColors[0], gradientColors[1]);
                pressedDrawable = ViewHelper.createGradientDrawable(cornerRadii, gradientColors[2], gradientColors[3]);

                if (gradientColors.length >= 5) {
                    disableDrawable = ViewHelper.createSolidDrawable(cornerRadii, gradientColors[4]);
                }
            }

            // Reached when no color set applies, for example when stroke colors are given without
            // a stroke width.
            if (normalDrawable == null && pressedDrawable == null && disableDrawable == null) {
                return null;
            }

            StateListDrawable drawable = new StateListDrawable();
            if (pressedDrawable != null) {
                drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }

            if (disableDrawable != null) {
                drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
            }

            if (normalDrawable != null) {
                drawable.addState(new int[]{}, normalDrawable);
            }

            return drawable;
        }

        public StateDrawableBuilder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        /**
         * Ignores null, empty or odd-length arrays, so every state gets a full outline and fill
         * pair; a rejected call keeps any earlier array.
         */
        public StateDrawableBuilder setStrokeColors(@ColorInt int... strokeColors) {
            if (strokeColors != null && strokeColors.length > 0 && strokeColors.length % 2 == 0) {
                this.strokeColors = strokeColors;
            }
            return this;
        }

        /**
         * Arrays shorter than four are ignored, and any earlier array is kept.
         */
        public StateDrawableBuilder setGradientColors(@ColorInt int... gradientColors) {
            if (gradientColors != null && gradientColors.length >= 4) {
                this.gradientColors = gradientColors;
            }
            return this;
        }

        public StateDrawableBuilder setSolidColors(@ColorInt int... solidColors) {
            if (solidColors != null && solidColors.length > 0) {
                this.solidColors = solidColors;
            }
            return this;
        }

        public StateDrawableBuilder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * Converts dp to pixels at call time, while setStrokeWidth takes pixels; whichever of the
         * two is called last sets the width.
         */
        public StateDrawableBuilder setStrokeWidthDp(int strokeWidthDp) {
            this.strokeWidth = DensityUtils.dp2px(AppContext.appContext(), strokeWidthDp);
            return this;
        }
    }
}
