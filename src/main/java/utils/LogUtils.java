/*
 * Sends app log calls to logcat and, behind a separate gate, to LogWriter files. Four switches
 * feed the gates: logEnabled and debugOverride, both set by setLogEnabled, and two stored
 * preferences that are read lazily and cached in writeEnabled and printEnabled. Every level method
 * checks isLogEnabled, prints, then calls writeLog. writeLog checks isLoggingActive before
 * writing, so a line reaches the file only when both gates pass. Tagged methods log under TAG with
 * the caller's tag in brackets.
 */
package utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.LogWriter;

/**
 * Static facade over android.util.Log and LogWriter. Each level method prints and writes only when
 * its gates pass and the text is non-null.
 */
public class LogUtils {
    /**
     * Tag for the untagged methods and prefix of the bracketed tags that the tagged methods build.
     */
    public static final String TAG = "Middleware2345";
    public static final String PREF_NAME = "logtrace";
    public static final String PREF_KEY_WRITE = "log_write_enable";
    public static final String PREF_KEY_PRINT = "log_print_enable";
    /**
     * Public and unsynchronized. Either flag alone opens both gates, whatever the stored
     * preferences say.
     */
    public static boolean logEnabled;
    public static boolean debugOverride;
    public static Boolean writeEnabled;
    public static Boolean printEnabled;

    /**
     * Both values take effect on the next log call, because the gates read the fields every time.
     */
    public static void setLogEnabled(boolean enabled, boolean debug) {
        logEnabled = enabled;
        debugOverride = debug;
    }

