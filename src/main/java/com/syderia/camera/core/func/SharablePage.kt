/*
 * Lets a page supply its tab and statistics types plus a share action. The default methods then
 * bind a view to that action and send show and click analytics events tagged with those two types.
 */
package com.syderia.camera.core.func

import android.view.View
import com.lib.service.data.WlbEvent
import service.ServiceLocator
import utils.ClickUtils as ClickGuard

interface SharablePage {
    fun getTabType(): String?

    fun getStatisticsType(): String?

    fun doShare()

    fun sendShareShowEvent() {
        ServiceLocator.getAnalyticsService().sendEvent(
            WlbEvent("show", "share", "button", getStatisticsType(), getTabType())
        )
    }

    fun sendShareClickEvent() {
        ServiceLocator.getAnalyticsService().sendEvent(
            WlbEvent("click", "share", "button", getStatisticsType(), getTabType())
        )
    }

    /**
     * A null view returns at once, so no show event is sent either. The show event fires once,
     * when the button is injected. The click event fires after doShare, on each tap the fast-click
     * guard lets through.
     */
    fun injectShareButton(shareView: View?, sendEvent: Boolean = true) {
        if (shareView == null) return
        shareView.setOnClickListener {
            // Ignore repeated taps in quick succession
            if (ClickGuard.isFastClick()) return@setOnClickListener
            doShare()
            sendShareClickEvent()
        }
        if (sendEvent) {
            sendShareShowEvent()
        }
    }
}
