/*
 * Handles the two buttons of the mode 1 settings dialog for one denied item. The negative button
 * gives the item up into permanentItems and continues the queue. The positive button hands the
 * item to goSetting, where the settings result decides whether it stays at the head.
 */
package permission.flow;

import android.view.View;

import com.mobile2345.epermission.BaseDialogFragment;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

import permission.prefs.PermissionStatistics;

public class RationaleSettingListener implements OnConfirmClickListener {
    public final RationaleCheckCallback outer;
    public final List permissions;

    public RationaleSettingListener(RationaleCheckCallback rationaleCheckCallback, List permissions) {
        this.outer = rationaleCheckCallback;
        this.permissions = permissions;
    }

    @Override
    public void onNegativeClick(View view) {

        // permissions comes from a non-null denied list, because this dialog is opened only when
        // callAble is true.
        for (String permission : (List<String>) permissions) {
            PermissionStatistics.reportClickEvent(outer.activity, permission,
                    "setting_dialog", "#not_setting",
                    1, outer.item.eventTag);
        }
        // Dismissed here by its tag; on the positive path requestSetting dismisses it instead.
        BaseDialogFragment.dismiss(outer.activity, "PmsSettingDialog");

        PermissionHelper.getPermanentItems().add(outer.item);
        outer.items.remove(outer.item);
        PermissionHelper.requestNext(outer.activity, "", outer.callback, outer.items, 1);
    }

    @Override
    public void onPositiveClick(View view) {
        for (String permission : (List<String>) permissions) {
            PermissionStatistics.reportClickEvent(outer.activity, permission,
                    "setting_dialog", "#go_setting",
                    1, outer.item.eventTag);
        }
        PermissionHelper.goSetting(outer.activity, 1, outer.item,
                outer.items, outer.callback);
    }
}
