package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.view.View;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.UpgradeSdkConfig.ResultStates;
import com.jaltetor.upgradecore.statistics.UpgradeSdkConfig.UpgradeEvents;

import app.update.ColorUtil;
import app.update.UpdatePopupUtil;

/** Type 3: offers the new version; update downloads it, ignore (not offered for a forced update) closes. */
public class UpdateDialogImpl extends UpdateDialogBase {
    @Override
    public void show() {
        titleView.setText(activity.getString(R.string.update2345_new_version, response.getVersion_name()));
        contentView.setText(response.getContent());
        button(positiveButton, R.string.update2345_update_now);
        button(negativeButton, response.isForce() ? 0 : R.string.screens_later);
        int color = ColorUtil.parseColor(response.getButton_color());
        if (color != 0) {
            positiveButton.setTextColor(color);
        }
    }

    @Override
    public void onClick(Activity activity, View view) {
        if (view.getId() == R.id.update2345_positive) {
            report(UpgradeEvents.click, ResultStates.success);
            activity.finish();
            UpgradeManager.startDownload(activity, response, true);
        } else if (view.getId() == R.id.update2345_negative) {
            report(UpgradeEvents.ignore, ResultStates.success);
            if (response.getNotice_type() == 3) {
                UpdatePopupUtil.updateTipsRecord(response.getVersion_name(), 3);
            }
            activity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        report(UpgradeEvents.cancel, ResultStates.success);
    }
}
