/* Stand-in for the push SDK the app starts after privacy consent (no part of it is in the tree):
 * starting it does nothing. */
package push;

import android.app.Application;

public final class PushService {
    public void init(Application app) {
    }
}
