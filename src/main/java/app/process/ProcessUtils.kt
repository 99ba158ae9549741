package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.config.AppContext

object ProcessUtils {
    @JvmStatic
    fun getCurrentProcessName(): String {
        if (Build.VERSION.SDK_INT >= 28) Application.getProcessName()?.let { return it }
        val am = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
            ?: AppContext.getContext().packageName
    }

    @JvmStatic
    fun isMainProcess(): Boolean = getCurrentProcessName() == AppContext.getContext().packageName
}
