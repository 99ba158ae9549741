/*
 * Shows the portrait splash layout and, on its first resume, runs the privacy-policy check through
 * PermissionUtil. Only the denied callback moves the app on: it asks FlashViewModel to load home
 * info and then to open the main screen.
 */
package com.syderia.camera.core.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.FrameLayout
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.id as bindView
import com.lib.base.util.ktx.viewModel as lazyViewModel
import com.syderia.camera.R
import com.syderia.camera.core.permission.PermissionUtil
import com.syderia.camera.core.ui.viewmodel.FlashViewModel
import dorroria.PermissionCallback
import dravetra.StatusBarUtils as StatusBarHelper

class FlashActivity : ImmersiveActivity() {
    private val mFlContainer: FrameLayout by bindView(R.id.fl_container)

    private val viewModel by lazyViewModel(FlashViewModel::class.java)

    /**
     * Guards onResume so the check starts only once per activity instance. Because it is a plain
     * field, a recreated activity starts again at false.
     */
    private var permissionRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place when ImmersiveActivity's
        // onCreate runs.
        immersiveEnabled = false

        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        makeStatusBarTransparent()
        StatusBarHelper.setTransparentStatusBar(this, false)
        setContentView(R.layout.activity_flash)
    }

    override fun onResume() {
        super.onResume()
        if (!permissionRequested) {
            permissionRequested = true
            PermissionUtil.checkPrivacyPolicy(this, object : PermissionCallback() {
                override fun onResult(granted: MutableList<String>?, denied: MutableList<String>?) {
                }

                override fun onDenied(permissions: MutableList<String>?) {
                    viewModel.fetchHomeInfo()
                    viewModel.goToMain(this@FlashActivity)
                }
            })
        }
    }
}
