/*
 * Base activity that adds fragments by tag at most once and shows a single lazily built loading
 * dialog, which it dismisses before the activity is destroyed.
 */
package com.lib.base.actiivty;

import android.app.Dialog;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import obdemex.LoadingDialog;

/**
 * Base of the app's activities: fragment hosting and a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {
    private Dialog loadingDialog;

    /** Adds the fragment to the container unless one with the same tag is already there. */
    public void addFragment(@IdRes int containerId, Fragment fragment, String tag) {
        // The tag check keeps out a second copy, for example when the fragment manager has already
        // restored the fragment after recreation; a finishing activity gets nothing added.
        if (getSupportFragmentManager().findFragmentByTag(tag) != null || isFinishing()) return;
        // Lets the add go through after state has been saved instead of throwing, though an add
        // made then can be lost on restore.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            // Built on the first show and reused for every later show.
            if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
            if (!isFinishing() && !loadingDialog.isShowing()) loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        setLoadingVisible(false);
        super.onDestroy();
    }
}
