/*
 * Runs the app's startup setup, and only once privacy consent is stored. Statistics, Umeng, push,
 * upgrade, base, account, payment and location services are set up in order on the calling thread.
 * ActivityInitializer is scheduled through ThreadUtils.executeAsyncDelayed to run 2000 ms later
 * against whichever activity VisibleObserver reports at that time. Permission, EnvSwitcher,
 * UserBehavior and Umeng pre-init are separate entry points that initAll does not call.
 */
package com.syderia.camera.os

import android.app.Application
import android.content.Context
import app.config.AppContext
import app.config.AccountConfig as UserCenterConfig
import app.storage.PrivacyStore
import com.lib.service.data.WlbEvent
import com.lib.service_alipay.IAliPayService
import com.mobile2345.env.EnvSwitcher
import com.mobile2345.epermission.EPermission
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.syderia.camera.core.func.Location
import com.syderia.camera.core.upgrade.UpgradeSdkHelper
import recorder.RecorderHolder
import telrinix.ThreadUtils
import startup.ActivityInitializer
import service.ServiceLocator
import util.PackageUtils as ChannelUtils
import util.DeviceAbi
import util.UserBehavior

class AppInitializer {

    companion object {

        @JvmStatic
        fun initAll(app: Application) {
            // Without consent this returns before any SDK is set up, so these services start only
            // on a later call made after consent.
            if (!PrivacyStore.isAgreed()) return
            ServiceLocator.statisticsService.init(app)
            // If no activity is visible when the 2000 ms delay ends, initCore skips
            // ActivityInitializer entirely.
            ThreadUtils.executeAsyncDelayed(
                Runnable { initCore(app) },
                2000
            )
            initUmeng(app)
            ServiceLocator.pushService.init(app)
            UpgradeSdkHelper.instance.init(app)
            // baseService is nullable, so its init is skipped when it is absent.
            ServiceLocator.baseService?.init(app)
            ServiceLocator.accountService.init(app)
            reportOpenEvent()
            IAliPayService.getInstance().init(app)
            Location.getInstance().init(app)
        }

        fun initPermissions(app: Application) {
            // All setters run before EPermission.init, and CAMERA and RECORD_AUDIO are passed as
            // the strict whitelist.
            EPermission.setDebug(false)
            EPermission.setStatistic(false)
            RecorderHolder.setRecorder(false)
            val white = arrayOf(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"
            )
            EPermission.setStrictPermissionWhite(*white)
            EPermission.init(app)
        }

        private fun initCore(app: Application) {
            val activity = VisibleObserver.getInstance().currentActivity
            if (activity != null) {
                ActivityInitializer.init(app, activity)
            }
        }

        fun preInitUmeng() {
            val appCtx = AppContext.context
            // Uses the same key and channel as initUmeng but no message secret.
            UMConfigure.preInit(appCtx, UserCenterConfig.getUmengKey(), ChannelUtils.getChannel())
        }

        fun initUmeng(context: Context) {
            UMConfigure.init(
                context,
                UserCenterConfig.getUmengKey(),
                ChannelUtils.getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE,
                UserCenterConfig.getUmengMessageSecret()
            )
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
            UMConfigure.setLogEnabled(false)
        }

        @JvmStatic
        fun initEnvSwitcher() {
            EnvSwitcher.init(AppContext.context)
        }

        fun initUserBehavior(app: Application) {
            UserBehavior.init(app)
        }

        fun reportOpenEvent() {
            // Sends nothing when statisticsService is null; otherwise the event value is "64" when
            // DeviceAbi.is64Bit() is true and "32" when it is false.
            val service = ServiceLocator.statisticsService ?: return
            val event = WlbEvent(
                "open",
                "arch",
                if (DeviceAbi.is64Bit()) "64" else "32"
            )
            service.sendEvent(event)
        }

        fun noop() { }
    }
}
