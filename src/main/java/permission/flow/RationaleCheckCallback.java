/*
 * Handles the answer to a mode 1 request for the head item of the queue. A grant moves the item to
 * deniedItems and continues. A permanent denial opens the settings dialog, where
 * RationaleSettingListener decides. Any other denial either gives the item up or, once per item,
 * shows the warning dialog, whose RationaleWarningListener requests the same item again. The
 * rationaleShowing flag on the item carries that once-only state from the first denial to the
 * second.
 */
package permission.flow;

import androidx.fragment.app.FragmentActivity;

import com.mobile2345.epermission.BaseDialogFragment;
import com.mobile2345.permissionsdk.callback.IPermissionCallback;

import java.util.List;

import dorroria.PermissionCallback;
import model.PermissionItem;
import permission.prefs.PermissionStatistics;

public final class RationaleCheckCallback extends PermissionCallback {
    public final FragmentActivity activity;
    public final String scene;
    public final PermissionItem item;
    /**
     * items is the live queue shared with PermissionHelper, and removing the head here is what
     * moves the loop forward.
     */
    public final List items;
    public final IPermissionCallback callback;

    public RationaleCheckCallback(FragmentActivity activity, String scene, PermissionItem permissionItem, List permissionItems, IPermissionCallback callBack) {
        this.activity = activity;
        this.scene = scene;
        this.item = permissionItem;
        this.items = permissionItems;
        this.callback = callBack;
    }

    @Override
    public void onResult(List<String> denied, List<String> granted) {
        boolean callAble = false;
        if (denied != null) {
            // With denied null, callAble stays false and the warning listener receives null.
            callAble = PermissionHelper.isAnyAlwaysDenied(activity, denied.toArray(new String[0]));
            for (String permission : denied) {
                // 上报拒绝统计事件
                if (callAble) {
                    PermissionStatistics.reportForeverDeniedEvent(activity, scene, permission,
                            1, item.eventTag);
                } else {
                    PermissionStatistics.reportDeniedEvent(activity, scene, permission,
                            1, item.eventTag);
                }
            }
        }
        // A permanent denial goes to the settings dialog even when rationaleEnabled is false.
        if (callAble) {
            BaseDialogFragment.showSettingConfirm(activity, 1,
                    item, new RationaleSettingListener(this, denied));
        } else {
            if (!item.rationaleEnabled) {
                // 项目要求不弹框
                PermissionHelper.getPermanentItems().add(item);
                items.remove(item);
                PermissionHelper.requestNext(activity, "", callback, items,
                        1);
                return;
            }

            // Second plain denial after the warning: the flag is cleared here, and only here, and
            // the item is given up. Example: the first denial sets the flag and shows the warning,
            // the user taps the positive button, the retry is denied again, and the flow lands in
            // this branch.
            if (item.rationaleShowing) {
                item.rationaleShowing = false;
                PermissionHelper.getPermanentItems().add(item);
                items.remove(item);
                PermissionHelper.requestNext(activity, "", callback, items,
                        1);
            } else {
                item.rationaleShowing = true;
                BaseDialogFragment.showWarningConfirm(activity, 1,
                        item, new RationaleWarningListener(this, denied));
            }

        }
    }

    @Override
    public void onDenied(List<String> granted) {
        if (granted != null) {
            for (String permission : granted) {
                PermissionStatistics.reportGrantedEvent(activity, scene, permission, 1, item.eventTag);
            }
        }
        // onDenied carries the granted list, and the item counts as done.
        PermissionHelper.getDeniedItems().add(item);
        items.remove(item);
        PermissionHelper.requestNext(activity, "", callback, items, 1);
    }

}
