/* Stand-in for the 2345 permission SDK (not served): a thin facade over permission.flow.PermissionHelper
 * plus the runtime-permission handle (checkSelfPermission, shouldShowRequestPermissionRationale and a
 * headless Fragment with ActivityResultContracts). */
package com.mobile2345.epermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile2345.epermission.callback.PermissionExecutor;
import com.mobile2345.permissionsdk.bean.PrivacyConfig;
import com.mobile2345.permissionsdk.callback.IPermissionCallback;
import com.mobile2345.permissionsdk.callback.IPermissionCheckCallback;
import com.mobile2345.permissionsdk.listener.OnPrivacyCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dorroria.PermissionCallback;
import model.PermissionItem;
import norvovel.AppOpsChecker;
import norvovel.MainThreadHandler;
import norvovel.PermissionLogger;
import norvovel.PermissionStatistics;
import permission.flow.PermissionHelper;
import permission.prefs.ActivityStateUtil;
import permission.prefs.SpUtils;

/**
 * Callback contract (as every caller reads it): PermissionCallback.onDenied(granted) when all are
 * granted, else onResult(denied, granted).
 */
public final class EPermission {
    private static Application application;
    private static final Set<String> strictWhite = new HashSet<>();
    /** Permissions the system was asked for in this process; a refusal after that with no rationale is for good. */
    private static final Set<String> asked = new HashSet<>();
    /** Activities created and not yet destroyed, oldest first: the user is on the newest one not finishing. */
    private static final List<WeakReference<Activity>> created = new ArrayList<>();

    private EPermission() {
    }

    public static void init(Application app) {
        if (app == null || app == application) return;
        application = app;
        created.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { }
            public void onActivityCreated(Activity a, Bundle b) { created.add(new WeakReference<>(a)); }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                for (int i = created.size() - 1; i >= 0; i--) if (created.get(i).get() == a) created.remove(i);
            }
        });
        SpUtils.migrateSpData();
    }

    public static Application getApplication() {
        return application;
    }

    public static void setDebug(boolean debug) {
        PermissionLogger.forceDebug = debug;
    }

    public static void setStatistic(boolean enabled) {
        PermissionStatistics.enabled = enabled;
    }

    /** These permissions count as granted only when their AppOps entry also allows them. */
    public static void setStrictPermissionWhite(String... permissions) {
        strictWhite.clear();
        if (permissions != null) strictWhite.addAll(Arrays.asList(permissions));
    }

    public static Runtime runtime(Context context, String[] permissions) {
        return new Runtime(context, permissions == null ? new String[0] : permissions);
    }

    public static void checkPermission(FragmentActivity activity, IPermissionCheckCallback callback, String... permissions) {
        PermissionHelper.checkPermissions(activity, callback, permissions);
    }

    public static void requestPermission(FragmentActivity activity, IPermissionCallback callback, PermissionItem... items) {
        PermissionHelper.requestPermissionsNoGuide(activity, callback, items);
    }

    public static void checkAndShowPrivacyDialogIfNeed(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        PermissionHelper.showPrivacyAgreement(activity, config, callback);
    }

    public static final class Runtime {
        private final Context context;
        private final String[] permissions;

        Runtime(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        private boolean granted(String permission) {
            if (context == null || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return !strictWhite.contains(permission)
                    || AppOpsChecker.isOpAllowed(context, "OP_" + permission.substring(permission.lastIndexOf('.') + 1).replace("ACCESS_", ""));
        }

        private FragmentActivity activity() {
            Activity a = context instanceof Activity ? (Activity) context : null;
            for (int i = created.size() - 1; a == null && i >= 0; i--) {
                Activity c = created.get(i).get();
                if (c instanceof FragmentActivity && ActivityStateUtil.isActivityAlive(c)) a = c;
            }
            return a instanceof FragmentActivity && ActivityStateUtil.isActivityAlive(a) ? (FragmentActivity) a : null;
        }

        public boolean isGranted() {
            for (String p : permissions) if (!granted(p)) return false;
            return true;
        }

        /** Some permission was refused and the system will not ask again. */
        public boolean hasAlwaysDenied() {
            FragmentActivity a = activity();
            for (String p : permissions) {
                if (!granted(p) && asked.contains(p) && a != null && !ActivityCompat.shouldShowRequestPermissionRationale(a, p)) return true;
            }
            return false;
        }

        /** The current state, no prompt. */
        public void check(PermissionCallback callback) {
            for (String p : permissions) PermissionStatistics.reportCheckRuntimeStart(context, p);
            deliver(callback, false);
        }

        /** The system prompt for the missing permissions, then the result. */
        public void request(PermissionCallback callback) {
            PermissionStatistics.reportRequestRuntimeStarts(context, Arrays.asList(permissions));
            List<String> denied = split(false);
            FragmentActivity a = activity();
            if (denied.isEmpty() || a == null) {
                deliver(callback, true);
                return;
            }
            PermissionExecutor executor = new PermissionExecutor() {
                public void execute() { Host.start(a, Runtime.this, callback, false); }
                public void cancel() { deliver(callback, true); }
            };
            if (callback == null || !callback.interceptRequest(context, denied, executor)) executor.execute();
        }

        /** Opens the app's settings page and checks again on return. */
        public void toSetting(PermissionCallback callback) {
            FragmentActivity a = activity();
            if (a == null) deliver(callback, false);
            else Host.start(a, this, callback, true);
        }

        private List<String> split(boolean wantGranted) {
            List<String> list = new ArrayList<>();
            for (String p : permissions) if (granted(p) == wantGranted) list.add(p);
            return list;
        }

        void deliver(PermissionCallback callback, boolean request) {
            List<String> granted = split(true);
            List<String> denied = split(false);
            if (request) {
                PermissionStatistics.reportRequestRuntimeSuccesses(context, granted);
                PermissionStatistics.reportRequestRuntimeFailures(context, denied);
            } else {
                PermissionStatistics.reportCheckRuntimeSuccesses(context, granted);
                PermissionStatistics.reportCheckRuntimeFailures(context, denied);
            }
            PermissionLogger.d("granted=" + granted + " denied=" + denied);
            if (callback == null) return;
            if (denied.isEmpty()) callback.onDenied(granted);
            else callback.onResult(denied, granted);
        }
    }

    /** Headless fragment that asks the system (or opens the settings page) and reports back once. */
    public static class Host extends Fragment {
        private Runtime runtime;
        private PermissionCallback callback;
        private boolean setting;
        private boolean launched;
        private final ActivityResultLauncher<String[]> ask =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), r -> finish());
        private final ActivityResultLauncher<Intent> settings =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> finish());

        static void start(FragmentActivity activity, Runtime runtime, PermissionCallback callback, boolean setting) {
            Host host = new Host();
            host.runtime = runtime;
            host.callback = callback;
            host.setting = setting;
            activity.getSupportFragmentManager().beginTransaction().add(host, "EPermissionHost").commitAllowingStateLoss();
        }

        @Override
        public void onStart() {
            super.onStart();
            if (launched) return;
            launched = true;
            if (runtime == null) {
                finish();
            } else if (setting) {
                settings.launch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().getPackageName(), null)));
            } else {
                asked.addAll(Arrays.asList(runtime.permissions));
                ask.launch(runtime.permissions);
            }
        }

        private void finish() {
            if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (runtime != null) MainThreadHandler.post(() -> runtime.deliver(callback, !setting));
        }
    }
}
