/*
 * Handles the buttons of the mode 0 settings dialog: the positive button reports the click and
 * passes the item to goSetting in mode 0, and the negative button does nothing.
 */
package permission.flow;

import android.view.View;

import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

import permission.prefs.PermissionStatistics;

public class SettingConfirmListener implements OnConfirmClickListener {
    public final SettingCheckCallback outer;
    public final List permissions;

    public SettingConfirmListener(SettingCheckCallback settingCheckCallback, List permissions) {
        this.outer = settingCheckCallback;
        this.permissions = permissions;
    }

    @Override
    public void onNegativeClick(View view) {

    }

    @Override
    public void onPositiveClick(View view) {
        // permissions is non-null here, because this dialog is shown only when denied was non-null.
        for (String permission : (List<String>) permissions) {
            PermissionStatistics.reportClickEvent(outer.activity, permission,
                    "setting_dialog", "#go_setting",
                    0, outer.item.eventTag);
        }
        // requestSetting dismisses this dialog and, when settings return, either finishes the item
        // or requests it again.
        PermissionHelper.goSetting(outer.activity, 0, outer.item, outer.items, outer.callback);

    }
}
