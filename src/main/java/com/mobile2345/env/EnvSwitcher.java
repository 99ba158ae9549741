/*
 * Static facade: init and the settings screen go to EnvSwitcherSdk, registration straight to
 * CoreDataStore, and env reads to the SDK's stored values.
 */
package com.mobile2345.env;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.EnvSwitcherSdk;

/** The env switcher's entry for the app: start it, list a project, open its screen, read an env. */
public final class EnvSwitcher {

    private EnvSwitcher() {
    }

    public static void init(Context context) {
        EnvSwitcherSdk.init(context.getApplicationContext(), null);
    }

    public static void register(String name, String projectName) {
        CoreDataStore.getInstance().register(name, projectName);
    }

    public static void openEnvSettings() {
        EnvSwitcherSdk.openEnvSwitcher();
    }

    public static String getProjectEnv(String projectName) {
        return EnvSwitcherSdk.getStoredValue(projectName);
    }

    public static boolean isOnline(String env) {
        // Null or empty counts as online, e.g. "" and "online" give true, "test" false.
        return TextUtils.isEmpty(env) || CoreDataStore.ENV_ONLINE.equals(env);
    }
}
