/* Stand-in for the push SDK the app starts after privacy consent (no part of it is in the tree):
 * it only keeps whether it was started and with which application. */
package push;

import android.app.Application;

public final class PushService {
    private static Application application;

    public void init(Application app) {
        application = app;
    }

    public static boolean isStarted() {
        return application != null;
    }
}
