package startup;

import android.content.Context;

/** The env switcher's start state: its context and whether it logs. */
public final class AppInitializer {
    private static Context context;
    private static boolean debug;

    private AppInitializer() {
    }

    public static void init(Context context) {
        AppInitializer.context = context;
    }

    public static void setDebug(boolean debug) {
        AppInitializer.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
