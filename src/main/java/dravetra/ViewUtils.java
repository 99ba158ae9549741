/*
 * Static helpers for view trees: finding the view for a position in a ListView or
 * LinearLayoutManager, enlarging a child's touch area through its parent's TouchDelegate, removing
 * views with exceptions caught and printed, measuring views without limits, and reading how much
 * of a view is on screen. getVisibilities and restoreVisibilities work as a pair over the same
 * array. The screen-size helpers return the decor view's size for a live Activity and 0 otherwise.
 */
package dravetra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /**
     * Visible rows are children offset by the first visible position; for example, with first
     * visible 5, position 7 returns child 2. Any other position gets a view built by
     * adapter.getView with no recycled view.
     */
    public static View getChildOrAdapterView(int position, ListView listView) {
        if (null == listView) {
            return null;
        }
        int firstVisPos = listView.getFirstVisiblePosition();
        int lastVisPos = firstVisPos + listView.getChildCount() - 1;
        if (position >= firstVisPos && position <= lastVisPos) {
            return listView.getChildAt(position - firstVisPos);
        }

        Adapter adapter = listView.getAdapter();
        if (null != adapter) {
            return adapter.getView(position, null, listView);
        }

        return null;
    }

    /**
     * The hit rect is in the coordinates of the item's direct parent, so parent must be that
     * parent. The area grows by 10 px up and right and by 30 px left and down, in pixels, not dp.
     * A view holds one TouchDelegate, so a later call on the same parent replaces this one.
     */
    public static void expandTouchArea(View item, View parent) {
        Rect rect = new Rect();
        item.getHitRect(rect);
        rect.top -= 10;
        rect.left -= 30;
        rect.bottom += 30;
        rect.right += 10;
        parent.setTouchDelegate(new TouchDelegate(rect, item));
    }

    public static View getViewAtPosition(LinearLayoutManager layoutManager, int position) {
        if (layoutManager != null && position >= 0) {
            return layoutManager.findViewByPosition(position);
        }
        return null;
    }

    public static void expandParentTouchArea(View item) {
        if (null != item && item.getParent() instanceof View) {
            final View parent = (View) item.getParent();
            // Posted so the hit rect is read after the parent has laid out its children; before
            // layout the rect would be empty.
            parent.post(() -> expandTouchArea(item, parent));
        }
    }

    public static void init(Context context) {

    }

    public static void removeFromParent(View view) {
        if (null == view) {
            return;
        }

        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the width the view asks for with no parent
     * limit; this replaces the view's current measured size.
     */
    public static int measureWidth(View view) {
        if (null == view) {
            return 0;
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredWidth();
    }

    /**
     * A null entry is stored as GONE; a null or empty array returns null.
     */
    public static int[] getVisibilities(View[] views) {
        if (null == views || views.length <= 0) {
            return null;
        }
        int[] visibilities = new int[views.length];
        int index = 0;
        for (View view : views) {
            visibilities[index++] = null == view ? View.GONE : view.getVisibility();
        }

        return visibilities;
    }

    /**
     * ascent is negative above the baseline, so its absolute value plus descent is the full line
     * height without extra leading.
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return Math.abs(fontMetrics.ascent) + fontMetrics.descent;
    }

    /**
     * Example: AT_MOST 300 with a child of 450 gives 300, and EXACTLY 300 gives 300 whatever the
     * child wants. Any other mode keeps childSize.
     */
    public static int resolveSize(int specSize, int childSize) {
        int specMode = View.MeasureSpec.getMode(specSize);
        specSize = View.MeasureSpec.getSize(specSize);
        int size = childSize;

        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                // The size is fixed by the spec
                size = specSize;
                break;

            case View.MeasureSpec.UNSPECIFIED:
                // No constraint, use the child's size
                size = childSize;
                break;

            case View.MeasureSpec.AT_MOST:
                // The child's size, capped at the spec's size
                size = Math.min(childSize, specSize);
                break;
        }
        return size;
    }

    /**
     * Reads the visible rect in the view's own coordinates. A clipped top gives the remaining
     * share, and a clipped bottom alone gives bottom over height. Example: height 200 with visible
     * top 50 gives (200 - 50) * 100 / 200 = 75; visible bottom 120 gives 60.
     */
    public static int getVisiblePercent(View view) {
        Rect rect = new Rect();
        if (view != null) {
            view.getLocalVisibleRect(rect);
            int height = view.getHeight();
            // 避免除零
            if (height == 0) {
                return 0;
            }
            if (rect.top == 0 && rect.bottom == height && height > 0) {
                return 100;
            } else if (rect.top > 0 && height != 0) {
                return (height - rect.top) * 100 / height;
            } else if (rect.bottom > 0 && rect.bottom < height && height != 0) {
                return rect.bottom * 100 / height;
            }
            return 100;
        }
        return 0;
    }

    public static int measureHeight(View view) {
        if (null == view) {
            return 0;
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Returns the bottom edge of the visible part in the view's own coordinates, or 0 for null.
     */
    public static int getVisibleBottom(View view) {
        Rect rect = new Rect();
        if (view != null) {
            view.getLocalVisibleRect(rect);
            return rect.bottom;
        }
        return 0;
    }

    public static int getScreenHeight(Context context) {
        if (context instanceof Activity && ActivityUtils.isContextAlive(context)) {
            Window window = ((Activity) context).getWindow();
            if (null != window && null != window.getDecorView()) {
                return window.getDecorView().getHeight();
            }
        }
        return 0;
    }

    public static void removeChildSafely(ViewGroup parentView, View child) {
        if (parentView != null && child != null) {
            try {
                parentView.removeView(child);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setVisibilities(View[] views, int visibility) {
        if (null == views || views.length <= 0) {
            return;
        }
        for (View view : views) {
            if (null != view) {
                view.setVisibility(visibility);
            }
        }
    }

    public static List<View> getChildList(ViewGroup viewGroup) {
        List<View> list = new ArrayList<>();

        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                list.add(viewGroup.getChildAt(i));
            }
        }
        return list;
    }

    /**
     * True only when the last adapter item is visible and its bottom edge is exactly at the list
     * height; padding or a partly shown last row gives false. mListView must not be null.
     */
    public static boolean isListAtBottom(AbsListView mListView) {
        boolean result = false;
        if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
            View lastVisibleChild = mListView.getChildAt(mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition());
            result = (lastVisibleChild != null && mListView.getHeight() == lastVisibleChild.getBottom());
        }
        return result;
    }

    /**
     * Does nothing unless both arrays are non-null and the same length; null views are skipped.
     */
    public static void restoreVisibilities(View[] views, int[] visibilities) {
        if (null == views || null == visibilities) {
            return;
        }
        if (views.length != visibilities.length) {
            return;
        }
        for (int index = 0; index < views.length; index++) {
            View view = views[index];

            if (null != view) {
                view.setVisibility(View.VISIBLE);
                view.setVisibility(visibilities[index]);
            }
        }

    }

    /**
     * Turns off clipping on each ancestor from the direct parent upward. It stops at the ancestor
     * whose id is upToParentId, leaving that one unchanged, at a null parent, or after 11
     * ancestors (depth 0 to 10).
     */
    public static void setClipChildrenUpTo(View view, @IdRes int upToParentId) {
        if (null == view) {
            return;
        }

        ViewParent viewParent = view.getParent();

        ViewGroup parent = (ViewGroup) viewParent;
        int depth = 0;
        while (parent != null && depth <= 10 && parent.getId() != upToParentId) {
            parent.setClipChildren(false);
            parent = (ViewGroup) parent.getParent();
            depth++;
        }
    }

    public static int getScreenWidth(Context context) {
        if (context instanceof Activity && ActivityUtils.isContextAlive(context)) {
            Window window = ((Activity) context).getWindow();
            if (null != window && null != window.getDecorView()) {
                return window.getDecorView().getWidth();
            }
        }
        return 0;
    }

    public static void removeAllChildren(View view) {
        if (view instanceof ViewGroup) {
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
