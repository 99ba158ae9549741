package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.UpgradeSdkConfig.ResultStates;
import com.jaltetor.upgradecore.statistics.UpgradeSdkConfig.UpgradeEvents;

/**
 * Type 5: installing is not allowed yet (unknown sources, or Harmony's pure mode); go to settings
 * opens the screen where the user allows it.
 */
public class UpdateDialogForceInstallationTipImpl extends UpdateDialogBase {
    @Override
    public void show() {
        titleView.setText(R.string.update2345_install_tip_title);
        contentView.setText(UpgradeManager.isPureModeOn(activity) ? R.string.update2345_pure_mode_tip : R.string.update2345_install_tip);
        button(positiveButton, R.string.pms_go_setting_perm);
        button(negativeButton, R.string.cancel);
    }

    @Override
    public void onClick(Activity activity, View view) {
        activity.finish();
        if (view.getId() != R.id.update2345_positive) {
            report(UpgradeEvents.warningCancel, ResultStates.success);
            return;
        }
        report(UpgradeEvents.warningClick, ResultStates.success);
        Intent settings = UpgradeManager.isPureModeOn(activity) ? new Intent(Settings.ACTION_SETTINGS)
                : new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
