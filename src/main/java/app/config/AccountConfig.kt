/*
 * Holds fixed integration constants for an account SDK, plus values read from string resources
 * through the context that AppContext returns. Properties with initializers are resolved once, on
 * first access of the object, so they reflect whatever context AppContext gives at that moment.
 * The getAccountUc functions instead read again on every call. Each one picks the online or test
 * resource by the EnvSwitcher state of the project named projectEnvName.
 */
package app.config

import com.lihang.R
import com.mobile2345.env.EnvSwitcher

/**
 * @Description: app account config
 */
object AccountConfig {

    /**
     * 接入应用的包名
     */
    const val appPackage = "com.example.camera.gzdksyxj"

    /**
     * 接入应用的APPID
     */
    const val appCode = 10405

    /**
     * EnvSwitcher 中的项目标识，用于切换环境
     */
    const val projectEnvName = "usercenterSDK"

    /**
     * 用户中心SDK的显示名称
     */
    const val displayName = "\u7528\u6237\u4e2d\u5fc3SDK"

    /**
     * 接入应用名称
     */
    val appName: String = AppContext.getContext().getString(R.string.app_name)

    /**
     * 接入应用的额外标识
     */
    const val extra = ""

    /**
     * 是否切换为测试服务
     */
    const val testMode = false

    /**
     * 获取友盟的 app key
     */
    fun getUmengKey(): String {
        // Returns the string cached when the object was initialized, not a fresh resource lookup.
        return umengKey
    }

    /**
     * Read during object initialization. A later change of the application held by AppContext does
     * not update it.
     */
    private val umengKey: String =
        AppContext.getContext().getString(com.syderia.camera.R.string.umeng_key)

    /**
     * 获取友盟的 message secret
     */
    fun getUmengMessageSecret(): String {
        return umengMessageSecret
    }

    private val umengMessageSecret: String =
        AppContext.getContext().getString(com.syderia.camera.R.string.umeng_message_secret)

    /**
     * 获取账户uc接入环境下的key
     */
    fun getAccountUcKey(): String {
        // The environment is checked on every call, so a switch made in EnvSwitcher for
        // projectEnvName takes effect on the next call. Online selects the production resource;
        // any other state selects the test one.
        return if (EnvSwitcher.isOnline(EnvSwitcher.getProjectEnv(projectEnvName))) {
            AppContext.getContext().getString(com.syderia.camera.R.string.account_uc_key)
        } else {
            AppContext.getContext().getString(com.syderia.camera.R.string.account_uc_key_test)
        }
    }

    /**
     * 获取当前版本sdk的版本号
     */
    const val sdkVersion = "1.4.5"

    /**
     * 是否输出log日志信息
     */
    const val logEnabled = true

    /**
     * 版本号是否有效
     */
    val validVersion = sdkVersion.contains(".2345")

    /**
     * 账户接入平台的mid
     */
    val accountMid: String =AppContext.getContext().getString(com.syderia.camera.R.string.account_mid)

    /**
     * 获取账户uc接入环境下的AES
     */
    fun getAccountUcAes(): String{
        // Uses the same online or test choice as getAccountUcKey, evaluated afresh on each call.
        return if (EnvSwitcher.isOnline(EnvSwitcher.getProjectEnv(projectEnvName))) {
            AppContext.getContext().getString(com.syderia.camera.R.string.account_uc_aes)
        } else {
            AppContext.getContext().getString(com.syderia.camera.R.string.account_uc_aes_test)
        }
    }

    /**
     * 获取账户uc接入环境下的AES_IV
     */
    fun getAccountUcAesIv():String{
        // Uses the same per-call environment choice as the key and AES getters.
        return if (EnvSwitcher.isOnline(EnvSwitcher.getProjectEnv(projectEnvName))) {
            AppContext.getContext().getString(com.syderia.camera.R.string.account_uc_aes_iv)
        } else {
            AppContext.getContext().getString(com.syderia.camera.R.string.account_uc_aes_iv_test)
        }
    }

    /**
     * 获取微信开放平台的appId
     */
    val wxAppId: String = AppContext.getContext().getString(com.syderia.camera.R.string.wx_app_id)

    /**
     * 获取全量升级的appKey
     */
    val upgradeAppKey: String = AppContext.getContext().getString(com.syderia.camera.R.string.upgrade_app_key)
}
