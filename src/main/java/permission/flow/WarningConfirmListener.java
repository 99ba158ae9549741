/*
 * Continues a mode 0 queue after the warning dialog by requesting the same head item again.
 */
package permission.flow;

import android.view.View;

import com.mobile2345.epermission.BaseDialogFragment;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

import permission.prefs.PermissionStatistics;

/**
 * Buttons of the mode 0 warning dialog. permissions may be null when the result had no denied list.
 */
public class WarningConfirmListener implements OnConfirmClickListener {
    public final SettingCheckCallback outer;
    public final List permissions;

    public WarningConfirmListener(SettingCheckCallback settingCheckCallback, List permissions) {
        this.outer = settingCheckCallback;
        this.permissions = permissions;
    }

    @Override
    public void onNegativeClick(View view) {

    }

    @Override
    public void onPositiveClick(View view) {
        if (permissions != null) {
            for (String permission : (List<String>) permissions) {
                PermissionStatistics.reportClickEvent(outer.activity,
                        permission, "warning_dialog", "#known",
                        0, outer.item.eventTag);
            }
        }

        BaseDialogFragment.dismiss(outer.activity, "PmsWarningDialog");

        // The item is not removed, so requestWithRationale asks for it again. Mode 0 keeps no flag
        // like rationaleShowing, so each later plain denial of this item shows the warning again.
        PermissionHelper.requestNext(outer.activity, "#warning_dialog", outer.callback,
                outer.items, 0);
    }
}
