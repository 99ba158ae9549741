/*
 * domain is computed on every read: the first source that gives a value wins, and the result is
 * made to end in a slash, which Retrofit requires of a base URL.
 */
package app.remote.api

import app.config.AppContext
import com.mobile2345.env.EnvSwitcher
import com.syderia.camera.R
import fenlara.EnvManager

/**
 * Where the app's server is: the address typed for a custom env of the env switcher's project "scan", else system
 * property camera.server.url, else R.string.remote_server_domain. The remote layer builds its services once, so a
 * switch takes effect at the next start.
 */
object ServerConfig {
    const val PROPERTY = "camera.server.url"
    /** The env switcher project TestHelperActivity registers. */
    const val ENV_PROJECT = "scan"

    val domain: String
        get() = (customEnvAddress() ?: System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }
            ?: AppContext.getContext().getString(R.string.remote_server_domain)).let { if (it.endsWith("/")) it else "$it/" }

    /** A custom env is stored as the address typed for it; the listed envs (st1..online) keep the address above. */
    private fun customEnvAddress(): String? =
        EnvSwitcher.getProjectEnv(ENV_PROJECT)?.takeUnless { it in EnvManager.getInstance().envValues }
}
