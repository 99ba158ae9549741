/*
 * Starts from startWebPage, which packs the URL and the WebConfig into the intent. onCreate reads
 * them back, applies the window options and hosts the page fragment in a container built in code.
 * The fragment field is the single route for back presses and activity results, so both fall back
 * to default behaviour while it is null or detached.
 */
package com.lib.webbridge.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lib.service.data.WebConfig;
import com.lib.webbridge.R;

import app.config.AppContext;
import info.InfoMap;

/**
 * The app's H5 screen: one BridgeWebFragment showing extra "url" with the WebConfig under
 * "param_web_config". Back presses go to the page (its back handler, then its history) before the
 * screen closes; activity results go to the page's file chooser.
 */
public class BridgeWebActivity extends FragmentActivity {
    private static final String TAG_PAGE = "bridge_web_page";

    public BridgeWebFragment fragment;

    public static void startWebPage(String url, WebConfig config) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) return;
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, BridgeWebActivity.class)
                .putExtra(BridgeWebFragment.URL_KEY, url)
                .putExtra(BridgeWebFragment.ARG_WEB_CONFIG, config)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(BridgeWebFragment.URL_KEY);
        // Without a URL, the screen closes before showing anything.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // May be null when the caller passed none, and applyWindowOptions then leaves the window
        // unchanged.
        WebConfig config = getIntent().getParcelableExtra(BridgeWebFragment.ARG_WEB_CONFIG);
        applyWindowOptions(config);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.web_container);
        setContentView(container);
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG_PAGE);
        // After recreation, the fragment manager has already restored the page under its tag, so
        // that page is reused rather than a second one being added on top.
        if (shown instanceof BridgeWebFragment) {
            fragment = (BridgeWebFragment) shown;
        } else {
            fragment = BridgeWebFragment.newInstance(url, config);
            // commitNow attaches the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.web_container, fragment, TAG_PAGE).commitNow();
        }
    }

    /** Status bar (immersive, dark text) and keyboard ("adjustResize":"1" among the extras). */
    private void applyWindowOptions(WebConfig config) {
        if (config == null) return;
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (WebConfig.isImmersiveStatusBar(config)) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Lets content draw under the now transparent status bar; LAYOUT_STABLE keeps the
            // insets steady when the bars change.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // LIGHT_STATUS_BAR makes the system draw dark status bar icons.
        if (config.getStatusBarFontDark()) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        InfoMap extras = InfoMap.parse(config.getExtras());
        // Only extras whose JSON holds "adjustResize" equal to "1" resize the window for the
        // keyboard; any other value, or no extras, keeps the default.
        if (extras != null && "1".equals(extras.getString("adjustResize", ""))) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded()) {
            fragment.handleBackOrFinish(1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) fragment.forwardActivityResult(requestCode, resultCode, data);
    }
}
