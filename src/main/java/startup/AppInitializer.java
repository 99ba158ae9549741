package startup;

import android.content.Context;

/** The env switcher's start state: whether it logs. */
public final class AppInitializer {
    private static boolean debug;

    private AppInitializer() {
    }

    public static void init(Context context) {
    }

    public static void setDebug(boolean debug) {
        AppInitializer.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
