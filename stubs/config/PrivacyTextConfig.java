/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package config;

/** Text of the privacy content: a description whose placeholder the link titles fill, in order. */
public class PrivacyTextConfig {
    public String descriptionText;
    public String placeholder;
    public int linkColor;
    public String privacyPolicyTitle;
    public String userAgreementTitle;
    public String minorProtectionTitle;
    public String privacySummaryTitle;
}
