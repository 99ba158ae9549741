/*
 * Sets up the application in two stages. attachBaseContext runs in every process and installs
 * multidex, the shared application context, SDK identity values and debug flags. onCreate runs the
 * rest of startup only in the main process. initApp installs crash interception first and starts
 * asynchronous startup work. It then runs the synchronous initializers and calls the async barrier
 * before turning logging off and starting foreground tracking.
 */
package com.syderia.camera.os

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.syderia.camera.R
import com.syderia.camera.core.route.RouteNavigator
import com.syderia.camera.os.crash.CrashInterceptor
import app.config.AppContext
import app.config.AccountConfig as UserCenterConfig
import config.DebugConfig
import app.process.ProcessUtils
import utils.LogUtils as LogConfig
import sdk.SdkConfig
import app.storage.FlutterPrefs

class MainApp : Application(){
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex is installed right after super, before any other setup in this method.
        MultiDex.install(base)
        AppContext.init(this)
        initSdkConfig()
        initAppState()
    }

    override fun onCreate() {
        super.onCreate()
        // Secondary processes skip initApp but still get everything done in attachBaseContext.
        if (ProcessUtils.isMainProcess()) {
            initApp()
        }
    }

    private fun initEmpty() {

    }

    /**
     * debug 配置
     */
    private fun initAppState() {
        DebugConfig.appName = UserCenterConfig.appName
        DebugConfig.debugEnabled = false
    }

    private fun initSdkConfig() {
        SdkConfig.init(this)
        SdkConfig.setKey("gzdksyxj")
        SdkConfig.setAppName(getString(R.string.app_name))
        SdkConfig.setPackageName("com.example.camera.gzdksyxj")
        SdkConfig.setVersionCode(10405)
        SdkConfig.setVersionName("1.4.5")
        SdkConfig.setChannel("gf_default")
    }

    private fun initApp() {

        // Installed before every other initializer in this method, so it is in place while they
        // run.
        CrashInterceptor.install()
        initEmpty()
        AppInitializer.initUserBehavior(this)
        FlutterPrefs.migrateLegacyPrefs()
        AppInitializer.initPermissions(this)
        AppInitializer.noop()
        //异步初始化模块
        AsyncStartup.startAsync()
        AppInitializer.preInitUmeng()
        RouteNavigator.init(this)
        AppInitializer.initAll(this)
        // lockBarrier is called only after startAsync and the synchronous initializers, so the
        // async work can overlap them.
        AsyncStartup.lockBarrier()
        LogConfig.setLogEnabled(false, UserCenterConfig.validVersion)
        // The observer's isForeground starts true, so the first activity started after this call
        // does not trigger onVisible.
        VisibleObserver.init()
    }


}
