/*
 * Handles the answer to a mode 0 request for the head item. A grant moves the item to deniedItems.
 * A denial of an item without showGuide, or any exception while handling the result, moves it to
 * permanentItems. Otherwise a permanent denial opens the settings dialog and a plain one opens the
 * warning dialog, and both keep the item at the head. Each path that finishes or gives up an item
 * removes it from the shared queue and calls requestNext in mode 0.
 */
package permission.flow;

import androidx.fragment.app.FragmentActivity;

import com.mobile2345.epermission.BaseDialogFragment;
import com.mobile2345.permissionsdk.callback.IPermissionCallback;

import java.util.List;

import dorroria.PermissionCallback;
import model.PermissionItem;
import permission.prefs.PermissionStatistics;

public final class SettingCheckCallback extends PermissionCallback {
    public final FragmentActivity activity;
    public final String scene;
    public final PermissionItem item;
    public final List items;
    public final IPermissionCallback callback;

    public SettingCheckCallback(FragmentActivity activity, String scene, PermissionItem permissionItem, List permissionItems, IPermissionCallback callBack) {
        this.activity = activity;
        this.scene = scene;
        this.item = permissionItem;
        this.items = permissionItems;
        this.callback = callBack;
    }

    @Override
    public void onResult(List<String> denied, List<String> granted) {
        try {
            boolean callAble = false;
            if (denied != null) {
                // callAble is hasAlwaysDenied over the denied list. True leads to the settings
                // dialog, false to the warning dialog. It stays false when denied is null.
                callAble = PermissionHelper.isAnyAlwaysDenied(activity, denied.toArray(new String[0]));
                for (String permission : denied) {
                    // 上报拒绝统计事件
                    if (callAble) {
                        PermissionStatistics.reportForeverDeniedEvent(activity, scene, permission, 0, null);
                    } else {
                        PermissionStatistics.reportDeniedEvent(activity, scene, permission, 0, null);
                    }
                }
            }

            // showGuide is tested only after the denial events are sent, so no-guide items are
            // still counted.
            if (!item.showGuide) {
                // 不弹框设置，也不弹警告框
                PermissionHelper.getPermanentItems().add(item);
                items.remove(item);
                PermissionHelper.requestNext(activity, "", callback, items, 0);
                return;
            }

            // 走到这里表示还是没满足权限
            if (callAble) {
                BaseDialogFragment.showSettingConfirm(activity, 0,
                        item, new SettingConfirmListener(this, denied));
            } else {
                BaseDialogFragment.showWarningConfirm(activity, 0,
                        item, new WarningConfirmListener(this, denied));
            }
        } catch (Exception e) {
            // 出现异常之后
            e.printStackTrace();
            // An exception from the statistics or dialog calls gives the item up, so the queue
            // still moves on.
            PermissionHelper.getPermanentItems().add(item);
            items.remove(item);
            PermissionHelper.requestNext(activity, "", callback, items, 0);
        }
    }

    @Override
    public void onDenied(List<String> granted) {
        if (granted != null) {
            for (String permission : granted) {
                PermissionStatistics.reportGrantedEvent(activity, scene, permission, 0, null);
            }
        }
        // onDenied carries the granted list, and the item counts as done.
        PermissionHelper.getDeniedItems().add(item);
        items.remove(item);
        PermissionHelper.requestNext(activity, "", callback, items, 0);
    }

}
