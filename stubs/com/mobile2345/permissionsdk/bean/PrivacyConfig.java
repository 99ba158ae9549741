/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.bean;

import uiconfig.PrivacyUiConfig;

public class PrivacyConfig {
    /** Show even when consent is already stored (unless PermissionHelper.forceShowGuide). */
    public boolean forceShow;
    /** Show to users who came by an app update. */
    public boolean userFromUpdateShow;
    public PrivacyUiConfig privacyUIConfig;
    /** Shown after a first refusal; null: refusing ends at once. */
    public PrivacyUiConfig privacyWarningUIConfig;
}
