/*
 * Lays the activity's content out under the status bar and colors and styles that bar, with nearly
 * every window change gated by immersiveEnabled. onCreate calls setupImmersiveStatusBar, which
 * combines getFullscreenFlag with the light-status-bar flag and paints the bar with
 * getStatusBarColor; onPostCreate then calls StatusBarUtils.setLightStatusBar once more. The
 * setContentView overrides mark the root content view as fitting system windows, so it is padded
 * below the bar instead of drawn under it. immersiveEnabled is read inside onCreate, so a subclass
 * must change it before calling super.onCreate.
 */
package com.lib.base.actiivty;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lib.base.R;

import dravetra.StatusBarUtils;

/**
 * Base activity for immersive fullscreen
 */

public class ImmersiveActivity extends BaseActivity {

    public View statusBarView;
    /**
     * Checked by setContentView, setupImmersiveStatusBar, both color setters and
     * clearLightStatusBar; makeStatusBarTransparent ignores it.
     */
    public boolean immersiveEnabled = true;
    /**
     * Only read in onPostCreate, where either flag being true triggers the light status bar call.
     */
    public boolean immersiveFlagEnabled = true;

    @Override
    @SuppressLint("NewApi")
    public void setContentView(int layoutResID) {
        // Inflation must happen first so the layout's root exists as child 0 of the
        // android.R.id.content frame.
        super.setContentView(layoutResID);
        if (isImmersiveEnabled()) {
            View child = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            // getChildAt returns null when the content frame has no children.
            if (child != null)
                child.setFitsSystemWindows(true);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view) {
        // The flag is set before super attaches the view, so it is in place on the first layout
        // pass.
        if (isImmersiveEnabled()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isImmersiveEnabled()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImmersiveStatusBar();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and any setContentView made there, so it applies on top of the
        // earlier window setup.
        if (immersiveEnabled || immersiveFlagEnabled) {
            StatusBarUtils.setLightStatusBar(ImmersiveActivity.this);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setImmersiveStatusBarColor(@ColorInt int color) {
        if (!immersiveEnabled) return;
        int fullscreenFlag = getFullscreenFlag();
        int option = fullscreenFlag
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(option);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
        StatusBarUtils.setLightStatusBar(this);
        // clearLightStatusBar rewrites the visibility mask without the light flag just set, so
        // after this call the light flag is off and only the color and draws-backgrounds flag
        // remain in effect.
        clearLightStatusBar();
    }

    /**
     * 透明状态栏下设置状态栏字体颜色 恢复默认
     */
    public void clearLightStatusBar() {
        if (!immersiveEnabled) return;
        int fullscreenFlag = getFullscreenFlag();
        // AND with the complement drops only the light bit; with the default getFullscreenFlag the
        // result is just SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, while an override's extra bits are
        // kept.
        int option = fullscreenFlag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // setSystemUiVisibility replaces the whole mask, so flags set earlier by other code are
        // lost.
        getWindow().getDecorView().setSystemUiVisibility(option);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarUtils.setStatusBarDarkMode(ImmersiveActivity.this, false);
    }

    public void setStatusBarColorRes(@ColorRes int colorRes) {
        if (!immersiveEnabled) return;
        @ColorInt int color = ContextCompat.getColor(this, colorRes);
        getWindow().setStatusBarColor(color);
    }

    /**
     * Overridable hook; every caller ORs it with the light flag or masks the light flag out of it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int getFullscreenFlag() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    /**
     * 是否沉浸状态栏
     */
    public final boolean isImmersiveEnabled() {
        return immersiveEnabled;
    }

    /**
     * Default bar color used by setupImmersiveStatusBar; subclasses override it to change the
     * color applied in onCreate.
     */
    public int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.white);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void makeStatusBarTransparent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Unlike the other methods this mask holds only the light flag, so the layout-fullscreen
        // bit is not kept here.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtils.setLightStatusBar(ImmersiveActivity.this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void setupImmersiveStatusBar() {
        if (!immersiveEnabled)
            return;
        int fullscreenFlag = getFullscreenFlag();
        int option = fullscreenFlag
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(option);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getStatusBarColor());
        StatusBarUtils.setLightStatusBar(this);

    }

}
