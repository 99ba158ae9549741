/*
 * Static entry points for the environment switcher: init stores the application context and
 * config, then starts the core and state components, and the other methods read or write values
 * through the CoreDataStore singleton or open the settings screen.
 */
package app.sdk;

import app.env.ui.EnvSettingsFragment;

import android.content.Context;
import android.util.Log;

import com.mobile2345.env.CoreDataStore;
import com.mobile2345.env.EnvSwitcherConfig;
import com.mobile2345.env.framework.FragmentContainerActivity;

import args.FragmentArgsBuilder;
import core.CoreInitializer;
import startup.EnvSwitcherState;

public class EnvSwitcherSdk {

    public static String getStoredValue(String key) {
        return CoreDataStore.getInstance().getValue(key);
    }

    public static void openEnvSwitcher() {

        // Reads the stored context, so this throws if init has not run.
        FragmentContainerActivity.start(AppContext.getContext(),
                EnvSettingsFragment.class,
                FragmentArgsBuilder.newBuilder().build());
    }

    /**
     * A null config leaves any earlier config in place, since EnvConfigHolder.setConfig skips
     * null.
     */
    public static void init(Context application, EnvSwitcherConfig config) {
        AppContext.setContext(application);
        EnvConfigHolder.setConfig(config);
        CoreInitializer.init(application);
        EnvSwitcherState.init(application);
    }

    public static void setDebug(boolean debug) {
        EnvSwitcherState.setDebug(debug);
    }


    /**
     * Any exception from the store is printed and swallowed, so callers get no failure signal.
     */
    public static void saveValue(String key, String value) {
        try {
            CoreDataStore.getInstance().putValue(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置默认环境
     */
    public static void setDefaultEnv(String env) {
        try {
            // getContext throws rather than returning null when init has not run; the catch below
            // handles that case and logs only in debug mode.
            if (AppContext.getContext() != null) {
                CoreDataStore.getInstance().setDefaultEnv(env);
            }
        } catch (Exception e) {
            if (EnvSwitcherState.isDebug()) {
                Log.e("EnvSwitcherSDK", "setDefaultEnv u should init first");
            }
        }
    }

}
