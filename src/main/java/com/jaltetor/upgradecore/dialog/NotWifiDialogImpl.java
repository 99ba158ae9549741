package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.view.View;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.manager.UpgradeManager;

/** Type 4: on a mobile network, asks before downloading the package. */
public class NotWifiDialogImpl extends UpdateDialogBase {
    @Override
    public void show() {
        titleView.setText(R.string.update2345_not_wifi_title);
        contentView.setText(activity.getString(R.string.update2345_not_wifi, response.getSize() / 1048576f));
        button(positiveButton, R.string.update2345_continue);
        button(negativeButton, response.isForce() ? 0 : R.string.cancel);
    }

    @Override
    public void onClick(Activity activity, View view) {
        activity.finish();
        if (view.getId() == R.id.update2345_positive) {
            UpgradeManager.startDownload(activity, response, false);
        }
    }
}
