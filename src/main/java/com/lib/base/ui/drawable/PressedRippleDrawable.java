/*
 * Draws a filled circle of fixed maximum radius at the center of its bounds while the host is
 * pressed. When onStateChange sees state_pressed it either runs an ObjectAnimator that drives
 * radiusRatio from 0 to 1 over 50 ms through setRadiusRatio, or jumps straight to full size. draw
 * paints only while pressed is true or the animator's listener has animating set, so on release
 * the circle vanishes at once unless the grow animation is still running. The paint color is
 * resolved once, at construction.
 */
package com.lib.base.ui.drawable;

import android.animation.Animator;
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
import dravetra.DensityUtils;

public class PressedRippleDrawable extends Drawable {

    /**
     * Milliseconds for the grow animation.
     */
    public static final int ANIMATION_DURATION = 50;
    public static final String RADIUS_RATIO_PROPERTY = "radiusRatio";
    /**
     * Computed once when the class loads, from DensityUtils.dpToPx(20); setBounds copies it into
     * maxRadius.
     */
    public static final float MAX_RADIUS_DP = DensityUtils.dpToPx(20);

    public ObjectAnimator rippleAnimator;
    public boolean pressed;
    /**
     * True between the animator's start and end callbacks; lets the circle finish growing after
     * release.
     */
    public boolean animating;
    public Paint paint;
    public float centerX;
    public float centerY;
    /**
     * Scale from 0 to 1 applied to maxRadius when drawing.
     */
    public float radiusRatio;
    public float maxRadius;
    public boolean animationEnabled;

    public PressedRippleDrawable() {
        initRipple();
    }

    @Keep
    public void setRadiusRatio(float ratio) {
        // Skips the redraw when the animator repeats a value.
        if (radiusRatio != ratio) {
            radiusRatio = ratio;
            invalidateSelf();
        }
    }

    public static void setAnimating(PressedRippleDrawable drawable, boolean animating) {
        drawable.animating = animating;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Radius is maxRadius times radiusRatio: with maxRadius 60 px and ratio 0.5 the circle has
        // radius 30 px.
        if (pressed || animating) {
            canvas.drawCircle(centerX, centerY, maxRadius * radiusRatio, paint);
        }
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
        // The whole set is scanned; pressed counts wherever it appears.
        boolean isPressed = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_pressed) {
                isPressed = true;
            }
        }
        if (isPressed) {
            pressed = true;
            if (animationEnabled) {
                // start restarts from 0, so each press grows the circle again from nothing.
                rippleAnimator.start();
            } else {
                // Without animation the circle is drawn at full radius immediately.
                radiusRatio = 1f;
                invalidateSelf();
            }
        } else {
            pressed = false;
            invalidateSelf();
        }

        // The base Drawable implementation returns false, so this reports no state change; redraws
        // rely on invalidateSelf and the animator.
        return super.onStateChange(stateSet);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The center of the bounds in canvas coordinates: bounds (10,10,110,50) give (60,30).
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        // The radius does not depend on the bounds size, only the center does.
        maxRadius = MAX_RADIUS_DP;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @SuppressLint("NewApi")
    public final void initRipple() {
        animationEnabled = true;
        // Property-name form: the animator calls setRadiusRatio with each interpolated value.
        rippleAnimator = ObjectAnimator.ofFloat(this, RADIUS_RATIO_PROPERTY, 0f, 1f);
        rippleAnimator.setDuration(ANIMATION_DURATION);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PressedRippleDrawable.setAnimating(PressedRippleDrawable.this, true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PressedRippleDrawable.setAnimating(PressedRippleDrawable.this, false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);

        // Color read once here, so later resource or theme changes are not picked up.
        int color = ContextCompat.getColor(AppContext.getContext(), R.color.pressed_ripple);
        paint.setColor(color);
    }


}
