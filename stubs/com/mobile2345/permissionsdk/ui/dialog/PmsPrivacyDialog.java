/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile2345.epermission.BaseDialogFragment;
import com.mobile2345.permissionsdk.bean.PrivacyConfig;
import com.mobile2345.permissionsdk.callback.InnerPrivacyCallback;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;
import com.mobile2345.permissionsdk.listener.OnPrivacyCallback;
import com.syderia.camera.R;

import permission.prefs.PermissionStatistics;
import permission.prefs.PrivacyAgreementText;
import permission.prefs.SpUtils;
import uiconfig.PrivacyUiConfig;

/**
 * The privacy dialog: the text with its four links, agree and disagree. Agree stores consent;
 * disagree (or back) first shows the warning step when the config has one, then gives up.
 */
public class PmsPrivacyDialog extends DialogFragment implements InnerPrivacyCallback {
    /** The listener the content's link spans and buttons report to. */
    public OnConfirmClickListener confirmClickListener = this;
    private PrivacyConfig config;
    private OnPrivacyCallback callback;
    private boolean warning;

    public void setConfig(PrivacyConfig config) {
        this.config = config;
    }

    public void setPrivacyCallback(OnPrivacyCallback callback, boolean warning) {
        this.callback = callback;
        this.warning = warning;
    }

    private PrivacyUiConfig ui() {
        return config == null ? null : warning ? config.privacyWarningUIConfig : config.privacyUIConfig;
    }

    private String name() {
        return warning ? PermissionStatistics.privacyWarningDialogName : PermissionStatistics.privacyDialogName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pms_privacy_dialog_perm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PrivacyUiConfig ui = ui();
        TextView content = view.findViewById(R.id.pms_privacy_content_tv);
        content.setText(PrivacyAgreementText.buildPrivacyText(getContext(), R.string.pms_privacy_content, ui, confirmClickListener));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        TextView agree = view.findViewById(R.id.pms_privacy_agree_btn);
        TextView disagree = view.findViewById(R.id.pms_privacy_disagree_btn);
        agree.setOnClickListener(confirmClickListener::onPositiveClick);
        disagree.setOnClickListener(confirmClickListener::onNegativeClick);
        if (ui != null) {
            if (ui.title != null) ((TextView) view.findViewById(R.id.pms_privacy_title_tv)).setText(ui.title);
            if (ui.agreeText != null) agree.setText(ui.agreeText);
            if (ui.disagreeText != null) disagree.setText(ui.disagreeText);
            ((ViewGroup.MarginLayoutParams) agree.getLayoutParams()).leftMargin = ui.agreeMargin;
            ((ViewGroup.MarginLayoutParams) disagree.getLayoutParams()).rightMargin = ui.disagreeMargin;
        }
        setCancelable(ui != null && ui.isCancelable);
        PermissionStatistics.reportShow(getContext(), name());
        initViews(view, savedInstanceState);
    }

    /** Hook for subclasses, called after the content text is set. */
    public void initViews(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public void onPrivacyLinkClick(int docIndex) {
        if (callback == null) return;
        String[] tags = {PermissionStatistics.privacyTag, PermissionStatistics.protocolTag,
                PermissionStatistics.teenagerTag, PermissionStatistics.privacySummaryTag};
        if (docIndex >= 0 && docIndex < tags.length) PermissionStatistics.reportClick(getContext(), name(), tags[docIndex]);
        switch (docIndex) {
            case 0: callback.onPrivacyPolicyClick(); break;
            case 1: callback.onUserProtocolClick(); break;
            case 2: callback.onTeenagerProtocolClick(); break;
            case 3: callback.onPrivacySummaryClick(); break;
            default: break;
        }
    }

    @Override
    public void onPositiveClick(View view) {
        PermissionStatistics.reportAgreeEvent(getContext());
        SpUtils.putBoolean("show_privacy_agreement_key", false);
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onAgreeClick();
            callback.onPrivacyAndProtocolAgreed();
        }
    }

    @Override
    public void onNegativeClick(View view) {
        PermissionStatistics.reportClick(getContext(), name(), view == null ? PermissionStatistics.closeTag : PermissionStatistics.disagreeTag);
        FragmentActivity activity = getActivity();
        dismissAllowingStateLoss();
        if (!warning && config != null && config.privacyWarningUIConfig != null && activity != null) {
            BaseDialogFragment.showPrivacyWarning(activity, config, callback);
        } else if (callback != null) {
            callback.onDisagreeClick();
        }
    }

    /** Back or an outside tap counts as disagree, so the caller is never left waiting. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onNegativeClick(null);
    }
}
