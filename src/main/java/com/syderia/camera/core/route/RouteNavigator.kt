/*
 * Wraps router navigation in static calls: init hands the Application to ServiceHub, and navigate
 * has ServiceHub build a Postcard from a parsed URL, attaches string extras, and fires it.
 */
package com.syderia.camera.core.route

import android.app.Application
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import router.ServiceHub

/**
 * 路由跳转统一封装，外部只调用 RouteNavigator.navigate("url", params)。
 */
class RouteNavigator {

    companion object {

        @JvmStatic
        fun init(application: Application?) {
            // A null Application is ignored, and ServiceHub is not initialized.
            application ?: return
            ServiceHub.init(application)
        }

        @JvmStatic
        fun navigate(url: String, params: Map<String, String>?) {
            try {
                val uri = Uri.parse(url) ?: return
                val postcard: Postcard = ServiceHub.getInstance().build(uri)
                params?.keys?.forEach { key ->
                    val value = params[key]
                    // Keys whose value is null are skipped, so they never reach the target.
                    if (value != null) {
                        postcard.withString(key, value)
                    }
                }
                postcard.navigation()
            } catch (e: Exception) {
                // Any failure while building or navigating is only printed, not rethrown.
                e.printStackTrace()
            }
        }
    }
}
