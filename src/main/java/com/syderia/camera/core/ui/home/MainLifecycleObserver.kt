/*
 * Watches the main screen's lifecycle and decides, on creation, whether to show the first-launch
 * camera permission guide, schedule a delayed cold-launch report, or run the automatic upgrade
 * check. It also reports a hot launch each time the app becomes visible again. Its visibility
 * listener is attached to the shared VisibleObserver in onCreate and removed in onDestroy. The
 * companion flag hasLaunched outlives instances, so only the first onCreate in the process can
 * reach cold-launch scheduling or the upgrade check.
 */
package com.syderia.camera.core.ui.home

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.navigation.LaunchStats
import app.navigation.NavHelper
import com.lib.service.services.IH5Service
import com.syderia.camera.core.func.TrialProcessor
import com.syderia.camera.core.permission.PermissionUtil
import com.syderia.camera.core.ui.activity.FlashActivity
import com.syderia.camera.core.ui.test.TestHelperActivity
import com.syderia.camera.core.upgrade.UpgradeSdkHelper
import com.syderia.camera.os.VisibleObserver
import service.ServiceLocator
import norlevik.PermissionDialog
import zalvitra.TimeTicker

class MainLifecycleObserver(private val mainView: IMainView) : DefaultLifecycleObserver {

    private val handler = Handler(Looper.getMainLooper())

    private var pendingIntent: Intent? = null

    private val visibleListener: VisibleObserver.Listener = object : VisibleObserver.Listener {
        // These activity names are excluded: the flash screen, the two H5 web screens (only when
        // the H5 service exists), and the test helper.
        override fun ignoreActivities(): List<String>? {
            return mutableListOf<String>().apply {
                add(FlashActivity::class.java.name)
                val service: IH5Service? = ServiceLocator.h5Service
                if (service != null) {
                    add(service.bridgeWebActivityName)
                    add(service.debugWebActivityName)
                }
                add(TestHelperActivity::class.java.name)
            }
        }

        override fun onVisible() {
            if (ServiceLocator.userService.isVip || TrialProcessor.isTrialActive()) {
                // VIP / 免费体验中都不打 hotlaunch
            } else {
                NavHelper.trackLaunch(launchType = "hotlaunch")
            }
            // A visible transition consumes any intent held since creation or set through
            // setPendingIntent.
            pendingIntent = null
        }

        override fun onInvisible() {
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        VisibleObserver.getInstance().replaceListener(visibleListener)
        pendingIntent = mainView.optIntent()
        if (!showCameraPermissionGuide()) {
            // The upgrade check runs only on the first creation when no cold launch was scheduled,
            // that is, when the user is VIP or a trial is active; a first non-VIP launch without a
            // trial instead posts the report 500 ms later.
            if (!hasLaunched && !scheduleColdLaunch()) {
                UpgradeSdkHelper.instance.autoCheck()
            }
        }

        // This flag is set even when the guide was shown, so a recreated screen skips both the
        // cold-launch and upgrade paths.
        hasLaunched = true
        TimeTicker.start()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        VisibleObserver.getInstance().removeListener(visibleListener)
        super.onDestroy(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        pendingIntent = null
    }

    fun setPendingIntent(intent: Intent?) {
        pendingIntent = intent
    }

    // 首次启动时弹出相机权限引导，返回是否已弹出
    private fun showCameraPermissionGuide(): Boolean {
        if (LaunchStats.isFirstLaunch()) {
            PermissionDialog.showDialog(mainView.optActivity()) {
                PermissionUtil.requestCameraWithPrompt(mainView.optActivity()) { granted ->
                    scheduleColdLaunch()
                    if (granted) {
                        mainView.onCameraPermissionGranted()
                    }
                }
            }

            return true
        }
        return false
    }

    // 非 VIP 且不在体验中时延迟上报冷启动，返回是否已安排上报
    private fun scheduleColdLaunch(): Boolean {
        if (TrialProcessor.isTrialActive()) {
            return false
        }
        if (!ServiceLocator.userService.isVip) {
            handler.postDelayed({ trackColdLaunch() }, 500)
            return true
        }
        return false
    }

    companion object {
        /**
         * This flag lives for the whole process, not per observer.
         */
        private var hasLaunched = false

        fun trackColdLaunch() {
            NavHelper.trackLaunch(launchType = "coldlaunch", page = "home")
        }
    }
}
