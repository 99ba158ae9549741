/*
 * Implements the IMainService routing service registered at /ar/service, so other modules can
 * reach app features without depending on them directly. Most methods forward to a singleton
 * helper (settings, router, permission, upgrade, account, report, WeChat share and pay) or to the
 * interface's own default. The class keeps no fields, so every value is read from those helpers on
 * each call. Permission and privacy methods report back through the caller's lambda. Share methods
 * pull their arguments out of an InfoMap by key and show failures as toasts.
 */
package com.syderia.camera.core.route.service

import android.app.Application
import android.content.Context
import android.graphics.Bitmap

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.main_service.IMainService
import com.syderia.camera.core.func.AppSettings
import com.syderia.camera.core.func.TrialProcessor
import com.syderia.camera.core.permission.PermissionUtil
import com.syderia.camera.core.route.Router
import com.syderia.camera.core.third.share.ShareCallBack
import com.syderia.camera.core.upgrade.UpgradeSdkHelper
import com.syderia.camera.os.VisibleObserver

import app.config.AppContext
import app.navigation.LaunchStats
import remote.AccountEnv
import app.remote.api.ApiConfig
import app.report.handler.ReportHandler
import app.storage.PrivacyStore
import app.wxshare.WxShareHelper

import info.InfoMap

import dorroria.PermissionCallback

import logging.LogUtils

import toast.ToastHelper

import utils.DeeplinkChecker
import util.JsonUtils

import wechat.pay.startPay

/**
 * 主服务实现
 */
@Route(name = "主服务", path = "/ar/service")
class MainServiceImpl : IMainService {

    override fun trialMode(): Boolean {
        return TrialProcessor.isTrialMode()
    }

    override fun isFuncUsed(): Int {
        return AppSettings.getFuncUsed()
    }

    override fun responseEncrypt(): Boolean {
        return AppSettings.isResponseEncrypt()
    }

    /**
     * The single-argument form routes through the two-argument overload with null params, so both
     * forms share one navigation path.
     */
    override fun deeplink(link: String?) {
        deeplink(link, null)
    }

    /**
     * Navigation is handed entirely to Router.navigate with the link as given; a null link is
     * passed straight through.
     */
    override fun deeplink(link: String?, params: Map<String, String>?) {
        Router.navigate(link)
    }

    /**
     * Router is asked first, and DeeplinkChecker is consulted only when Router does not recognize
     * the link; either one accepting it is enough.
     */
    override fun isInnerDeeplink(link: String?): Boolean {
        return Router.isInnerLink(link) || DeeplinkChecker.isAllowed(link)
    }

    override fun optEnv(): String? {
        return AccountEnv.currentEnv()
    }

    /**
     * This is a getter rather than a stored value, so each read asks the current remote config
     * again and sees any refreshed parameters.
     */
    override val commonQueryParams: Map<String, String>
        get() = ApiConfig.helpers.getRemoteConfig().provideCommonQueryParams()

    override fun optRemoteConfig(): Any {
        return ApiConfig.helpers.getRemoteConfig()
    }

    override fun openUserProtocol() {
        PermissionUtil.showUserAgreement()
    }

    override fun openPrivacy() {
        PermissionUtil.showPrivacyPolicy()
    }

    override fun openPrivacySummary() {
        PermissionUtil.showPrivacySummary()
    }

    override fun openTeenagerProtocol() {
        PermissionUtil.showYouthProtocol()
    }

    override fun openCustomerService() {
        super.openCustomerService()
    }

    /**
     * The caller's action runs only when the grant is reported. On refusal, a toast saying storage
     * permission is required is shown and call is not run. A null call makes a grant a no-op.
     */
    override fun requestStoragePermission(activity: FragmentActivity?, call: (() -> Unit)?) {
        PermissionUtil.requestStoragePermission(activity) { granted ->
            if (granted) {
                call?.invoke()
            } else {
                ToastHelper.showToast("使用该功能需要存储权限")
            }
        }
    }

    /**
     * call runs whenever PermissionUtil calls back, without looking at the grant result passed to
     * the lambda.
     */
    override fun requestStorageCameraPermission(activity: FragmentActivity?, call: (() -> Unit)?) {
        PermissionUtil.requestStorageAndCamera(activity) { call?.invoke() }
    }

    override fun onArMeasureScreenShot(activity: FragmentActivity, bitmap: Bitmap?, path: String?) {
        super.onArMeasureScreenShot(activity, bitmap, path)
    }
    override fun showArMeasurePromptDialog(call: Boolean) {
        super.showArMeasurePromptDialog(call)
    }
    /**
     * A manual value of true takes the manual check path and false takes the automatic one; both
     * go through the shared UpgradeSdkHelper instance.
     */
    override fun requestAppUpgrade(manual: Boolean) {
        if (manual) {
            UpgradeSdkHelper.instance.manualCheck()
        } else {
            UpgradeSdkHelper.instance.autoCheck()
        }
    }

    override fun getApplication(): Application {
        return AppContext.application
    }

    override fun openH5Link(url: String?, params: Map<String, String>?) {
        super.openH5Link(url, params)
    }

    override fun goVip(extras: Map<String, String>) {
        super.goVip(extras)
    }

    override fun checkVipAndGo(discountCode: String?, scene: String?, activityCode: String?, vipFrom: String?, always: () -> Unit) {
        super.checkVipAndGo(discountCode, scene, activityCode, vipFrom, always)
    }

