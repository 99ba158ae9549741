/*
 * Shared executors for background and main-thread work: a cached thread pool runs background
 * tasks, one Timer thread delays tasks before handing them to that pool, and a Handler on the main
 * Looper runs or posts main-thread tasks.
 */
package telrinix;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    public static final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    public static final Executor mainExecutor = new MainThreadExecutor();
    /**
     * A single Timer thread handles every delayed task; it only hands each task to ioExecutor, so
     * the work itself runs on the pool.
     */
    public static final Timer timer = new Timer();

    public static void executeAsync(Runnable runnable) {
        ioExecutor.execute(runnable);
    }

    public static void executeAsyncDelayed(final Runnable runnable, long delayMillis) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ioExecutor.execute(runnable);
            }
        }, delayMillis);
    }

    public static void executeOnMain(Runnable runnable) {
        mainExecutor.execute(runnable);
    }

    public static void executeOnMainDelayed(Runnable runnable, long delayMillis) {
        if (mainExecutor instanceof MainThreadExecutor) {
            ((MainThreadExecutor) mainExecutor).postDelayed(runnable, delayMillis);
        }
    }

    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        public MainThreadExecutor() {}

        @Override
        public void execute(@NonNull Runnable runnable) {
            // On the main thread the task runs at once, synchronously; from any other thread it is
            // queued to run later.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }

        public void postDelayed(@NonNull Runnable runnable, long delayMillis) {
            // Negative delays are clamped to zero, so a delay of -50 posts as 0.
            if (delayMillis < 0) {
                delayMillis = 0;
            }
            Handler handler = this.handler;
            if (handler != null) {
                handler.postDelayed(runnable, delayMillis);
            }
        }
    }

}
