/*
 * Every method here has an empty body, so calling them in any order, or not at all, changes no
 * state.
 */
package sdk

import android.app.Application

/** The app's identity as handed to the vendor SDKs at start; nothing here reads it back. */
@Suppress("UNUSED_PARAMETER")
object SdkConfig {
    @JvmStatic fun init(app: Application) {}
    @JvmStatic fun setKey(v: String) {}
    @JvmStatic fun setAppName(v: String) {}
    @JvmStatic fun setPackageName(v: String) {}
    @JvmStatic fun setVersionCode(v: Int) {}
    @JvmStatic fun setVersionName(v: String) {}
    @JvmStatic fun setChannel(v: String) {}
}
