/*
 * Finds the current process's name once, then compares it with the package name to tell the main
 * process from the others.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.config.AppContext

object ProcessUtils {
    /** A process keeps its name: looked up once (each file-log line asks for it). */
    private val processName: String by lazy {
        // On API 28 and up the platform answers directly; a null answer falls through to the
        // lookup below.
        if (Build.VERSION.SDK_INT >= 28) Application.getProcessName()?.let { return@lazy it }
        val am = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // If no running process matches this pid or there is no manager, the package name is used,
        // so isMainProcess then returns true.
        am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
            ?: AppContext.getContext().packageName
    }

    @JvmStatic
    fun getCurrentProcessName(): String = processName

    @JvmStatic
    fun isMainProcess(): Boolean = getCurrentProcessName() == AppContext.getContext().packageName
}
