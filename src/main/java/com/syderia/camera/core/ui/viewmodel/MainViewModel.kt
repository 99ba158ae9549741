/*
 * Home-screen view model that adds a throttled invite stats event and requests the location as
 * soon as it is constructed. When permission is granted, a successful location or weather lookup
 * updates LocationCache. It then reposts the current template, rebuilt from its type, so observers
 * of templateMutable pick up the new location or weather.
 */
package com.syderia.camera.core.ui.viewmodel

import app.config.AppContext
import com.lib.service.data.WlbEvent
import com.syderia.camera.core.func.Location
import com.syderia.camera.core.func.LocationListener
import com.syderia.camera.core.func.WeatherListener
import com.syderia.camera.core.permission.PermissionUtil
import kotlin.math.abs
import service.ServiceLocator
import braveto.LocationCache
import catalog.TemplateCatalog as TemplateTypeMapper
import toast.ToastHelper

class MainViewModel() : SelTemplateViewModel() {

    /**
     * Holds the time of the last invite event that was actually sent; dropped calls do not change
     * it.
     */
    private var lastInviteTime: Long = 0L
    private var inviteIntervalMs: Long = 500L

    init {
        autoLocation()
    }

    fun showInviteEvent() {
        // Because of abs, a clock that moves backwards also throttles. Example: after a send at
        // 1000 ms, a call at 1300 ms is dropped (300 < 500) and one at 1600 ms is sent.
        if (abs(System.currentTimeMillis() - lastInviteTime) < inviteIntervalMs) return
        lastInviteTime = System.currentTimeMillis()
        ServiceLocator.getStatsSender().sendEvent(
            WlbEvent(
                "show",
                "invite",
                "home"
            )
        )
    }

    /**
     * 自动请求定位
     */
    fun autoLocation() {
        // Nothing is requested when permission is denied, and a weather failure is ignored.
        PermissionUtil.requestLocation {
            if (it) {
                Location.locator().locate(
                    AppContext.context,
                    true,
                    object : LocationListener {
                        override fun onSuccess() {
                            // The template is rebuilt only when one is already selected; if the
                            // value is null, nothing is posted. postValue accepts calls from any
                            // thread and delivers them on the main thread.
                            LocationCache.updateFrom(Location.locator().current())
                            // 重新初始化模板
                            templateMutable.value?.let { it1 ->
                                templateMutable.postValue(TemplateTypeMapper.map(it1.type))
                            }
                        }

                        override fun onFailed() {
                            ToastHelper.show("定位失败")
                        }

                    },
                    object : WeatherListener {
                        override fun onSuccess() {
                            LocationCache.setWeather(Location.getWeather(), false)
                            // 重新初始化模板
                            templateMutable.value?.let { it1 ->
                                templateMutable.postValue(TemplateTypeMapper.map(it1.type))
                            }
                        }

                        override fun onFailed() {

                        }
                    }
                )
            }
        }
    }


}
