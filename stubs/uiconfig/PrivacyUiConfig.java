/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package uiconfig;

import com.mobile2345.permissionsdk.ui.dialog.PmsPrivacyDialog;

import config.PrivacyTextConfig;

/**
 * The privacy dialog's UI config (also used as dialogconfig.AppServices). The app's names for the
 * text fields are views on PrivacyTextConfig's, so PrivacyAgreementText reads what the app set.
 */
public class PrivacyUiConfig extends PrivacyTextConfig {
    public String title;
    public PmsPrivacyDialog dialog;
    public boolean isCancelable;
    public String disagreeText;
    public String agreeText;
    public int disagreeMargin;
    public int agreeMargin;

    public String getText() { return descriptionText; }

    public void setText(String text) { descriptionText = text; }

    public String getReplaceHolder() { return placeholder; }

    public void setReplaceHolder(String holder) { placeholder = holder; }

    public String getPrivacyPolicyText() { return privacyPolicyTitle; }

    public void setPrivacyPolicyText(String text) { privacyPolicyTitle = text; }

    public String getUserAgreementText() { return userAgreementTitle; }

    public void setUserAgreementText(String text) { userAgreementTitle = text; }

    public String getTeenagerText() { return minorProtectionTitle; }

    public void setTeenagerText(String text) { minorProtectionTitle = text; }

    public String getPrivacySummaryText() { return privacySummaryTitle; }

    public void setPrivacySummaryText(String text) { privacySummaryTitle = text; }
}
