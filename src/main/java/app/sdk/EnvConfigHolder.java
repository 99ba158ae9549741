/*
 * Keeps the current EnvSwitcherConfig in a static field; setConfig ignores null, so once a config
 * is stored it is never cleared.
 */
package app.sdk;

import com.mobile2345.env.EnvSwitcherConfig;

/**
 * <p>desc  : app配置</p>
 */
public final class EnvConfigHolder {
    public static EnvSwitcherConfig config;

    /**
     * With nothing stored, each call builds a fresh default config from the builder without
     * caching it.
     */
    public static EnvSwitcherConfig getConfig() {
        if (config != null) {
            return config;
        } else {
            return new EnvSwitcherConfig.Builder().build();
        }
    }

    public static void setConfig(EnvSwitcherConfig config) {
        if (config != null) {
            EnvConfigHolder.config = config;
        }
    }

    public EnvConfigHolder() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
}
