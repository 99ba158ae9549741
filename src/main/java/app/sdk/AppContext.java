/*
 * Holds one process-wide Context in a static field that setContext fills and getContext reads, so
 * setContext must run before any getContext call.
 */
package app.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * <p>desc  : 用用上下文都在此处</p>
 */
public final class AppContext {

    public static Context context;

    public AppContext() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * Throws NullPointerException rather than returning null when setContext has not yet run.
     */
    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("u should init first");
        }
        return context;
    }

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void setContext(@NonNull Context context) {
        AppContext.context = context;
    }
}
