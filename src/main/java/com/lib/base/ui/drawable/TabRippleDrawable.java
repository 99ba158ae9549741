/*
 * Plays a one-shot expanding, fading circle each time the host becomes pressed while enabled. The
 * animator drives radiusRatio from 0 to 1 over 250 ms; draw scales the radius from 0 up to half
 * the larger side of the bounds and lowers the alpha linearly from 128 to 0, so the circle is
 * invisible when it reaches full size. Release does not stop the animation, and draw runs on every
 * frame regardless of state.
 */
package com.lib.base.ui.drawable;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lib.base.R;

import app.config.AppContext;

public class TabRippleDrawable extends Drawable {

    public static final int ANIMATION_DURATION = 250;
    public static final String RADIUS_RATIO_PROPERTY = "radiusRatio";
    public static final int MAX_ALPHA = 128;

    public ObjectAnimator rippleAnimator;
    public Paint paint;
    public float centerX;
    public float centerY;
    public float radiusRatio;
    public float maxRadius;
    public boolean animationEnabled;

    public TabRippleDrawable() {
        initRipple();
    }

    @Keep
    public void setRadiusRatio(float ratio) {
        if (radiusRatio != ratio) {
            radiusRatio = ratio;
            invalidateSelf();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Alpha is recomputed on every draw, overriding setAlpha: at ratio 0.25 alpha is (int)(128
        // × 0.75) = 96, at ratio 1 it is 0.
        paint.setAlpha((int) (MAX_ALPHA * (1 - radiusRatio)));
        canvas.drawCircle(centerX, centerY, maxRadius * radiusRatio, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onStateChange(int[] stateSet) {
        boolean isPressed = false;
        boolean isEnabled = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_pressed) {
                isPressed = true;
            }
            if (state == android.R.attr.state_enabled) {
                isEnabled = true;
            }
        }
        // Both pressed and enabled must be in the set; each qualifying press restarts the
        // animation from radius 0.
        if (animationEnabled && isPressed && isEnabled) {
            rippleAnimator.start();
        }

        return super.onStateChange(stateSet);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        // Half the larger side: bounds 100 × 40 give maxRadius 50, so the circle finally spans the
        // full width.
        maxRadius = Math.max(right - left, bottom - top) / 2f;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public final void initRipple() {
        animationEnabled = true;
        // The animator calls setRadiusRatio by name for each interpolated value.
        rippleAnimator = ObjectAnimator.ofFloat(this, RADIUS_RATIO_PROPERTY, 0f, 1f);
        rippleAnimator.setDuration(ANIMATION_DURATION);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);

        int color = ContextCompat.getColor(AppContext.getContext(), R.color.main_blue);
        paint.setColor(color);
        setAlpha(0);
    }

}
