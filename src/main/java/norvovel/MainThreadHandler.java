/*
 * Static shortcuts that post, delay or cancel Runnables on one shared Handler bound to the main
 * looper; null runnables are ignored.
 */
package norvovel;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void removeCallbacks(Runnable r) {
        if (r != null)
        handler.removeCallbacks(r);
    }

    public static void post(Runnable r) {
        if (r != null)
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        if (r != null)
        handler.postDelayed(r, delay);
    }
}
