/*
 * Writes timestamped lines to log files. Every method funnels into writeFile, which creates the
 * directory when needed, opens the file as UTF-8 and writes one line: the time to the millisecond,
 * the tag, a colon and the content. writeFile is synchronized on the class, so lines from
 * different threads never interleave. The other methods only pick a directory and either a given
 * name or the day's file, and they always append.
 */
package logging;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.AppContext;

/**
 * Appends log text to files under {@link #logDir} (the app's external "log" dir, else filesDir/log).
 */
public class LogWriter {
    /**
     * Resolved once when the class loads. Because it is public and mutable, changing it redirects
     * write, writeToDir and the typed logs in LogUtils, which read it on each call.
     */
    public static String logDir = defaultDir();

    private static String defaultDir() {
        try {
            Context ctx = AppContext.getContext();
            File dir = ctx.getExternalFilesDir("log");
            return (dir != null ? dir : new File(ctx.getFilesDir(), "log")).getAbsolutePath();
        } catch (Throwable e) {
            return "log";
        }
    }

    /** Writes {@code content} to dir/fileName; returns false on failure. */
    public static synchronized boolean writeFile(String tag, String content, String dir, String fileName, boolean append) {
        File d = new File(dir);
        // A directory that can't be created makes the call return false; nothing throws.
        if (!d.isDirectory() && !d.mkdirs()) return false;
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(d, fileName), append), StandardCharsets.UTF_8)) {
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + ": " + content + "\n");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Appends to path/name, or to the day's file under path when name is null. */
    public static boolean writeToFile(String tag, String msg, String path, String name) {
        return writeFile(tag, msg, path, name != null ? name : dayFile(), true);
    }

    /** Appends to logDir/dir/name (the day's file when name is null). */
    public static boolean writeToDir(String tag, String msg, String dir, String name) {
        return writeToFile(tag, msg, logDir + File.separator + dir, name);
    }

    /** Appends to the day's file under logDir. */
    public static boolean write(String tag, String msg) {
        return writeFile(tag, msg, logDir, dayFile(), true);
    }

    private static String dayFile() {
        return "log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".txt";
    }
}
