/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.listener;

public interface OnPrivacyCallback {
    void onPrivacyPolicyClick();

    void onUserProtocolClick();

    void onTeenagerProtocolClick();

    void onPrivacySummaryClick();

    void onDisagreeClick();

    void onAgreeClick();

    void onPrivacyAndProtocolAgreed();

    void onError();
}
