package app.remote.api

import app.config.AppContext
import com.syderia.camera.R

/** Where the app's server is: system property camera.server.url, else R.string.remote_server_domain. */
object AccountConfig {
    const val PROPERTY = "camera.server.url"

    val domain: String
        get() = (System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }
            ?: AppContext.getContext().getString(R.string.remote_server_domain)).let { if (it.endsWith("/")) it else "$it/" }
}
