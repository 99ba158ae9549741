package com.syderia.camera.core.route

import android.app.Activity
import android.util.Log
import app.remote.api.requestFeatureAuth
import com.lib.base.callback.ICallback
import com.lib.remote.RequestCallback
import com.syderia.camera.core.bean.FeatureEntryData
import com.syderia.camera.core.func.TrialProcessor
import com.syderia.camera.core.ui.dialog.TwoButtonDialog
import com.syderia.camera.os.VisibleObserver
import app.navigation.NavHelper
import app.config.AppContext as MRuntime
import service.ServiceLocator as AppServices
import telrinix.ThreadUtils
import toast.ToastHelper
import util.NumberUtils
import util.UrlUtils

class Router {

    companion object {
        const val SCHEME = "app"
        const val SCAN_PLACEHOLDER = "{scan_2345}"
        /**
         * Used only by checkDeeplink, where a link containing any of these substrings counts as
         * not a deeplink.
         */
        private val ROUTE_PATHS = arrayOf(
            "/ar/activity/main",
            "activity/debug"
        )

        /**
         * 打开界面
         * @param actPath 界面路径
         * @param bundle 界面参数
         */
        @JvmStatic
        fun openActivity(actPath: String, data: FeatureEntryData?, bundle: Map<String, String>? = null) {
            // With no bundle, params is just the data's map, which may be null. Otherwise data
            // entries go in first and bundle entries overwrite matching keys: data {type=a} plus
            // bundle {type=b, x=1} gives {type=b, x=1}.
            var params = if (bundle.isNullOrEmpty()) {
                data?.toMap()
            } else {
                val map = HashMap<String, String>()
                val newBundle = data?.toMap()
                if (!newBundle.isNullOrEmpty()) {
                    map.putAll(newBundle)
                }
                map.putAll(bundle)
                map
            }

            openPath(actPath, params)
        }

        /**
         * key_check_vip 为 1 时先校验功能权限，通过后再跳转
         */
        private fun dealDeeplinkWithCheckVip(
            url: String,
            keyValue: HashMap<String, String>?,
            statisticsFrom: String?
        ) {
            // Without params or without the key_check_vip key, navigation happens with no
            // permission check.
            if (keyValue == null || !keyValue.containsKey("key_check_vip")) {
                RouteNavigator.navigate(url, keyValue)
                return
            }

            val type = keyValue["key_type"]
            // Only a value that parses to 1 triggers the check; any other or unparsable value
            // navigates directly.
            val checkVip = NumberUtils.parseInt(keyValue["key_check_vip"], 0)
            if (checkVip == 1) {
                // Uses the currently visible activity, and navigation runs only from the callback,
                // so it happens only once authorization succeeds.
                openFeatureParams(
                    VisibleObserver.get().currentActivity,
                    type,
                    statisticsFrom,
                    keyValue["tabType"]
                ) {
                    RouteNavigator.navigate(url, keyValue)
                }
            } else {
                RouteNavigator.navigate(url, keyValue)
            }
        }

        /**
         * 拼接 url
         */
        fun buildUrl(act: String, map: Map<String, String>?): String {
            return UrlUtils.appendUrlWithParams("$SCHEME://$SCAN_PLACEHOLDER$act", map)
        }

        /**
         * 打开功能入口，会自动检查权限
         * @param activity Activity
         * @param data 功能入口数据
         * @param doOpen 打开界面回调
         */
        fun openFeature(activity: Activity, data: FeatureEntryData?, doOpen: (() -> Unit)?) {
            // A null entry does nothing, and doOpen is never called.
            if (data == null) return
            openFeatureParams(activity, data.type, data.statisticsType, data.tabType, doOpen)
        }

        /**
         * 请求功能权限，未登录时先登录再重试
         */
        private fun checkFeatureAuth(
            type: String?,
            source: String?,
            authId: String?,
            tabType: String?,
            callback: (() -> Unit)?
        ) {
            // The callback runs only on success; no failure path invokes it.
            requestFeatureAuth(type, source, authId, object : RequestCallback<Any?> {
                override fun onSuccess(data: Any?) {
                    callback?.invoke()
                }

                override fun onFail(code: Int, msg: String?) {
                    super.onFail(code, msg)
                    Log.w("Router", "onFail: $code, $msg")
                    when (code) {
                        // On 401, if checkLogin reports true, the same request is sent again with
                        // the same arguments, so each further 401 after a successful login repeats
                        // the cycle.
                        401 -> {
                            AppServices.accountService().checkLogin(object : ICallback<Boolean?> {
                                override fun onResult(data: Boolean?) {
                                    if (data == true) {
                                        checkFeatureAuth(type, source, authId, tabType, callback)
                                    } else {
                                        ToastHelper.show("使用此功能需要登录哟~")
                                    }
                                }
                            })
                        }
                        // On 403, only a statistics report is made through NavHelper, using the
                        // source and tabType.
                        403 -> {
                            NavHelper.reportStatistics(source, tabType, null)
                        }
                        else -> {
                            // Other codes show the server message, or a fixed fallback text when
                            // the message is null or empty.
                            val realMsg = if (msg.isNullOrEmpty()) "网络异常，请稍后重试" else msg
                            ToastHelper.show(realMsg)
                        }
                    }
                }
            })
        }


        /**
         * 处理深链接
         *
         * @param from 统计入口
         */
        @JvmStatic
        fun dealDeeplink(url: String?, from: String? = null) {
            Log.d("Router", "dealDeeplink: $url")
            if (url.isNullOrEmpty()) {
                return
            }

            // Links that are not app deeplinks, such as http urls, are ignored.
            if (!isAppDeeplink(url)) {
                return
            }

            val packageName = MRuntime.ctx().packageName
            val link = url.replace(SCAN_PLACEHOLDER, packageName)
            if (link.isNotEmpty()) {
                var params: HashMap<String, String>? = null
                // The query is parsed only when one exists; after the next step params is never
                // null.
                if (link.contains("?")) {
                    params = UrlUtils.parseParams(link)
                }
                if (params == null) {
                    params = HashMap()
                }
                if (!from.isNullOrEmpty()) {
                    // A non-empty from overwrites any key_statistics_type already in the url.
                    params["key_statistics_type"] = from
                }

                // With parameters present, the query is stripped from the url and the parameters
                // are passed separately; otherwise the whole link is navigated as is.
                if (params.isNotEmpty()) {
                    val target = UrlUtils.getPureUrl(link)
                    dealDeeplinkWithCheckVip(target, params, from)
                } else {
                    navigateRaw(link)
                }
            }
        }

        private fun navigateRaw(fixedUrl: String?) {
            // A null url returns without navigating.
            RouteNavigator.navigate(fixedUrl ?: return, null)
        }


        /**
         * 打开VIP功能入口
         * @param featureType 功能类型
         * @param statisticsType 统计入口
         * @param tabType 二级Tab类型
         * @param callback 功能打开成功回调
         */

        fun openFeatureParams(
            activity: Activity?,
            featureType: String?,
            statisticsType: String?,
            tabType: String?,
            callback: (() -> Unit)?
        ) {
            // Passes an empty authId, so unless a trial is active openFeatureWithAuth takes the
            // local VIP path.
            openFeatureWithAuth(activity, featureType, statisticsType, "", tabType, callback)
        }

        /**
         * 检测功能权限
         *
         * @param activity Activity
         * @param featureType 功能类型
         * @param statisticsType 统计入口
         * @param authId 权限 ID
         * @param tabType 二级Tab类型
         * @param callback 授权成功回调
         */
        fun openFeatureWithAuth(
            activity: Activity?,
            featureType: String?,
            statisticsType: String?,
            authId: String?,
            tabType: String?,
            callback: (() -> Unit)?
        ) {

            // An active trial takes precedence over every other check: the dialog is posted to the
            // main thread, the method returns at once, and the callback is left to the dialog.
            if (TrialProcessor.isTrialActive) {
                ThreadUtils.executeOnMain {
                    openWithTrial(activity, statisticsType, tabType, featureType, authId, callback)
                }

                return
            }

            // Without an authId, the local VIP flag decides; a non-VIP user only gets a statistics
            // report and the callback is not run.
            if (authId.isNullOrEmpty()) {
                if (AppServices.accountService().isVip()) {
                    callback?.invoke()
                } else {
                    NavHelper.reportStatistics(statisticsType, tabType, null)
                }
                return
            }

            // With an authId, the server decides through checkFeatureAuth.
            checkFeatureAuth(featureType, statisticsType, authId, tabType, callback)
        }

        private fun openWithTrial(activity: Activity?,
                                  statisticsType: String?,
                                  tabType: String?,
                                  featureType: String?,
                                  authId: String?,
                                  callback: (() -> Unit)?) {


            // The first listener only reports statistics; the second runs the server check with
            // the same arguments, even when authId is empty.
            TrialProcessor.showTrialDialog(activity, object : TwoButtonDialog.ClickListener {
                override fun onButtonClicked(dialog: TwoButtonDialog?) {
                    NavHelper.reportStatistics(statisticsType, tabType, null)
                }
            }, object : TwoButtonDialog.ClickListener {
                override fun onButtonClicked(dialog: TwoButtonDialog?) {
                    checkFeatureAuth(featureType, statisticsType, authId, tabType, callback)
                }
            })
        }

        /**
         * Returns true only for a non-empty link that does not start with "http" (which also
         * covers https) and contains neither route path.
         */
        @JvmStatic
        fun checkDeeplink(link: String?): Boolean {

            if (link.isNullOrEmpty()) return false

            if (link.startsWith("http")) return false

            val arrayPath = ROUTE_PATHS
            for (routePath in arrayPath) {
                if (link.contains(routePath)) return false
            }

            return true
        }

        @JvmStatic
        fun placeholderLink(link: String?): Boolean {
            // Returns false for every input.
            return false
        }


        /** An app:// link is dealt with as a deeplink, anything else is a route path. */
        @JvmStatic
        fun navigate(link: String?, params: Map<String, String>? = null) {
            // A null or empty link that is not an app deeplink does nothing.
            if (isAppDeeplink(link)) dealDeeplink(link) else if (!link.isNullOrEmpty()) openPath(link, params)
        }

        fun navigate(activity: Activity?, featureType: String?, statisticsType: String?, tabType: String?, callback: (() -> Unit)?) =
            openFeatureParams(activity, featureType, statisticsType, tabType, callback)

        fun isInnerLink(link: String?) = isAppDeeplink(link)

        /**
         * Accepts urls built by buildUrl, which keep the placeholder host, and the fixed sample
         * host prefix; a link whose placeholder was already replaced by a package name fails both
         * tests.
         */
        fun isAppDeeplink(deeplink: String?): Boolean {
            if (deeplink == null) return false
            if (deeplink.startsWith("$SCHEME://$SCAN_PLACEHOLDER")) return true
            if (deeplink.startsWith("app://sample.example")) return true

            return false
        }

        /**
         * 链接界面
         * @param actPath 界面路径
         * @param params 界面参数
         */
        @JvmStatic
        fun openPath(actPath: String, params: Map<String, String>? = null) {
            val url = buildUrl(actPath, params)
            // buildUrl always yields the placeholder prefix, so dealDeeplink accepts this url and
            // the call does not loop back into openPath.
            dealDeeplink(url)
        }

    }
}
