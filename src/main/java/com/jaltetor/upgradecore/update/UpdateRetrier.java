/*
 * Picks how to retry after a failure: a download retry that still has its response restarts that
 * download, while every other case, including a download retry whose response is null, runs the
 * update check again, marked manual only when from is FROM_MANUAL.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;

import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.manager.UpgradeManager;

/** The error page's retry: a failed download is fetched again, a failed check is asked again. */
public class UpdateRetrier {

    public void retryUpdate(Context context, UnityUpdateResponse response, int from) {
        if (from == UpgradeManager.FROM_DOWNLOAD && response != null) {
            UpgradeManager.startDownload(context, response, false);
        } else {
            UpgradeManager.checkUpdate(context, from == UpgradeManager.FROM_MANUAL);
        }
    }
}
