/*
 * Holds one process-wide debug flag that stays false until setDebug is called. init takes a
 * context but changes nothing.
 */
package startup;

import android.content.Context;

/** The env switcher's start state: whether it logs. */
public final class EnvSwitcherState {
    private static boolean debug;

    private EnvSwitcherState() {
    }

    public static void init(Context context) {
    }

    public static void setDebug(boolean debug) {
        EnvSwitcherState.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
