/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package model;

import uiconfig.WarningDialogData;

/** One permission group of a request run (also imported as request.PermissionItem). */
public class PermissionItem {
    public String[] permissions;
    public String permission;
    public boolean showGuide;
    /** Refusal may show the retention (warning) dialog; the app calls it isShowRetention. */
    public boolean rationaleEnabled;
    public boolean rationaleShowing;
    public String eventTag;
    public boolean isPrivacyAgree;
    public WarningDialogData retentionDialogData;
    public WarningDialogData settingDialogData;

    public String[] getPermissions() {
        return permissions;
    }

    public boolean isShowRetention() {
        return rationaleEnabled;
    }

    public void setShowRetention(boolean showRetention) {
        rationaleEnabled = showRetention;
    }
}
