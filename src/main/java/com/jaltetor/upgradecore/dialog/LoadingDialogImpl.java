package com.jaltetor.upgradecore.dialog;

import android.view.View;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.manager.UpgradeManager;

/** Type 1: shown while a manual check waits for the server; UpgradeManager closes it. */
public class LoadingDialogImpl extends UpdateDialogBase {
    @Override
    public void show() {
        titleView.setText(R.string.update2345_checking);
        contentView.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        button(positiveButton, 0);
        button(negativeButton, 0);
        UpgradeManager.attachLoading(activity);
    }
}
