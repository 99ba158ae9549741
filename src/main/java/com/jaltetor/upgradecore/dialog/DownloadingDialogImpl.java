package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.view.View;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.io.File;

/**
 * Type 2: downloads the package with a progress bar, then hands it to the installer; a failed
 * download opens the error page, whose retry downloads again. Cancel (not for a forced update)
 * closes the dialog and drops the result.
 */
public class DownloadingDialogImpl extends UpdateDialogBase implements UpgradeManager.DownloadListener {
    @Override
    public void show() {
        titleView.setText(R.string.update2345_downloading);
        contentView.setText(activity.getString(R.string.update2345_new_version, response.getVersion_name()));
        progressBar.setVisibility(View.VISIBLE);
        button(positiveButton, 0);
        button(negativeButton, response.isForce() ? 0 : R.string.cancel);
        UpgradeManager.download(activity, response, this);
    }

    @Override
    public void onClick(Activity activity, View view) {
        activity.finish();
    }

    @Override
    public void onProgress(int percent) {
        progressBar.setProgress(percent);
    }

    @Override
    public void onFinish(File apk) {
        if (!activity.isDestroyed()) {
            activity.finish();
            UpgradeManager.install(activity, response, apk);
        }
    }

    @Override
    public void onFail() {
        if (!activity.isDestroyed()) {
            activity.finish();
            UpgradeManager.showError(activity.getApplicationContext(), response, UpgradeManager.FROM_DOWNLOAD);
        }
    }
}