    /**
     * The InfoMap is handed unchanged to startPay.
     */
    override fun sendWxPayEvent(map: InfoMap?) {
        startPay(map)
    }

    override fun getFirstLaunchTime(): Long {
        return LaunchStats.getFirstLaunchTime()
    }

    override fun init(application: Application) {
        super.init(application)
    }

    override fun init(application: Context?) {
        super.init(application)
    }

    override fun onShareClicked(path: String?) {
        super.onShareClicked(path)
    }

    override fun onShareShown(path: String?) {
        super.onShareShown(path)
    }
    /**
     * If the privacy policy is already agreed, call runs at once. Otherwise the check needs the
     * currently visible activity and is shown only if that activity is a FragmentActivity; if it
     * is not, nothing is shown and call is not run. Inside the check, call runs from onDenied,
     * while onResult does nothing.
     */
    override fun checkPrivacyAllow(call: () -> Unit) {
        if (PrivacyStore.isAgreed().not()) {
            val visibleActivity = VisibleObserver.get().currentActivity
            if (visibleActivity is FragmentActivity){
                PermissionUtil.checkPrivacyPolicy(visibleActivity, object : PermissionCallback() {
                    override fun onDenied(deniedMissList: List<String>?) {
                        call.invoke()
                    }

                    override fun onResult(availableList: List<String>?, deniedMissList: List<String>?) {
                    }

                })
            }
        }else{
            //已同意隐私政策
            call.invoke()
        }
    }

    override fun checkReport() {
        ReportHandler.fetchOrders()
    }

    override fun shareWebToWx(args: InfoMap?) {
        // Missing keys fall back to empty strings, so a null args still reaches shareWebpage with
        // four empty fields. Note that the keys read are "desc" and "thumbnailPath", not
        // "description" or "thumbnail".
        val url = JsonUtils.getString(args, "url", "")
        val title = JsonUtils.getString(args, "title", "")
        val description = JsonUtils.getString(args, "desc", "")
        val thumbnail = JsonUtils.getString(args, "thumbnailPath", "")

        // The leading 0 is what separates this call from shareWebToWxCircle, which passes 1.
        // Success is silent, and an error message is shown as a toast.
        WxShareHelper.shareWebpage(
            0, url, title, description, thumbnail,
            object : ShareCallBack {
                override fun onSuccess() {
                }

                override fun onError(msg: String) {
                    ToastHelper.showToast(msg)
                }
            }
        )
    }

    /**
     * Uses the same key extraction and defaults as shareWebToWx; only the leading 1 passed to
     * shareWebpage differs.
     */
    override fun shareWebToWxCircle(args: InfoMap?) {
        val url = JsonUtils.getString(args, "url", "")
        val title = JsonUtils.getString(args, "title", "")
        val description = JsonUtils.getString(args, "desc", "")
        val thumbnail = JsonUtils.getString(args, "thumbnailPath", "")

        WxShareHelper.shareWebpage(
            1, url, title, description, thumbnail,
            object : ShareCallBack {
                override fun onSuccess() {
                }

                override fun onError(msg: String) {
                    ToastHelper.showToast(msg)
                }
            }
        )
    }

    override fun shareImageToWx(args: InfoMap?) {
        // Reads the items of the "path" entry and keeps only non-null values. Any exception while
        // reading is logged and treated as no list, and the elvis operator turns null into an
        // empty list. Example: items with values "a.jpg", null and "b.jpg" give ["a.jpg",
        // "b.jpg"].
        val list: List<String>? = try {
            args?.get("path")?.items?.mapNotNull { it.value }
        } catch (e: Exception) {
            LogUtils.error("MainServiceImpl", "shareImageToWx fail: $e")
            null
        } ?: emptyList()

        // A null args, a missing "path" entry or all-null values all end here with a prompt toast
        // and no share.
        if (list.isNullOrEmpty()) {
            ToastHelper.showToast("请指定要分享的图片")
            return
        }

        // Exactly one image goes to shareImage with an error-toast callback. Two or more go to
        // shareImages, which takes no callback, so its errors are not toasted here. The two-path
        // example above takes the shareImages branch.
        if (list.size == 1) {
            WxShareHelper.shareImage(list[0], 0,
                object : ShareCallBack {
                    override fun onSuccess() {
                    }

                    override fun onError(msg: String) {
                        ToastHelper.showToast(msg)
                    }
                }
            )
        } else {
            WxShareHelper.shareImages(0, list)
        }
    }

    /**
     * Mirrors shareImageToWx step for step, but passes 1 instead of 0 to both WxShareHelper calls
     * and logs under its own method name.
     */
    override fun shareImageToWxCircle(args: InfoMap?) {
        val list: List<String>? = try {
            args?.get("path")?.items?.mapNotNull { it.value }
        } catch (e: Exception) {
            LogUtils.error("MainServiceImpl", "shareImageToWxCircle fail: $e")
            null
        } ?: emptyList()

        if (list.isNullOrEmpty()) {
            ToastHelper.showToast("请指定要分享的图片")
            return
        }

        if (list.size == 1) {
            WxShareHelper.shareImage(list[0], 1,
                object : ShareCallBack {
                    override fun onSuccess() {
                    }

                    override fun onError(msg: String) {
                        ToastHelper.showToast(msg)
                    }
                }
            )
        } else {
            WxShareHelper.shareImages(1, list)
        }
    }

    override fun getQuestionAnswerVersion(): String {
        return super.getQuestionAnswerVersion()
    }

    override fun isParentMode(): Boolean {
        return super.isParentMode()
    }
}
