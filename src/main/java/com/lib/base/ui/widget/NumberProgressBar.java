/*
 * Draws a thin bar whose reached part covers progress/max of the width, filled by the gradient
 * drawable when one is set and by the reached paint otherwise; the rest is filled by the unreached
 * paint. setMax rejects values that are not positive and setProgress clamps, so onDraw never
 * divides by zero and never draws past the width. Each setter invalidates, so the next frame shows
 * the change. The percentage text, when shown, sits at the reached edge.
 */
package com.lib.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import dravetra.DensityUtils;

/**
 * Thin horizontal progress bar: the reached part is drawn with the gradient drawable (or the reached
 * colour), the rest with the unreached colour, and the percentage text when visible.
 */
public class NumberProgressBar extends View {
    public static final int VISIBLE_TEXT = 0;
    private int max = 100;
    private int progress;
    private boolean textVisible = true;
    private Drawable gradientDrawable;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(0xFF2F7BFF);
        unreachedPaint.setColor(0xFFCCCCCC);
        textPaint.setColor(0xFF2F7BFF);
        textPaint.setTextSize(DensityUtils.dpToPx(10));
    }

    public void setMax(int max) {
        // Values of zero or below are ignored, so max stays positive for the divisions in onDraw.
        if (max > 0) { this.max = max; invalidate(); }
    }

    public int getProgress() { return progress; }

    public void setProgress(int progress) {
        // Clamped to 0..max against the max set at this moment; for example, with max 100 a value
        // of 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    /** {@link #VISIBLE_TEXT} (0) shows the percentage text, any other value hides it. */
    public void setProgressTextVisibility(int visibility) {
        textVisible = visibility == VISIBLE_TEXT;
        invalidate();
    }

    public void setGradientDrawable(Drawable drawable) {
        gradientDrawable = drawable;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height asks for 3dp, which wrap_content gets (capped by
        // any AT_MOST limit) and an exact height overrides.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DensityUtils.dpToPx(3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The long product keeps w*progress from overflowing an int before the division; for
        // example, w 300, progress 40 and max 100 give reached 120.
        int reached = (int) ((long) w * progress / max);
        if (gradientDrawable != null) {
            gradientDrawable.setBounds(0, 0, reached, h);
            gradientDrawable.draw(canvas);
        } else {
            canvas.drawRect(0, 0, reached, h, reachedPaint);
        }
        // Drawn from the reached edge to the right end, so the two parts never overlap.
        canvas.drawRect(reached, 0, w, h, unreachedPaint);
        if (textVisible) {
            // Shifted left by the width of "100%" so the text ends at or before the reached edge,
            // but it never starts left of 0; the baseline is the bar's bottom. For example, 40%
            // with reached 120 starts at 120 minus that width.
            canvas.drawText(progress * 100 / max + "%", Math.max(0, reached - textPaint.measureText("100%")), h, textPaint);
        }
    }
}
