/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syderia.camera.R;

import permission.prefs.UiUtils;
import uiconfig.WarningDialogData;

/** The SDK's own settings dialog (setting = true) and warning dialog, filled from WarningDialogData. */
public class PmsConfirmDialog extends AbstractPmsDialog {
    private WarningDialogData data;
    private boolean setting;
    private View positive;
    private View negative;

    public static PmsConfirmDialog create(WarningDialogData data, boolean setting) {
        PmsConfirmDialog dialog = new PmsConfirmDialog();
        dialog.data = data;
        dialog.setting = setting;
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public int ÜÙÚÚÜÚ() {
        return R.layout.pms_confirm_dialog_perm;
    }

    @Override
    public void ÙÛÚÜ(View rootView, Bundle savedInstanceState) {
        positive = rootView.findViewById(R.id.pms_confirm_positive_btn);
        negative = rootView.findViewById(R.id.pms_confirm_negative_btn);
        positive.setBackground(UiUtils.createPressedBackground(getContext(), Color.parseColor("#3097FD"), 0, false));
        negative.setBackground(UiUtils.createPressedBackground(getContext(), Color.WHITE, 0, true));
        ((TextView) positive).setText(setting ? R.string.pms_go_setting_perm : R.string.pms_known_perm);
        ((TextView) negative).setText(setting ? R.string.pms_not_setting_perm : R.string.pms_cancel_perm);
        if (data == null) return;
        setText(rootView, R.id.pms_confirm_title_tv, data.title);
        setText(rootView, R.id.pms_confirm_subtitle_tv, data.subtitle);
        setText(rootView, R.id.pms_confirm_content_tv, data.content);
        if (!TextUtils.isEmpty(data.positiveText)) ((TextView) positive).setText(data.positiveText);
    }

    private static void setText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public View ÙÜÙÜÚÜÙÚ() {
        return positive;
    }

    @Override
    public View ÙÛÛÜÜÛÙÛÛ() {
        return negative;
    }
}
