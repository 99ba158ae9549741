package app.config

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Environment

/**
 * @Description: app context holder
 */
object AppContext {

    private var app: Application? = null

    /** The set Application, else the fallback of [getApplication]. */
    val application: Application
        @JvmName("application") get() = getApplication()

    /** Default channel when none is packed into the build. */
    @JvmField
    var channel: String = "gf_default"

    /**
     * Falls back to the process's current Application, else to a bare [Application].
     */
    @SuppressLint("CONTEXT_LEAK")
    @JvmStatic
    fun getApplication(): Application {
        app?.let { return it }
        val current = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
        } catch (e: Exception) {
            null
        }
        return current ?: Application()
    }

    @SuppressLint("CONTEXT_LEAK")
    @JvmStatic
    fun getContext(): Context {
        return getApplication()
    }

    fun setApplication(application: Application?) {
        this.app = application
    }

    @JvmStatic
    fun init(app: Application) = setApplication(app)

    val context: Context
        @JvmName("context") get() = getContext()

    val instance: AppContext
        get() = this

    @JvmStatic
    fun ctx(): Context = getContext()

    @JvmStatic
    fun get(): Context = getContext()

    @JvmStatic
    fun appContext(): Context = getContext()

    @JvmStatic
    fun getChannel(): String = channel

    /** Log tag of the camera logs. */
    @JvmStatic
    fun cameraTag(): String = "Camera"

    /** Gallery directory the recordings and photos are saved in. */
    @JvmStatic
    fun getRecordingDir(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + "/Camera"
}
