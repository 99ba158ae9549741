/*
 * Hosts one upgrade dialog chosen by the int extra type and forwards back presses, clicks and
 * destruction to it. onCreate reads disableBackKey, sets up the root layout and calls initDialog,
 * which creates the matching IUpdateDialog or finishes when the type is unknown. Every close goes
 * through the overridden finish, which removes the task and plays the dialog's exit animation.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.dialog.DownloadingDialogImpl;
import com.jaltetor.upgradecore.dialog.LoadingDialogImpl;
import com.jaltetor.upgradecore.dialog.NotWifiDialogImpl;
import com.jaltetor.upgradecore.dialog.UpdateDialogForceInstallationTipImpl;
import com.jaltetor.upgradecore.dialog.UpdateDialogImpl;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;

public class DialogAppInstallForUpdateActivity extends Activity implements View.OnClickListener {

    /**
     * Values of the type extra read by initDialog; any other value, including the default 0 when
     * the extra is absent, closes the activity.
     */
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_DOWNLOADING = 2;
    public static final int TYPE_UPDATE = 3;
    public static final int TYPE_NOT_WIFI = 4;
    public static final int TYPE_FORCE_TIP = 5;
    public IUpdateDialog dialog;
    public FrameLayout rootLayout;
    public boolean disableBackKey;

    @Override
    public void finish() {
        // finishAndRemoveTask also drops the task from the recent-apps list, and the 0 enter
        // animation leaves only the exit animation to play.
        finishAndRemoveTask();
        overridePendingTransition(0, R.anim.dialog_out_dialog);
    }

    @Override
    public void onBackPressed() {
        // With disableBackKey set, back is swallowed and the dialog is not told. Otherwise the
        // dialog hears of it after the default handling, and the explicit finish closes the page
        // through the overridden finish.
        if (!disableBackKey) {
            super.onBackPressed();
            if (dialog != null) {
                dialog.onBackPressed();
            }
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.onClick(this, view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null){
            disableBackKey = getIntent().getBooleanExtra("disableBackKey",false);
        }
        // Touches outside the window do not close the page.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.update2345_dialog_root_layout);
        // rootLayout is set before initDialog, so it already exists when the dialog's onCreate
        // receives this activity.
        rootLayout = findViewById(R.id.update2345_dialog_root);
        initDialog(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.onDestory(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void initDialog(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        // For example, type 3 builds an UpdateDialogImpl, while type 0 or 6 leaves dialog null and
        // finishes.
        int type = intent.getIntExtra("type", 0);
        switch (type) {
            case TYPE_LOADING:
                dialog = new LoadingDialogImpl();
                break;
            case TYPE_DOWNLOADING:
                dialog = new DownloadingDialogImpl();
                break;
            case TYPE_UPDATE:
                dialog = new UpdateDialogImpl();
                break;
            case TYPE_NOT_WIFI:
                dialog = new NotWifiDialogImpl();
                break;
            case TYPE_FORCE_TIP:
                dialog = new UpdateDialogForceInstallationTipImpl();
                break;
            default:
                dialog = null;
        }
        if (dialog != null) {
            dialog.onCreate(this);
        } else {
            finish();
        }
    }

    public boolean isUpdateDialog() {
        // False when no dialog is set, since instanceof on null is false.
        return dialog instanceof UpdateDialogImpl;
    }
}
