/* Stand-in for the 2345 permission SDK (not served): written from its callers in this tree. */
package com.mobile2345.permissionsdk.ui.dialog;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syderia.camera.R;

import java.util.ArrayList;
import java.util.List;

import permission.prefs.UiUtils;
import uiconfig.WarningDialogData;

/**
 * The SDK's own settings dialog (setting = true) and warning dialog, filled from WarningDialogData; a settings dialog
 * without it tells the system's names and descriptions of the request's permissions.
 */
public class PmsConfirmDialog extends AbstractPmsDialog {
    private WarningDialogData data;
    private boolean setting;
    private String[] permissions;
    private View positive;
    private View negative;

    public static PmsConfirmDialog create(WarningDialogData data, boolean setting, String[] permissions) {
        PmsConfirmDialog dialog = new PmsConfirmDialog();
        dialog.data = data;
        dialog.setting = setting;
        dialog.permissions = permissions;
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pms_confirm_dialog_perm;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        positive = rootView.findViewById(R.id.pms_confirm_positive_btn);
        negative = rootView.findViewById(R.id.pms_confirm_negative_btn);
        positive.setBackground(UiUtils.createPressedBackground(getContext(), Color.parseColor("#3097FD"), 0, false));
        negative.setBackground(UiUtils.createPressedBackground(getContext(), Color.WHITE, 0, true));
        ((TextView) positive).setText(setting ? R.string.pms_go_setting_perm : R.string.pms_known_perm);
        ((TextView) negative).setText(setting ? R.string.pms_not_setting_perm : R.string.pms_cancel_perm);
        if (data == null && setting) data = describe();
        if (data == null) return;
        setText(rootView, R.id.pms_confirm_title_tv, data.title);
        setText(rootView, R.id.pms_confirm_subtitle_tv, data.subtitle);
        setText(rootView, R.id.pms_confirm_content_tv, data.content);
        if (!TextUtils.isEmpty(data.positiveText)) ((TextView) positive).setText(data.positiveText);
    }

    /** Which permissions were refused (their system names) and what they are for (their descriptions). */
    private WarningDialogData describe() {
        PackageManager pm = requireContext().getPackageManager();
        List<CharSequence> names = new ArrayList<>();
        List<CharSequence> descriptions = new ArrayList<>();
        for (String permission : permissions == null ? new String[0] : permissions) {
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                names.add(info.loadLabel(pm));
                CharSequence description = info.loadDescription(pm);
                if (!TextUtils.isEmpty(description)) descriptions.add(description);
            } catch (PackageManager.NameNotFoundException e) {
                names.add(permission.substring(permission.lastIndexOf('.') + 1));
            }
        }
        WarningDialogData described = new WarningDialogData();
        described.title = getString(R.string.permission_title);
        described.subtitle = getString(R.string.pms_refused_perm, TextUtils.join("、", names));
        described.content = TextUtils.join("\n", descriptions);
        return described;
    }

    private static void setText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getPositiveView() {
        return positive;
    }

    @Override
    public View getNegativeView() {
        return negative;
    }
}
