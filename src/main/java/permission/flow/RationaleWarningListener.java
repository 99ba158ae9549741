/*
 * Continues a mode 1 queue after the warning dialog. The positive button dismisses the dialog and
 * calls requestNext without removing the item, so the same item is requested again with
 * rationaleShowing already set.
 */
package permission.flow;

import android.view.View;

import com.mobile2345.epermission.BaseDialogFragment;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;

import java.util.List;

import permission.prefs.PermissionStatistics;

/**
 * Buttons of the mode 1 warning dialog. permissions may be null when the result had no denied list.
 */
public class RationaleWarningListener implements OnConfirmClickListener {
    public final RationaleCheckCallback outer;
    public final List permissions;

    public RationaleWarningListener(RationaleCheckCallback rationaleCheckCallback, List permissions) {
        this.outer = rationaleCheckCallback;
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
                        1, outer.item.eventTag);
            }
        }
        BaseDialogFragment.dismiss(outer.activity, "PmsWarningDialog");
        // The scene "#warning_dialog" reaches the request events and the next
        // RationaleCheckCallback, whose own requestNext calls pass "" again.
        PermissionHelper.requestNext(outer.activity, "#warning_dialog",
                outer.callback, outer.items, 1);
    }
}
