/*
 * Static logging helpers over Android's logcat and LogWriter's files. The level methods, from
 * verbose to error and their camera variants, print only while debug is true and can append the
 * caller's location through buildMessage. The write, writeToFile and writeToDir methods pass text
 * straight to LogWriter on the calling thread. The typed write*Log methods build a directory from
 * a log kind and the current process name, add a timestamped file name and write through
 * ThreadUtils.executeAsync. Each of those calls writes its own file, opened without append.
 */
package logging;

import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.util.Random;

import app.config.AppContext;
import config.DebugConfig;
import app.process.ProcessUtils;
import telrinix.ThreadUtils;

public class LogUtils {
    /**
     * Each constant names a subdirectory of LogWriter.logDir. The write*Log methods and the
     * get*LogDir methods build their paths from the same constant, so changing one value moves
     * both the writer and the reader to a new place, and files already written stay under the old
     * name.
     */
    public static final String ERROR_LOG = "error_log";
    public static final String EVENT_LOG = "event_log";
    public static final String JSON_SYNTAX_EXCEPTION_LOG = "json_syntax_exception_log";
    public static final String MAGICIAN_ERROR_LOG = "magician_error_log";
    public static final String MAGICIAN_EVENT_LOG = "magician_event_log";
    /**
     * This is read on every call, so changing it at runtime turns all gated output on or off at
     * once. Methods that write files directly, such as write and writeToFile, ignore it.
     */
    public static boolean debug = DebugConfig.DEBUG;

    /**
     * Shorthand that leaves out the caller's location; the file still gets the plain text of obj.
     */
    public static void writeEventLog(String str, Object obj) {
        writeEventLog(str, obj, false);
    }

