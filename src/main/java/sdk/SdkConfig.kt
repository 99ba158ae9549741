package sdk

import android.app.Application

/** The app's identity as handed to the vendor SDKs at start. */
object SdkConfig {
    var application: Application? = null; private set
    var key = ""; private set
    var appName = ""; private set
    var packageName = ""; private set
    var versionCode = 0; private set
    var versionName = ""; private set
    var channel = ""; private set

    @JvmStatic fun init(app: Application) { application = app }
    @JvmStatic fun setKey(v: String) { key = v }
    @JvmStatic fun setAppName(v: String) { appName = v }
    @JvmStatic fun setPackageName(v: String) { packageName = v }
    @JvmStatic fun setVersionCode(v: Int) { versionCode = v }
    @JvmStatic fun setVersionName(v: String) { versionName = v }
    @JvmStatic fun setChannel(v: String) { channel = v }
}
