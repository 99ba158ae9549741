/*
 * Checks and requests runtime permissions and decides when the privacy agreement is shown. A
 * request walks a mutable queue of PermissionItem one head item at a time: requestWithRationale
 * (mode 0) or requestOneByOne (mode 1) asks for the head. A callback or dialog listener then moves
 * that item into deniedItems or permanentItems, removes it and calls requestNext, which loops back
 * through processRequestQueue until the queue is empty and notifyResult reports both lists.
 * Leaving an item at the head and calling requestNext asks for that same item again. SpUtils keys
 * carry per-permission guide flags, check counters and a version marker between calls.
 */
package permission.flow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.mobile2345.epermission.BaseDialogFragment;
import com.mobile2345.epermission.EPermission;
import com.mobile2345.permissionsdk.bean.PrivacyConfig;
import com.mobile2345.permissionsdk.callback.IPermissionCallback;
import com.mobile2345.permissionsdk.callback.IPermissionCheckCallback;
import com.mobile2345.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.mobile2345.permissionsdk.listener.OnPrivacyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dorroria.PermissionCallback;
import model.PermissionItem;
import permission.prefs.ActivityStateUtil;
import permission.prefs.PermissionStatistics;
import permission.prefs.SpUtils;

public class PermissionHelper {
    /**
     * Collects items finished through the onDenied callback path, where grant events are reported,
     * plus items with no permissions and, in mode 1, items already granted. It becomes the first
     * array of the final notifyResult. It is cleared only when requestPermissions or
     * requestPermissionsNoGuide starts a queue, so its contents belong to the flow started last.
     */
    public static List<PermissionItem> deniedItems = new ArrayList<>();
    /**
     * Collects items that are given up on: showGuide off in mode 0, rationale disabled or already
     * shown in mode 1, the settings dialog declined, settings not openable, or an exception in
     * SettingCheckCallback. It becomes the second array of the final notifyResult, and in mode 1
     * it decides whether that result is false.
     */
    public static List<PermissionItem> permanentItems = new ArrayList<>();

    /**
     * 为true时，PrivacyConfig.forceShow不再强制显示隐私弹窗
     */
    public static boolean forceShowGuide = false;

