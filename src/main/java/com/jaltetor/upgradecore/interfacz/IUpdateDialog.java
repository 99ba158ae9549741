package com.jaltetor.upgradecore.interfacz;

import android.app.Activity;
import android.view.View;

/** One upgrade dialog, hosted by DialogAppInstallForUpdateActivity, which passes it its events. */
public interface IUpdateDialog {
    void onCreate(Activity activity);

    void onClick(Activity activity, View view);

    void onBackPressed();

    void onDestory(Activity activity);
}
