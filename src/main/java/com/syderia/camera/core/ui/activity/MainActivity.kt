/*
 * Hosts the home screen. It blocks screenshots and recording of its window, counts the launch,
 * registers with AppEventBus, attaches a MainLifecycleObserver and places a HomeFragment under the
 * "home" tag. The activity acts as the IMainView for that observer, handing it itself and its
 * intent. It forwards activity results and camera-permission grants to the fragment, passes new
 * intents to the observer as pending intents, and offers back presses to ExitGuard first.
 */
package com.syderia.camera.core.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.id as bindView
import com.lib.service.data.WlbEvent
import com.syderia.camera.R
import com.syderia.camera.core.ui.fragment.HomeFragment
import com.syderia.camera.core.ui.home.IMainView
import com.syderia.camera.core.ui.home.MainLifecycleObserver
import app.navigation.LaunchStats
import dravetra.StatusBarUtils as StatusBarHelper
import utils.ClickUtils as FastClickGuard
import zalvitra.ExitGuard
import bus.AppEventBus as EventBus
import service.ServiceLocator

@Route(path = "/ar/activity/main", name = "主页")
class MainActivity : ImmersiveActivity(), IMainView, View.OnClickListener {
    private val flContainer: FrameLayout by bindView(R.id.fl_container)
    /**
     * Null until initHomeFragment runs in onCreate. The forwarding methods reach it through ?., so
     * they do nothing before then.
     */
    private var homeFragment: HomeFragment? = null
    private val backHandler = ExitGuard()
    private var lifecycleObserver: MainLifecycleObserver? = null

    override fun optActivity(): FragmentActivity = this

    override fun optIntent(): Intent? = intent

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        homeFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // When ExitGuard reports the press as handled, the default back behaviour, which would
        // finish the activity, is skipped.
        if (backHandler.handleBackPress(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onCameraPermissionGranted() {
        homeFragment?.checkAndInitCamera()
    }

    override fun onClick(v: View?) {
        if (v == null || FastClickGuard.isFastClick()) return
        v.id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        immersiveEnabled = false

        // FLAG_SECURE is applied before super.onCreate and setContentView, so the flag is on the
        // window before any content is shown.
        window?.addFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE
        )
        //护盾：禁止截图/录屏
        window?.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE,
            android.view.WindowManager.LayoutParams.FLAG_SECURE
        )

        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        LaunchStats.incrementLaunchCount()

        makeStatusBarTransparent()
        StatusBarHelper.setTransparentStatusBar(this, true)

        EventBus.getInstance().register(this)
        setContentView(R.layout.activity_main)
        // The observer is kept in a field because onNewIntent later hands it new intents through
        // setPendingIntent.
        lifecycleObserver = MainLifecycleObserver(this)
        lifecycle.addObserver(lifecycleObserver!!)
        initHomeFragment()
    }

    override fun onDestroy() {
        EventBus.onActivityDestroyed(this)
        super.onDestroy()
    }

    private fun initHomeFragment() {
        // A recreated activity keeps the home fragment restored from its saved state.
        val fragment = supportFragmentManager.findFragmentByTag("home") as? HomeFragment ?: HomeFragment()
        homeFragment = fragment
        addFragment(R.id.fl_container, fragment, "home")
        // The "home" tab show event is sent on every call, so each onCreate, including one after
        // recreation, reports it once.
        ServiceLocator.getEventService().sendEvent(
            WlbEvent("show", "tab", "home")
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        lifecycleObserver?.setPendingIntent(intent)
    }
}
