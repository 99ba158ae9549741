/*
 * Looks packages up through PackageManager. Any lookup exception, such as a missing package,
 * becomes null, which the callers turn into false, -1 or null.
 */
package util

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import app.config.AppContext

/** Installed-package info; the no-argument forms describe this app. */
object PackageUtils {
    private fun info(context: Context, pkg: String): PackageInfo? =
        try { context.packageManager.getPackageInfo(pkg, 0) } catch (e: Exception) { null }

    @JvmStatic
    fun isInstalled(context: Context, pkg: String?): Boolean = pkg != null && info(context, pkg) != null

    /** This app's own info, read once. */
    private val own by lazy { info(AppContext.getContext(), getPackageName()) }

    @Suppress("DEPRECATION")
    private fun code(info: PackageInfo?): Long =
        info?.let { if (Build.VERSION.SDK_INT >= 28) it.longVersionCode else it.versionCode.toLong() } ?: -1L

    @JvmStatic
    fun getVersionCode(context: Context, pkg: String): Long = code(info(context, pkg))

    @JvmStatic
    fun getVersionName(context: Context, pkg: String): String? = info(context, pkg)?.versionName

    @JvmStatic
    fun getPackageName(): String = AppContext.getContext().packageName

    @JvmStatic
    fun getVersionCode(): Long = code(own)

    /**
     * Gives an empty string, never null, when this app's info could not be read.
     */
    @JvmStatic
    fun getVersionName(): String = own?.versionName.orEmpty()

    @JvmStatic
    fun getChannel(): String = AppContext.getChannel()
}

/** Whether [pkg] is installed. */
fun Context.isPackageInstalled(pkg: String?): Boolean = PackageUtils.isInstalled(this, pkg)
