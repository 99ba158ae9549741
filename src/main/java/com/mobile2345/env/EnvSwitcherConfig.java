/*
 * Carries no fields; build() returns a new empty instance on every call.
 */
package com.mobile2345.env;

/** Settings handed to EnvSwitcherSdk.init; the switcher needs none beyond its defaults. */
public class EnvSwitcherConfig {

    public static class Builder {
        public EnvSwitcherConfig build() {
            return new EnvSwitcherConfig();
        }
    }
}