    /**
     * The file is always written, whatever the debug flag says. Only the echo to logcat depends on
     * debug. The message, with the caller's location when z is set, is made on the calling thread,
     * and null becomes "null".
     */
    public static void writeEventLog(final String str, final Object obj, final boolean z) {
        final String message = LogUtils.format(String.valueOf(obj), z);
        ThreadUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                String currentProcessName = ProcessUtils.getCurrentProcessName();
                // Each process gets its own subdirectory, so processes of the same app never share
                // a directory.
                String str2 = LogWriter.logDir + File.separator + LogUtils.EVENT_LOG + File.separator + currentProcessName;
                // Time gives local wall-clock time, so file names follow the device's time zone.
                Time time = new Time();
                time.setToNow();
                // Every log kind uses the "error_" prefix, even event logs. The name is the time
                // to the second plus a random number from 0 to 9999, not zero-padded, as in
                // "error_<date>_<time>537.txt". Two writes in the same second only clash if they
                // also draw the same number.
                LogWriter.writeFile(str, message, str2, "error_" + time.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt", false);
                // The logcat echo uses obj rather than message and goes through info(String,
                // Object), which passes false, so it never shows the location suffix even when z
                // is set.
                if (LogUtils.debug) {
                    LogUtils.info(str, obj);
                }
            }
        });
    }

    /**
     * Unlike writeEventLog, obj becomes text only when the background task runs, so a mutable
     * object is read as it is then, not as it was at the call. No location suffix is ever added.
     */
    public static void writeMagicianEventLog(final String str, final Object obj) {
        ThreadUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                String currentProcessName = ProcessUtils.getCurrentProcessName();
                String str2 = LogWriter.logDir + File.separator + LogUtils.MAGICIAN_EVENT_LOG + File.separator + currentProcessName;
                Time time = new Time();
                time.setToNow();
                LogWriter.writeFile(str, String.valueOf(obj), str2, "error_" + time.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt", false);
                if (LogUtils.debug) {
                    LogUtils.info(str, obj);
                }
            }
        });
    }

    /**
     * Same steps as writeMagicianEventLog, under MAGICIAN_ERROR_LOG instead.
     */
    public static void writeMagicianErrorLog(final String str, final Object obj) {
        ThreadUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                String currentProcessName = ProcessUtils.getCurrentProcessName();
                String str2 = LogWriter.logDir + File.separator + LogUtils.MAGICIAN_ERROR_LOG + File.separator + currentProcessName;
                Time time = new Time();
                time.setToNow();
                LogWriter.writeFile(str, String.valueOf(obj), str2, "error_" + time.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt", false);
                if (LogUtils.debug) {
                    LogUtils.info(str, obj);
                }
            }
        });
    }

    /**
     * Shorthand that leaves out the caller's location.
     */
    public static void writeErrorLog(String str, Object obj) {
        writeErrorLog(str, obj, false);
    }

    /**
     * Same flow as writeEventLog, under ERROR_LOG. The text, with the location when z is set, is
     * built here on the caller's thread. The file is written on the background thread, and logcat
     * receives the plain obj only when debug is on.
     */
    public static void writeErrorLog(final String str, final Object obj, final boolean z) {
        final String message = LogUtils.format(String.valueOf(obj), z);
        ThreadUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                String currentProcessName = ProcessUtils.getCurrentProcessName();
                String str2 = LogWriter.logDir + File.separator + LogUtils.ERROR_LOG + File.separator + currentProcessName;
                Time time = new Time();
                time.setToNow();
                LogWriter.writeFile(str, message, str2, "error_" + time.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt", false);
                if (LogUtils.debug) {
                    LogUtils.info(str, obj);
                }
            }
        });
    }

    /**
     * The payload is written as given, with no location suffix and no logcat echo, even when debug
     * is on.
     */
    public static void writeJsonSyntaxExceptionLog(final String str, final String str2) {
        // Writes whatever the debug flag says; the whole job, including the process-name lookup,
        // runs on the background thread.
        ThreadUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                String currentProcessName = ProcessUtils.getCurrentProcessName();
                // Uses the same per-process layout as the other typed logs, so
                // getJsonSyntaxExceptionLogDir returns the parent of this directory.
                String str3 = LogWriter.logDir + File.separator + LogUtils.JSON_SYNTAX_EXCEPTION_LOG + File.separator + currentProcessName;
                Time time = new Time();
                time.setToNow();
                LogWriter.writeFile(str, str2, str3, "error_" + time.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt", false);
            }
        });
    }

    /**
     * Returns the parent directory that holds the per-process subdirectories, not a single
     * process's directory.
     */
    public static File getJsonSyntaxExceptionLogDir() {
        return new File(LogWriter.logDir + File.separator + JSON_SYNTAX_EXCEPTION_LOG);
    }

    /**
     * Like getJsonSyntaxExceptionLogDir, this is the parent of the per-process directories;
     * building the File creates nothing on disk.
     */
    public static File getMagicianErrorLogDir() {
        return new File(LogWriter.logDir + File.separator + MAGICIAN_ERROR_LOG);
    }

    /**
     * Parent of the per-process event directories that writeMagicianEventLog fills.
     */
    public static File getMagicianEventLogDir() {
        return new File(LogWriter.logDir + File.separator + MAGICIAN_EVENT_LOG);
    }

    /**
     * Behaves the same as verbose(String, String, Object...).
     */
    public static void verboseFormat(String str, String str2, Object... objArr) {
        if (!debug) {
            return;
        }
        Log.v(str, buildMessage(formatArgs(str2, objArr), false));
    }

    /**
     * Template variants never add the location. They format first with formatArgs and then call
     * buildMessage with false, so a broken template is logged raw instead of throwing.
     */
    public static void verbose(String str, String str2, Object... objArr) {
        if (!debug) {
            return;
        }
        Log.v(str, buildMessage(formatArgs(str2, objArr), false));
    }

    /**
     * Java tries fixed-arity overloads before varargs. So debug(tag, "x %s", someThrowable)
     * reaches debug(String, Object, Throwable), and debug(tag, "x %b", true) reaches debug(String,
     * Object, boolean); in both cases the template is not filled in. Only calls that fit no fixed
     * overload come here.
     */
    public static void debug(String str, String str2, Object... objArr) {
        if (!debug) {
            return;
        }
        Log.d(str, buildMessage(formatArgs(str2, objArr), false));
    }

    public static void info(String str, String str2, Object... objArr) {
        if (!debug) {
            return;
        }
        Log.i(str, buildMessage(formatArgs(str2, objArr), false));
    }

    public static void warn(String str, String str2, Object... objArr) {
        if (!debug) {
            return;
        }
        Log.w(str, buildMessage(formatArgs(str2, objArr), false));
    }

    /**
     * The Throwable comes before the template here, unlike the (tag, obj, th) overloads. Its trace
     * is folded into the message text instead of being passed to Log.e as a separate argument.
     */
    public static void error(String str, Throwable th, String str2, Object... objArr) {
        if (!debug) {
            return;
        }
        String formatArgs = formatArgs(str2, objArr);
        // A null result from formatArgs is shown as "", and two spaces separate the message from
        // the stack trace.
        Log.e(str, (formatArgs == null ? "" : formatArgs) + "  " + Log.getStackTraceString(th));
    }

    /**
     * For a Throwable argument Java picks this over error(String, Object), because it is more
     * specific, so only the stack trace is logged, with no other message.
     */
    public static void error(String str, Throwable th) {
        if (!debug) {
            return;
        }
        Log.e(str, Log.getStackTraceString(th));
    }

    /**
     * With no arguments the template is returned as is, so a literal "%" in a plain message is
     * never treated as a format specifier.
     */
    public static String formatArgs(String str, Object[] objArr) {
        if (objArr == null || objArr.length == 0) {
            return str;
        }
        // A bad template or mismatched arguments falls back to the raw template instead of
        // throwing. A null template with arguments also lands here and returns null.
        try {
            // For example, formatArgs("%d items", [3]) gives "3 items", while formatArgs("%d
            // items", ["x"]) fails the conversion and returns "%d items" unchanged.
            return String.format(str, objArr);
        } catch (Throwable th) {
            if (!debug) {
                return str;
            }
            // With debug on, the formatting failure's trace also goes to standard error; the
            // returned text is the same either way.
            th.printStackTrace();
            return str;
        }
    }

    /**
     * The two-argument forms below all pass false, so none of them adds the location.
     */
    public static void verbose(String str, Object obj) {
        verbose(str, obj, false);
    }

    /**
     * d, log and logDebug are synonyms for debug(String, Object).
     */
    public static void d(String str, Object obj) {
        debug(str, obj);
    }

    /**
     * Uses the fixed tag "LogUtils2" for calls that give no tag.
     */
    public static void d(Object obj) {
        debug("LogUtils2", obj);
    }

    public static void log(String str, Object obj) {
        debug(str, obj);
    }

    public static void logDebug(String str, Object obj) {
        debug(str, obj);
    }

    public static void debug(String str, Object obj) {
        debug(str, obj, false);
    }

    public static void info(String str, Object obj) {
        info(str, obj, false);
    }

    public static void warn(String str, Object obj) {
        warn(str, obj, false);
    }

    public static void error(String str, Object obj) {
        error(str, obj, false);
    }

    /**
     * Each level has a (tag, obj, z) form and a (tag, obj, th, z) form. The first checks debug,
     * turns obj into text (null becomes "null") and builds the message. The second does the same
     * and also passes th to Log, so logcat prints the trace after the message.
     */
    public static void verbose(String str, Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.v(str, buildMessage(String.valueOf(obj), z));
    }

    public static void verbose(String str, Object obj, Throwable th) {
        verbose(str, obj, th, false);
    }

    public static void verbose(String str, Object obj, Throwable th, boolean z) {
        if (!debug) {
            return;
        }
        Log.v(str, buildMessage(String.valueOf(obj), z), th);
    }

    /**
     * Also where debug(tag, obj) and its synonyms end up, with z false.
     */
    public static void debug(String str, Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.d(str, buildMessage(String.valueOf(obj), z));
    }

    public static void debug(String str, Object obj, Throwable th) {
        debug(str, obj, th, false);
    }

    public static void debug(String str, Object obj, Throwable th, boolean z) {
        if (!debug) {
            return;
        }
        Log.d(str, buildMessage(String.valueOf(obj), z), th);
    }

    public static void info(String str, Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.i(str, buildMessage(String.valueOf(obj), z));
    }

    public static void info(String str, Object obj, Throwable th) {
        info(str, obj, th, false);
    }

    public static void info(String str, Object obj, Throwable th, boolean z) {
        if (!debug) {
            return;
        }
        Log.i(str, buildMessage(String.valueOf(obj), z), th);
    }

    public static void warn(String str, Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.w(str, buildMessage(String.valueOf(obj), z));
    }

    public static void warn(String str, Object obj, Throwable th) {
        warn(str, obj, th, false);
    }

    public static void warn(String str, Object obj, Throwable th, boolean z) {
        if (!debug) {
            return;
        }
        Log.w(str, buildMessage(String.valueOf(obj), z), th);
    }

    public static void error(String str, Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.e(str, buildMessage(String.valueOf(obj), z));
    }

    public static void error(String str, Object obj, Throwable th) {
        error(str, obj, th, false);
    }

    public static void error(String str, Object obj, Throwable th, boolean z) {
        if (!debug) {
            return;
        }
        Log.e(str, buildMessage(String.valueOf(obj), z), th);
    }

    /**
     * The one-argument camera forms pass false, so they never add the location.
     */
    public static void verboseCamera(Object obj) {
        verboseCamera(obj, false);
    }

    public static void debugCamera(Object obj) {
        debugCamera(obj, false);
    }

    public static void infoCamera(Object obj) {
        infoCamera(obj, false);
    }

    public static void warnCamera(Object obj) {
        warnCamera(obj, false);
    }

    public static void errorCamera(Object obj) {
        errorCamera(obj, false);
    }

    /**
     * The tag comes from AppContext.cameraTag(), so all camera variants share one tag.
     */
    public static void verboseCamera(Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.v(AppContext.cameraTag(), buildMessage(String.valueOf(obj), z));
    }

    public static void debugCamera(Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.d(AppContext.cameraTag(), buildMessage(String.valueOf(obj), z));
    }

    public static void infoCamera(Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.i(AppContext.cameraTag(), buildMessage(String.valueOf(obj), z));
    }

    public static void warnCamera(Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.w(AppContext.cameraTag(), buildMessage(String.valueOf(obj), z));
    }

    public static void errorCamera(Object obj, boolean z) {
        if (!debug) {
            return;
        }
        Log.e(AppContext.cameraTag(), buildMessage(String.valueOf(obj), z));
    }

    /**
     * str2 is a full directory path, not one under logDir. With no file name given, LogWriter
     * appends to that day's log_yyyy-MM-dd.txt there and creates the directory when it is missing.
     */
    public static void writeToFile(String str, Object obj, String str2) {
        writeToFile(str, obj, str2, false);
    }

    public static void writeToFile(String str, Object obj, String str2, boolean z) {
        // A null name is passed on for the fourth argument; what LogWriter does with it is up to
        // LogWriter.
        LogWriter.writeToFile(str, buildMessage(String.valueOf(obj), z), str2, null);
    }

    public static void writeToFile(String str, Object obj, String str2, String str3) {
        writeToFile(str, obj, str2, str3, false);
    }

    /**
     * str3 names the file inside the directory str2; the line is appended, not overwritten.
     */
    public static void writeToFile(String str, Object obj, String str2, String str3, boolean z) {
        LogWriter.writeToFile(str, buildMessage(String.valueOf(obj), z), str2, str3);
    }

    /**
     * Unlike writeToFile, str2 is resolved under LogWriter.logDir; a null str3 selects the day's
     * file.
     */
    public static void writeToDir(String str, Object obj, String str2, String str3) {
        writeToDir(str, obj, str2, str3, false);
    }

    public static void writeToDir(String str, Object obj, String str2, String str3, boolean z) {
        LogWriter.writeToDir(str, buildMessage(String.valueOf(obj), z), str2, str3);
    }

    /**
     * Appends to the day's file directly in logDir, on the calling thread, unlike the background
     * write*Log methods. LogWriter.writeFile is synchronized, so concurrent callers wait their
     * turn.
     */
    public static void write(String str, Object obj) {
        write(str, obj, false);
    }

    public static void write(String str, Object obj, boolean z) {
        LogWriter.write(str, buildMessage(String.valueOf(obj), z));
    }

    public static void writeIfDebug(String str, Object obj) {
        writeIfDebug(str, obj, false);
    }

    /**
     * Same as write, but skipped entirely unless debug is set.
     */
    public static void writeIfDebug(String str, Object obj, boolean z) {
        if (!debug) {
            return;
        }
        LogWriter.write(str, buildMessage(String.valueOf(obj), z));
    }

    public static void writeCamera(Object obj) {
        writeCamera(obj, false);
    }

    /**
     * Gated by debug like writeIfDebug, and tagged with AppContext.cameraTag() in the file line.
     */
    public static void writeCamera(Object obj, boolean z) {
        if (!debug) {
            return;
        }
        LogWriter.write(AppContext.cameraTag(), buildMessage(String.valueOf(obj), z));
    }

    /**
     * Alias of buildMessage. It adds one more frame to the stack, which shifts the frame that
     * buildMessage picks.
     */
    public static String format(String str, boolean z) {
        return buildMessage(str, z);
    }

    // When requested, appends the calling frame's location and the current thread name.
    public static String buildMessage(String str, boolean z) {
        // Without z the text comes back untouched and the stack walk is skipped entirely.
        if (!z) {
            return str;
        }
        // The fixed index 4 assumes a set number of frames between this call and the caller of
        // interest. Paths through extra overloads (for example info(tag, obj) reaching here via
        // info(tag, obj, false)) are one frame deeper, so they report a different frame.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        // The location is appended after a "\n\r" break, as "Class.method(File.java:42) /
        // Thread:main".
        return String.format("%s\n\r%s", str, stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ") / Thread:" + Thread.currentThread().getName());
    }
}
