package app.config

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * @Description: app context holder
 */
object AppContext {

    @JvmField
    var application: Application? = null

    /**
     * Falls back to a bare [Application] when none has been set.
     */
    @SuppressLint("CONTEXT_LEAK")
    fun getApplication(): Application {
        // Without a set application, each call returns a new, unattached Application rather than a
        // shared instance.
        return application ?: Application()
    }

    @SuppressLint("CONTEXT_LEAK")
    fun getContext(): Context {
        return getApplication()
    }

    fun setApplication(application: Application?) {
        this.application = application
    }

}
