/*
 * Wraps ARouter and makes its setup repeatable within one process. init calls ARouter.init, then
 * points the router's and LogisticsCenter's static contexts at the given Application. It then
 * registers every generated route class found on the classpath and runs afterInit by reflection.
 * build, inject and getService forward to the ARouter singleton, so they rely on init having run.
 */
package router

import android.app.Application
import android.net.Uri
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's router: ARouter. ARouter finds its route tables by scanning the APK's dex files, or
 * (as the Gradle plugin arranges on a device) through LogisticsCenter.register calls; where no dex
 * is scanned (tests on the JVM) the generated tables of this app and of arouter-api are handed over
 * here, the same way.
 */
object ServiceHub {
    /**
     * Prefix of the generated route class names, so kind Root and module app give
     * "com.alibaba.android.arouter.routes.ARouter$$Root$$app".
     */
    private const val ROUTES = "com.alibaba.android.arouter.routes.ARouter\$\$"
    private val innerRouter by lazy { Class.forName("com.alibaba.android.arouter.launcher._ARouter") }
    private val MODULES = arrayOf("arouterapi", "app")

    @JvmStatic
    fun init(application: Application) {
        ARouter.init(application)
        // ARouter.init runs once per process; a later Application (a new test) takes its place.
        setStatic(innerRouter, "mContext", application)
        setStatic(LogisticsCenter::class.java, "mContext", application)
        registerRoutes()
    }

    private fun registerRoutes() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (module in MODULES) for (kind in arrayOf("Root", "Providers", "Interceptors")) {
            val name = "$ROUTES$kind\$\$$module"
            // A kind or module with no generated class is skipped, so init does not fail.
            if (runCatching { Class.forName(name) }.isSuccess) register.invoke(null, name)
        }
        // Runs last, once every table found has been registered.
        val afterInit = innerRouter.getDeclaredMethod("afterInit")
        afterInit.isAccessible = true
        afterInit.invoke(null)
    }

    private fun setStatic(owner: Class<*>, field: String, value: Any) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
    }

    @JvmStatic
    fun getInstance(): ServiceHub = this

    fun build(uri: Uri): Postcard = ARouter.getInstance().build(uri)

    fun build(path: String): Postcard = ARouter.getInstance().build(path)

    fun inject(target: Any) = ARouter.getInstance().inject(target)

    fun <T> getService(service: Class<out T>): T? = ARouter.getInstance().navigation(service)
}