    /**
     * Prints even when isLogEnabled is false; only the errorTag fallback is gated. Text starting
     * with "{" or "[" is re-indented with four spaces; anything else is boxed as is.
     */
    public static void printJson(String TAG, String msg, String headString) {
        // A null msg throws at startsWith and is caught. errorTag then logs nothing, because its
        // text is null.
        String message;

        try {
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                message = jsonObject.toString(4);//最重要的方法，就一句话，返回格式化的json字符串，包含缩进位
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                message = jsonArray.toString(4);
            } else {
                message = msg;
            }
            Log.i(TAG, "╔═══════════════════════════════════════════════════════════════════════════════════════════════════");
            // On Android the separator is "\n", so both the header and the indented JSON split
            // into one boxed line each.
            String lineSeparator = System.getProperty("line.separator");
            // The optional header is printed as the first lines inside the box
            String[] lines = (!TextUtils.isEmpty(headString) ? headString + lineSeparator + message : message).split(lineSeparator);
            for (String line : lines) {
                Log.i(TAG, "║ " + line);
            }
            Log.i(TAG, "╚═══════════════════════════════════════════════════════════════════════════════════════════════════");
        } catch (Exception e) {
            e.printStackTrace();
            // TAG here is the parameter, not the class constant, so the fallback logs under the
            // caller's tag in brackets.
            errorTag(TAG, msg);
        }
    }


    public static void debug(String msg) {
        // The untagged methods differ only in logcat priority; the file gets the same tag and text
        // at every level.
        if(isLogEnabled() && msg != null) {
            Log.d(TAG, msg);
            writeLog(TAG, msg);
        }
    }

    public static void info(String msg) {
        if(isLogEnabled() && msg != null) {
            Log.i(TAG, msg);
            writeLog(TAG, msg);
        }
    }

    public static void debugTag(String tag, String tips) {
        if(isLogEnabled() && tips != null) {
            // Tagged variants log under "Middleware2345[tag]", so tag "Net" gives
            // "Middleware2345[Net]".
            Log.d("Middleware2345[" + tag + "]", tips);
            writeLog("Middleware2345[" + tag + "]", tips);
        }
    }

    public static void verbose(String msg) {
        if(isLogEnabled() && msg != null) {
            Log.v(TAG, msg);
            writeLog(TAG, msg);
        }
    }

    public static void verboseTag(String tag, String tips) {
        if(isLogEnabled() && tips != null) {
            Log.v("Middleware2345[" + tag + "]", tips);
            writeLog("Middleware2345[" + tag + "]", tips);
        }
    }

    public static void error(String msg) {
        if(isLogEnabled() && msg != null) {
            Log.e(TAG, msg);
            writeLog(TAG, msg);
        }
    }

    /**
     * When logging is on, throwable must be non-null, because its getMessage() is appended to the
     * file line after ",throwable:".
     */
    public static void errorThrowable(String tag, String tips, Throwable throwable) {
        if(isLogEnabled() && tips != null) {
            Log.e("Middleware2345[" + tag + "]", tips, throwable);
            writeLog("Middleware2345[" + tag + "]", tips + ",throwable:" + throwable.getMessage());
        }
    }

    public static void infoTag(String tag, String tips) {
        if(isLogEnabled() && tips != null) {
            Log.i("Middleware2345[" + tag + "]", tips);
            writeLog("Middleware2345[" + tag + "]", tips);
        }
    }

    public static void warn(String tips) {
        if(isLogEnabled() && tips != null) {
            Log.w(TAG, tips);
            writeLog(TAG, tips);
        }
    }

    public static void warnTag(String tag, String tips) {
        if(isLogEnabled() && tips != null) {
            Log.w("Middleware2345[" + tag + "]", tips);
            writeLog("Middleware2345[" + tag + "]", tips);
        }
    }

    public static void errorTag(String tag, String tips) {
        if(isLogEnabled() && tips != null) {
            Log.e("Middleware2345[" + tag + "]", tips);
            writeLog("Middleware2345[" + tag + "]", tips);
        }
    }

    /***
     * 性能测试日志输出接口
     *  @param tips 测试数据
     */
    public static void logPerf(String tips) {
        // Shares infoTag's gates and appears under the bracketed "PerfLog" tag.
        infoTag("PerfLog", tips);
    }

    public static void writeLog(String tag, String tips) {

        // A direct call skips the print gate, so this check alone decides whether the file is
        // written.
        if(isLoggingActive()) {
            LogWriter.write(tag, tips);
        }

    }

    /**
     * Gates file writes. The level methods must pass isLogEnabled first, so the write preference
     * alone writes nothing through them; it acts alone only on a direct writeLog call.
     */
    public static boolean isLoggingActive() {
        // With both flags false, the print preference true and the write preference false, debug()
        // prints to logcat but writes nothing.
        return logEnabled || debugOverride || isWriteEnabled();
    }

    /**
     * Gates console output for every level method. The print preference turns printing on without
     * turning on file writes.
     */
    public static boolean isLogEnabled() {
        return logEnabled || debugOverride || isPrintEnabled();
    }

    /**
     * A null field means the preference has not been read yet. The first call loads it, and later
     * calls use the cached value.
     */
    public static boolean isWriteEnabled() {
        if(writeEnabled == null) {
            // These literals equal PREF_NAME and PREF_KEY_WRITE, and setWriteEnabled uses the same
            // pair, so change them together.
            writeEnabled = SpUtils.getBoolean("logtrace", "log_write_enable", false);
        }

        return writeEnabled.booleanValue();
    }

    /**
     * Updates both the cached value and the stored preference, so the new value holds for this
     * process and for later ones.
     */
    public static void setWriteEnabled(boolean enabled) {
        writeEnabled = Boolean.valueOf(enabled);
        SpUtils.putBoolean("logtrace", "log_write_enable", enabled);
    }

    public static boolean isPrintEnabled() {
        // Loaded once from the "logtrace" store under the print key, false when unset, then cached
        // like the write preference.
        if(printEnabled == null) {
            printEnabled = SpUtils.getBoolean("logtrace", "log_print_enable", false);
        }

        return printEnabled.booleanValue();
    }

    /**
     * Changes only the print gate; file writes still need logEnabled, debugOverride or the write
     * preference.
     */
    public static void setPrintEnabled(boolean enabled) {
        printEnabled = Boolean.valueOf(enabled);
        SpUtils.putBoolean("logtrace", "log_print_enable", enabled);
    }
}