    public static boolean isForceShowGuide() {
        return forceShowGuide;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static void setForceShowGuide(boolean forceShowGuide) {
        PermissionHelper.forceShowGuide = forceShowGuide;
    }

    /**
     * Returns the shared list itself, so the callbacks that add to it through this getter change
     * the static field.
     */
    public static List getDeniedItems() {
        return deniedItems;
    }

    public static List getPermanentItems() {
        return permanentItems;
    }

    /**
     * 静默检测功能
     */
    public static boolean hasAlwaysDenied(Context context, String... permissions) {
        return EPermission.runtime(context, permissions).hasAlwaysDenied();
    }


    public static boolean isGrantedOrSkipped(Context context, String... permissions) {
        if (isDisabled()) {
            return true;
        }
        // A null context counts as not granted instead of being passed to the permission library.
        return context != null && EPermission.runtime(context, permissions).isGranted();
    }

    /**
     * Same result as hasAlwaysDenied.
     */
    public static boolean isAnyAlwaysDenied(Context context, String[] policyPermissions) {
        return hasAlwaysDenied(context, policyPermissions);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public static boolean isAllFilesAccess() {
        // Any throwable from the platform query yields false, so callers see no access rather than
        // an exception.
        try {
            return Environment.isExternalStorageManager();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测单个权限，未授权时按计数间隔再次发起申请
     */
    public static void checkPermission(Context context, String permission, String eventTag,
                                       int interval, IPermissionSingleCheckCallback callback) {
        // The counter is stored per permission and eventTag, and a null eventTag becomes the text
        // "null" in the key. -1 is the fallback passed to SpUtils, and the code below treats count
        // == -1 as the first check.
        String countKey = permission + eventTag + "scene";
        int count = SpUtils.getInt(countKey, -1);
        if (isDisabled()) {
            if (callback != null) {
                callback.onCheckResult(permission, count, true);
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onCheckResult(permission, count, false);
            }
            return;
        }
        if (TextUtils.isEmpty(permission)) {
            if (callback != null) {
                callback.onCheckResult(permission, count, true);
            }
            return;
        }
        boolean granted = isGrantedOrSkipped(context, permission);
        // Worked example with interval 3: the first check reads -1, so newCount is 0, the count ==
        // -1 test requests at once, and 0 is stored. The next two denied checks store 1 and 2 and
        // only report false. The one after reaches 3, resets to 0 and requests again, so after the
        // first request every third denied check asks again.
        int newCount = count + 1;
        if (!granted) {
            // The incremented count is stored before the decision, so a check that does not
            // request still moves toward the interval. An interval of 0 or below never requests
            // and only counts up.
            SpUtils.putInt(countKey, newCount);
            // 首次检测或累计次数达到间隔时才真正申请权限
            if (interval > 0 && (count == -1 || newCount >= interval)) {
                // Resetting before the request starts the next interval from zero whatever the
                // user answers.
                SpUtils.putInt(countKey, 0);
                PermissionStatistics.reportRequestEvent(context, "", permission, 1, eventTag);
                // onResult means the request ended with denials. onDenied receives the granted
                // list and is handled as the granted outcome, as in every other callback in these
                // files.
                requestRuntime(context, new PermissionCallback() {
                    @Override
                    public void onResult(List<String> denied, List<String> granted) {
                        // The single permission is checked again to choose between the
                        // forever-denied and the plain denied event.
                        if (PermissionHelper.isAnyAlwaysDenied(context, new String[]{permission})) {
                            PermissionStatistics.reportForeverDeniedEvent(context, "", permission, 1, eventTag);
                        } else {
                            PermissionStatistics.reportDeniedEvent(context, "", permission, 1, eventTag);
                        }
                        if (callback != null) {
                            callback.onCheckResult(permission, newCount, false);
                        }
                    }

                    @Override
                    public void onDenied(List<String> granted) {
                        PermissionStatistics.reportGrantedEvent(context, "", permission, 1, eventTag);
                        if (callback != null) {
                            callback.onCheckResult(permission, newCount, true);
                        }
                    }
                }, permission);
            } else if (callback != null) {
                // Not granted and not due: reports false with the count just stored.
                callback.onCheckResult(permission, newCount, false);
            }
        } else {
            // Granted resets the counter, so a later denial reads 0 and waits a full interval
            // instead of requesting at once as on the first check. The callback still receives
            // count + 1, not the stored 0.
            SpUtils.putInt(countKey, 0);
            if (callback != null) {
                callback.onCheckResult(permission, newCount, true);
            }
        }
    }

    /**
     * 检测权限，结果分为已授权与未授权两组回调
     */
    public static void checkPermissions(Context context, IPermissionCheckCallback callback, String... permissions) {
        if (isDisabled()) {
            if (callback != null) {
                callback.onCheckResult(permissions, null);
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                // Without a context every requested permission is reported in the second,
                // not-granted array.
                callback.onCheckResult(null, permissions);
            }
            return;
        }
        if (permissions != null && permissions.length != 0) {
            // onResult passes the granted and denied arrays, and onDenied passes only the granted
            // array with null for denied. Exceptions from the callback, or from a null list in
            // toArray, are caught and printed.
            EPermission.runtime(context, permissions).check(new PermissionCallback() {
                @Override
                public void onResult(List<String> denied, List<String> granted) {
                    try {
                        if (callback != null) {
                            callback.onCheckResult(granted.toArray(new String[0]), denied.toArray(new String[0]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDenied(List<String> granted) {
                    try {
                        if (callback != null) {
                            callback.onCheckResult(granted.toArray(new String[0]), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // A null or empty permission list is reported as all granted, passing on the same possibly
        // null array.
        if (callback != null) {
            callback.onCheckResult(permissions, null);
        }
    }

    /**
     * 申请权限功能
     */
    public static void requestPermissions(
            FragmentActivity activity, IPermissionCallback callback, PermissionItem... items) {
        // Statistics are initialised and the call reported before any early return, so null and
        // empty calls are counted too.
        PermissionStatistics.initPermissionGuide();
        PermissionStatistics.reportCallAuthor(activity);
        if (isDisabled()) {
            notifyResult(activity, callback, items, null, true, 0);
            return;
        }

        if (activity == null) {
            // Without an activity all items go back in the second array with false.
            notifyResult(activity, callback, null, items, false, 0);
            return;
        }

        if (items == null || items.length == 0) {
            notifyResult(activity, callback, items, null, true, 0);
            return;
        }

        // unsatisfiedList is the work queue for the guided flow, satisfiedList holds granted
        // items, and requestList holds every not-granted item, whether or not it will be asked
        // for.
        List<PermissionItem> unsatisfiedList = new ArrayList<>();
        List<PermissionItem> satisfiedList = new ArrayList<>();
        List<PermissionItem> requestList = new ArrayList<>();
        for (PermissionItem item : items) {
            if (item != null) {
                //遍历权限组, 如果这个权限的任意其中一个权限没有满足
                if (!isGrantedOrSkipped(activity, item.getPermissions())) {
                    //如果第一次判定的结果是需要弹引导框(showGuide), 则列表中留存该权限
                    if (item.showGuide) {
                        unsatisfiedList.add(item);
                    } else {
                        //说明可以弹权限框
                        if (shouldShowRationale(item.getPermissions())) {
                            // A no-guide item is queued only while shouldShowRationale still
                            // returns true for one of its permissions. Once requestWithRationale
                            // has stored false for all of them, the item stays out of the queue.
                            unsatisfiedList.add(item);
                        }
                    }
                    // Every not-granted item lands here, including those left out of the queue.
                    requestList.add(item);
                } else {
                    //如果是已经满足
                    satisfiedList.add(item);
                }
            }
        }

        // The version marker is raised only after the loop, so the shouldShowRationale calls above
        // still see the old value. From the next call on they take the branch for 20000 and above.
        int version = SpUtils.getInt("sp_sdk_version_key", 0);
        if (version < 20002) {
            SpUtils.putInt("sp_sdk_version_key", 20002);
        }

        // With nothing to ask, the result is true, with granted items first and all not-granted
        // items second, and the latter are not requested. notifyResult in mode 0 then also stores
        // false for the guide flag.
        if (unsatisfiedList.size() == 0) {
            try {
                notifyResult(activity, callback,
                        satisfiedList.toArray(new PermissionItem[0]),
                        requestList.toArray(new PermissionItem[0]),
                        true, 0);
            } catch (Throwable e) {
                e.printStackTrace();
                notifyResult(activity, callback, null, null,
                        true, 0);
            }
        } else {
            // The lists are cleared only on this branch, right before the queue starts. Granted
            // items are never added to them, so the final result lists only queued items.
            deniedItems.clear();
            permanentItems.clear();

            // The flow continues through callbacks, and callback gets its result from
            // processRequestQueue once the queue is empty.
            requestWithRationale(activity, "", callback, unsatisfiedList);
        }
    }

    /**
     * Mode 0 step: asks for the head item and leaves the rest to SettingCheckCallback, which
     * removes or keeps that head before calling requestNext. The list must be mutable because
     * items are removed from it in place.
     */
    public static void requestWithRationale(FragmentActivity activity, String scene,
                                            IPermissionCallback callback, List<PermissionItem> items) {
        if (activity == null) {
            notifyResult(activity, callback, null, null, false, 0);
            return;
        }

        // An empty queue reports false here. processRequestQueue handles an empty queue itself
        // before calling this method.
        if (items == null || items.size() == 0) {
            notifyResult(activity, callback, null, null,
                    false, 0);
            return;
        }

        PermissionItem item = items.get(0);

        // An item with nothing to request counts as done: it is added to deniedItems and skipped.
        // remove deletes the first equal element, which for a null item is the first null.
        if (item == null || item.getPermissions() == null || item.getPermissions().length == 0) {
            deniedItems.add(item);
            items.remove(item);

            processRequestQueue(activity, "", callback, items, 0);
            return;
        }

        for (String permission : item.getPermissions()) {
            //如果项目配置了showGuide为false, 则本地更新存储权限状态的sp为false
            if (!item.showGuide) {
                // Storing false for each permission of a no-guide item makes shouldShowRationale
                // (marker 20000 and above) return false for this group later, so
                // requestPermissions stops queuing it.
                SpUtils.putBoolean(permission, false);
            }
            PermissionStatistics
                    .reportRequestEvent(activity, scene, permission, 0, null);
        }
        // SettingCheckCallback holds the same queue and callback so it can continue the loop.
        requestRuntime(activity,
                new SettingCheckCallback(activity, scene, item, items, callback),
                item.getPermissions());
    }

    /**
     * Mode 1 step, like requestWithRationale except that an already granted head item is skipped
     * into deniedItems, request events carry the item's eventTag, and RationaleCheckCallback
     * handles the answer.
     */
    public static void requestOneByOne(FragmentActivity activity, String scene, IPermissionCallback callback, List<PermissionItem> items) {
        if (activity == null) {
            notifyResult(activity, callback, null, null,
                    false, 1);
            return;
        }

        if (items == null || items.size() == 0) {
            notifyResult(activity, callback, null, null,
                    false, 1);
            return;
        }

        PermissionItem item = items.get(0);

        if (item == null || item.getPermissions() == null || item.getPermissions().length == 0 || isGrantedOrSkipped(activity, item.getPermissions())) {
            deniedItems.add(item);
            items.remove(item);

            processRequestQueue(activity, "", callback, items, 1);
            return;
        }

        for (String permission : item.getPermissions()) {
            PermissionStatistics.reportRequestEvent(activity, scene, permission,
                    1, item.eventTag);
        }
        requestRuntime(activity,
                new RationaleCheckCallback(activity, scene, item, items, callback),
                item.getPermissions());
    }

    /**
     * 跳转系统设置页，返回后记录结果并继续处理剩余权限项
     */
    public static void requestSetting(FragmentActivity activity, int requestType, PermissionItem requestedPermissionItem,
                                      List<PermissionItem> requestedAllPermissionsItems, IPermissionCallback callback) {
        // Settings are opened only for a real item with permissions and a non-null activity;
        // otherwise the item is given up as permanent.
        if (activity != null && requestedPermissionItem != null && requestedPermissionItem.getPermissions() != null) {
            // Closes the settings confirm dialog before leaving for the system settings.
            BaseDialogFragment.dismiss(activity, "PmsSettingDialog");
            // The two results are handled differently. onDenied, with the granted list, finishes
            // the item. onResult, with the denied list, leaves the item at the head, so
            // requestNext asks for that same item again and the denial handling runs again.
            EPermission.runtime(activity, requestedPermissionItem.getPermissions())
                    .toSetting(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> granted) {
                            if (granted != null) {
                                for (String permission : granted) {
                                    PermissionStatistics.reportGoSettingGranted(activity, permission,
                                            requestType, requestedPermissionItem.eventTag);
                                }
                            }
                            PermissionHelper.getDeniedItems().add(requestedPermissionItem);
                            requestedAllPermissionsItems.remove(requestedPermissionItem);
                            PermissionHelper.requestNext(activity, "", callback,
                                    requestedAllPermissionsItems, requestType);
                        }

                        @Override
                        public void onResult(List<String> denied, List<String> granted) {
                            if (denied != null) {
                                for (String permission : denied) {
                                    PermissionStatistics.reportGoSettingDenied(activity, permission,
                                            requestType, requestedPermissionItem.eventTag);
                                }
                            }
                            try {
                                PermissionHelper.requestNext(activity, "", callback,
                                        requestedAllPermissionsItems, requestType);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            return;
        }

        // A null item is neither recorded nor removed, and the queue continues as it is.
        if (requestedPermissionItem != null) {
            permanentItems.add(requestedPermissionItem);
            requestedAllPermissionsItems.remove(requestedPermissionItem);
        }
        processRequestQueue(activity, "", callback, requestedAllPermissionsItems, requestType);
    }

    public static void goSetting(FragmentActivity activity, int requestType, PermissionItem item,
                                 List items, IPermissionCallback callback) {
        requestSetting(activity, requestType, item, items, callback);
    }

    /**
     * 申请权限功能--不判断权限引导窗口
     */
    public static void requestPermissionsNoGuide(FragmentActivity activity,
                                                 IPermissionCallback callback,
                                                 PermissionItem... items) {
        if (isDisabled()) {
            notifyResult(activity, callback, items, null, true, 1);
            return;
        }
        if (activity == null) {
            notifyResult(activity, callback, null, items, false, 1);
            return;
        }

        if (items == null || items.length == 0) {
            // Empty input reports true with both arrays null, unlike requestPermissions, which
            // passes the input array back.
            notifyResult(activity, callback, null, null, true, 1);
            return;
        }

        deniedItems.clear();
        permanentItems.clear();
        // Arrays.asList is fixed-size and throws on remove, so the items are copied into an
        // ArrayList that the callbacks can shrink. Unlike requestPermissions, every item is
        // queued, and requestOneByOne skips the granted ones.
        requestOneByOne(activity, "", callback, new ArrayList<>(Arrays.asList(items)));
    }


    public static void requestRuntime(Context context, PermissionCallback callback, String... permissions) {
        // All runtime requests in these files go through this method.
        EPermission.runtime(context, permissions).request(callback);
    }

    /**
     * 判断本地更新存储的权限状态sp是否为true
     */
    public static boolean shouldShowRationale(String[] permissions) {
        // A null or empty group never needs a rationale.
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        boolean mayRational;
        int version = SpUtils.getInt("sp_sdk_version_key", 0);
        // With the marker at 20000 or above, the answer is per permission, and a permission with
        // nothing stored counts as true through the true fallback. Example: {A, B} with A stored
        // false and B never stored returns true. Only a group whose permissions are all stored
        // false returns false.
        if (version >= 20000) {
            //任意一个权限为true即返回true
            for (String permission : permissions) {
                mayRational = SpUtils.getBoolean(permission, true);
                if (mayRational) {
                    return true;
                }
            }
            return false;
        } else {
            // Below that marker a single guide flag decides for all groups. Once notifyResult has
            // stored false for it, each permission is also marked false, so the per-permission
            // rule gives the same answer after the marker is raised.
            boolean showGuidePermissionGuide = SpUtils.getBoolean("show_permission_guide_key", true);
            if (!showGuidePermissionGuide) {
                for (String permission : permissions) {
                    SpUtils.putBoolean(permission, false);
                }
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean shouldShowPrivacy(Context context, PrivacyConfig configBean) {
        boolean shouldNewInstallShow;
        boolean userFromUpdateShow = false;
        // No context or no config means no dialog.
        if (context == null || configBean == null) {
            shouldNewInstallShow = false;
        } else {
            // forceShow overrides every stored flag unless forceShowGuide is set.
            if (configBean.forceShow && !isForceShowGuide()) {
                return true;
            }

            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // lastUpdateTime after firstInstallTime means the app was updated in place rather
                // than freshly installed. On any exception the user counts as a new install.
                userFromUpdateShow = info.lastUpdateTime > info.firstInstallTime;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The stored flag has true as its fallback, so a fresh install with nothing stored
            // shows the dialog.
            shouldNewInstallShow = SpUtils.getBoolean("show_privacy_agreement_key", true);

            // 覆盖安装的用户，只有配置了userFromUpdateShow才显示
            if (userFromUpdateShow && !configBean.userFromUpdateShow) {
                // Example: an updated install with config.userFromUpdateShow false gets false
                // whatever the stored flag says. With it true, the stored flag decides.
                return false;
            }
        }
        return shouldNewInstallShow;
    }

    /**
     * The loop step shared by both modes. Any nonzero pmsSettingRequest takes the mode 1 path.
     */
    public static void processRequestQueue(FragmentActivity activity, String scene, IPermissionCallback callback, List<PermissionItem> items, int pmsSettingRequest) {
        if (items == null) {
            notifyResult(activity, callback, null, null, false, pmsSettingRequest);
        } else {
            if (items.size() > 0) {
                if (pmsSettingRequest == 0) {
                    requestWithRationale(activity, scene, callback, items);
                } else {
                    requestOneByOne(activity, scene, callback, items);
                }
            } else {
                try {
                    // Mode 0 finishes true even when permanentItems has entries. Mode 1 finishes
                    // false only if a permanent item has showGuide set. Example: mode 1 with one
                    // permanent item whose showGuide is false still reports true.
                    boolean requestResult = true;
                    if (pmsSettingRequest == 1 && permanentItems != null) {
                        for (PermissionItem item : permanentItems) {
                            if (item != null && item.showGuide) {
                                requestResult = false;
                                break;
                            }
                        }
                    }

                    // toArray takes snapshots of the shared lists at this moment.
                    notifyResult(activity, callback,
                            deniedItems.toArray(new PermissionItem[0]),
                            permanentItems.toArray(new PermissionItem[0]),
                            requestResult, pmsSettingRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building the result throws, the callback still gets an answer, true with
                    // no arrays.
                    notifyResult(activity, callback, null, null,
                            true, pmsSettingRequest);
                }
            }
        }
    }

    public static void requestNext(FragmentActivity activity, String scene, IPermissionCallback callback,
                                   List items, int pmsSettingRequest) {
        processRequestQueue(activity, scene, callback, items, pmsSettingRequest);
    }

    public static void notifyResult(Context context, IPermissionCallback callback,
                                    PermissionItem[] items, PermissionItem[] items2,
                                    boolean granted, int pmsSettingRequest) {
        // Only mode 0 successes store false for the guide flag that the older branch of
        // shouldShowRationale reads. Mode 1 results never change it.
        if (granted && pmsSettingRequest == 0) {
            //结果为通过时关闭权限引导标记并上报
            SpUtils.putBoolean("show_permission_guide_key", false);
            PermissionStatistics.reportAuthorSuccess(context);
        }
        if (callback != null) {
            // items and items2 are passed on as given, and either may be null depending on which
            // exit called this method.
            callback.onRequestPermissionResult(items, items2, granted);
        }
    }

    /**
     * 显示协议窗口
     */
    public static void showPrivacyDialog(final FragmentActivity activity,
                                         final PrivacyConfig configBean,
                                         OnPrivacyCallback listener) {
        // With an activity that is not alive, or no config, nothing is shown and listener is not
        // called.
        if (ActivityStateUtil.isActivityAlive(activity) && configBean != null) {
            BaseDialogFragment.showPrivacy(activity, configBean, listener);
        }
    }

    /**
     * 按需显示隐私政策，无需显示时直接回调onPrivacyAndProtocolAgreed
     */
    public static void showPrivacyAgreement(final FragmentActivity activity,
                                            final PrivacyConfig configBean,
                                            OnPrivacyCallback listener) {
        if (ActivityStateUtil.isActivityAlive(activity) && configBean != null) {
            if (shouldShowPrivacy(activity, configBean)) {
                // privacyUIConfig selects the custom dialog; without it the default one is used.
                if (configBean.privacyUIConfig != null) {
                    BaseDialogFragment.showCustomPrivacy(activity, configBean, listener);
                } else {
                    BaseDialogFragment.showPrivacy(activity, configBean, listener);
                }
            } else {
                // When no dialog is needed, the listener hears agreement at once, the same
                // callback a shown dialog leads to.
                if (listener != null) {
                    listener.onPrivacyAndProtocolAgreed();
                }
            }
        }
    }

    /**
     * 按需显示默认样式的隐私政策，无需显示时直接回调onPrivacyAndProtocolAgreed
     */
    public static void showPrivacyOnce(final FragmentActivity activity,
                                       final PrivacyConfig configBean,
                                       OnPrivacyCallback listener) {
        if (ActivityStateUtil.isActivityAlive(activity) && configBean != null) {
            if (shouldShowPrivacy(activity, configBean)) {
                // Always the default dialog, even when privacyUIConfig is set.
                BaseDialogFragment.showPrivacy(activity, configBean, listener);
            } else {
                if (listener != null) {
                    listener.onPrivacyAndProtocolAgreed();
                }
            }
        }
    }

    /**
     * 直接显示隐私协议窗口，无需判断是否显示过
     */
    public static void showPrivacyDialogUi(final FragmentActivity activity,
                                           final PrivacyConfig configBean,
                                           OnPrivacyCallback listener) {
        if (ActivityStateUtil.isActivityAlive(activity) && configBean != null) {
            if (configBean.privacyUIConfig != null) {
                BaseDialogFragment.showCustomPrivacy(activity, configBean, listener);
            } else {
                BaseDialogFragment.showPrivacy(activity, configBean, listener);
            }
        }
    }
}
