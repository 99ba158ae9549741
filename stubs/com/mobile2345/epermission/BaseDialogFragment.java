/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.epermission;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mobile2345.permissionsdk.bean.PrivacyConfig;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;
import com.mobile2345.permissionsdk.listener.OnPrivacyCallback;
import com.mobile2345.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.mobile2345.permissionsdk.ui.dialog.PmsConfirmDialog;
import com.mobile2345.permissionsdk.ui.dialog.PmsPrivacyDialog;

import model.PermissionItem;
import permission.prefs.ActivityStateUtil;
import permission.prefs.PermissionStatistics;

/** Shows and closes the SDK's dialogs by tag. */
public final class BaseDialogFragment {
    public static final String TAG_PRIVACY = "PmsPrivacyDialog";
    public static final String TAG_PRIVACY_WARNING = "PmsPrivacyWarningDialog";
    public static final String TAG_SETTING = "PmsSettingDialog";
    public static final String TAG_WARNING = "PmsWarningDialog";

    private BaseDialogFragment() {
    }

    public static void dismiss(FragmentActivity activity, String tag) {
        if (activity == null) return;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /** The default privacy dialog. */
    public static void showPrivacy(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        showPrivacyDialog(activity, new PmsPrivacyDialog(), config, callback, false);
    }

    /** The app's own privacy dialog from config.privacyUIConfig.dialog, else the default one. */
    public static void showCustomPrivacy(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        PmsPrivacyDialog dialog = config.privacyUIConfig != null ? config.privacyUIConfig.dialog : null;
        showPrivacyDialog(activity, dialog != null ? dialog : new PmsPrivacyDialog(), config, callback, false);
    }

    /** The warning step after a first refusal, with config.privacyWarningUIConfig. */
    public static void showPrivacyWarning(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        showPrivacyDialog(activity, new PmsPrivacyDialog(), config, callback, true);
    }

    private static void showPrivacyDialog(FragmentActivity activity, PmsPrivacyDialog dialog, PrivacyConfig config,
                                          OnPrivacyCallback callback, boolean warning) {
        dialog.setConfig(config);
        dialog.setPrivacyCallback(callback, warning);
        if (!show(activity, dialog, warning ? TAG_PRIVACY_WARNING : TAG_PRIVACY) && callback != null) {
            callback.onError();
        }
    }

    /** The settings dialog for an item refused for good, filled from item.settingDialogData or else from its permissions. */
    public static void showSettingConfirm(FragmentActivity activity, int mode, PermissionItem item, OnConfirmClickListener listener) {
        PmsConfirmDialog dialog = PmsConfirmDialog.create(item.settingDialogData, true, item.permissions);
        dialog.setConfirmClickListener(listener);
        reportShow(activity, mode, item, PermissionStatistics.settingDialogName);
        show(activity, dialog, TAG_SETTING);
    }

    /**
     * The retention dialog: item.retentionDialogData.customizeDialog when set (its own listener
     * runs first, then the flow's), else the SDK's warning dialog.
     */
    public static void showWarningConfirm(FragmentActivity activity, int mode, PermissionItem item, OnConfirmClickListener listener) {
        AbstractPmsDialog dialog = item.retentionDialogData != null ? item.retentionDialogData.customizeDialog : null;
        if (dialog != null) {
            dialog.setFlowListener(listener);
            dialog.setCancelable(false);
        } else {
            dialog = PmsConfirmDialog.create(item.retentionDialogData, false, null);
            dialog.setConfirmClickListener(listener);
        }
        reportShow(activity, mode, item, PermissionStatistics.warningDialogName);
        show(activity, dialog, TAG_WARNING);
    }

    private static void reportShow(FragmentActivity activity, int mode, PermissionItem item, String name) {
        if (item.permissions == null) return;
        for (String permission : item.permissions) {
            PermissionStatistics.reportShowEvent(activity, permission, name, mode, item.eventTag);
        }
    }

    private static boolean show(FragmentActivity activity, DialogFragment dialog, String tag) {
        if (!ActivityStateUtil.isActivityAlive(activity) || dialog.isAdded()) return false;
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        return true;
    }
}
