package com.syderia.camera.core.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.service.data.WlbEvent
import com.syderia.camera.R
import com.syderia.camera.core.ui.fragment.UserFragment
import bus.AppEventBus
import service.ServiceLocator
import dravetra.StatusBarUtils as StatusBarHelper

class MineActivity : ImmersiveActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        immersiveEnabled = false

        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        makeStatusBarTransparent()
        StatusBarHelper.setTransparentStatusBar(this, false)

        // The activity registers with AppEventBus before its layout is set, in the same order as
        // MainActivity.
        AppEventBus.getInstance().register(this)
        setContentView(R.layout.activity_mine)
        initUserFragment()
    }

    override fun onDestroy() {
        AppEventBus.getInstance().unregister(this)
        super.onDestroy()
    }

    private fun initUserFragment() {
        // A UserFragment is added unless one was restored; a "mine" tab show event is sent on every
        // onCreate.
        addFragment(R.id.vg_mine_root, UserFragment(), "mine")
        ServiceLocator.getEventService().sendEvent(
            WlbEvent("show", "tab", "mine")
        )
    }
}
