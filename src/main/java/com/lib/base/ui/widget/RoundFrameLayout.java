/*
 * Clips a FrameLayout's children to a rectangle whose four corners can each have their own radius.
 * dispatchDraw draws the children into an offscreen layer. It then fills each corner's region
 * outside its arc with a DST_OUT paint, which erases those pixels before the layer is composited
 * back. Radii come from XML attributes or from direct writes to the public fields. A corner whose
 * radius is zero or less stays square.
 */
package com.lib.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lib.base.R;

public class RoundFrameLayout extends FrameLayout {
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    public Paint maskPaint;
    public Paint layerPaint;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            // Each corner attribute falls back to the shared radius, which falls back to 0. With
            // no attributes, all four radii stay 0 and nothing is clipped.
            float radius = a.getDimension(R.styleable.RoundFrameLayout_radius, 0);
            topLeftRadius = a.getDimension(R.styleable.RoundFrameLayout_topLeftRadius, radius);
            topRightRadius = a.getDimension(R.styleable.RoundFrameLayout_topRightRadius, radius);
            bottomLeftRadius = a.getDimension(R.styleable.RoundFrameLayout_bottomLeftRadius, radius);
            bottomRightRadius = a.getDimension(R.styleable.RoundFrameLayout_bottomRightRadius, radius);
            a.recycle();
        }

        maskPaint = new Paint();
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears the destination pixels wherever this opaque fill lands, so the fill's
        // colour itself never shows.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        // With no transfer mode, the restored layer is composited normally over whatever lies
        // beneath it.
        layerPaint.setXfermode(null);
    }

    /**
     * The saved layer confines DST_OUT to this view's own pixels rather than whatever the canvas
     * already holds. The corners are masked after super.dispatchDraw so that they cut through
     * everything the children drew.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);

        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);

        //restore()方法用以还原画布
        canvas.restore();
    }

    /**
     * Masks the bottom-left corner using bottomLeftRadius. With r = 20 and a height of 100, the
     * path runs from (0,80) to (0,100) to (20,100), then arcs around centre (20,80) back to
     * (0,80). It encloses only the sliver outside the curve.
     */
    public final void drawTopLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            RectF rectF = new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            path.arcTo(rectF, 90, 90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }

    /**
     * Masks the bottom-right corner using bottomRightRadius. The arc starts at 0 degrees, the
     * point (width, height - r), and sweeps 90 degrees to (width - r, height).
     */
    public final void drawTopRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            RectF rectF = new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            path.arcTo(rectF, 0, 90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }

    /**
     * Masks the top-left corner using topLeftRadius, sweeping negatively from -90 degrees at (r,
     * 0) to -180 degrees at (0, r).
     */
    public final void drawBottomLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            RectF rectF = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(rectF, -90, -90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }

    /**
     * Masks the top-right corner using topRightRadius, sweeping from 0 degrees at (width, r) back
     * to -90 degrees at (width - r, 0).
     */
    public final void drawBottomRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            RectF rectF = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            path.arcTo(rectF, 0, -90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
    }
}
