/*
 * Wraps the update SDK behind one lazily built instance. init configures UpgradeManager once with
 * the account's upgrade app key, and keeps its popup off the splash activity and the bridge web
 * activity. autoCheck and manualCheck run an update check. Both checks stop silently when no app
 * key is configured, then go through checkNetwork. checkNetwork shows a toast when offline and,
 * when online, runs a late init if no earlier init succeeded. The initialized flag lives in the
 * companion object, so every instance shares it.
 */
package com.syderia.camera.core.upgrade

import android.app.Application
import app.config.AppContext
import app.config.AccountConfig as UserCenterConfig
import service.ServiceLocator
import logging.LogUtils
import util.NetworkUtils
import toast.ToastHelper
import com.jaltetor.upgradecore.config.UpgradeConfig
import com.jaltetor.upgradecore.manager.UpgradeManager
import com.syderia.camera.R
import com.syderia.camera.core.ui.activity.FlashActivity

class UpgradeSdkHelper {

    companion object {
        const val TAG = "UpgradeHelper"

        /**
         * Set only after UpgradeManager.init returns without throwing; a failed init leaves it
         * false, so the next online checkNetwork tries again.
         */
        private var initialized = false

        @JvmStatic
        val instance: UpgradeSdkHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UpgradeSdkHelper()
        }

        @JvmStatic
        fun isAppkeyEmpty(): Boolean {
            return UserCenterConfig.upgradeAppKey.isNullOrEmpty()
        }
    }

    fun init(application: Application) {
        if (isAppkeyEmpty()) {
            return
        }
        if (initialized) {
            // 已经初始化过直接返回
            return
        }
        try {
            UpgradeManager.init(
                application, false,
                UpgradeConfig.UpgradeConfigBuilder()
                    .setAppkey(UserCenterConfig.upgradeAppKey)
                    .setPopBlackList(
                        listOf(
                            FlashActivity::class.java.name,
                            ServiceLocator.instance.bridgeWebActivityName
                        )
                    )
                    .build()
            )
            initialized = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 检查网络是否可用
     */
    fun checkNetwork(): Boolean {
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable(AppContext.context)
        if (isNetworkAvailable) {
            // 网络可用时，如果sdk还没有初始化，先初始化一下
            if (!initialized) {
                init(AppContext.application)
            }
        } else {
            ToastHelper.showToast(R.string.network_exception)
        }
        return isNetworkAvailable
    }

    /**
     * 自动检测更新
     * */
    fun autoCheck() {
        if (isAppkeyEmpty()) {
            return
        }
        if (!checkNetwork()) {
            return
        }
        LogUtils.log(TAG, "autoCheck")
        // The false flag marks this as the automatic check; manualCheck passes true and is
        // otherwise identical.
        UpgradeManager.checkUpdate(AppContext.context, false)
    }

    /**
     * 手动检测更新
     * */
    fun manualCheck() {
        if (isAppkeyEmpty()) {
            return
        }
        if (!checkNetwork()) {
            return
        }
        LogUtils.log(TAG, "manualCheck")
        UpgradeManager.checkUpdate(AppContext.context, true)
    }
}
