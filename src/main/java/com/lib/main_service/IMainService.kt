/*
 * Gathers behind one ARouter provider what the account and web modules need from the app: deep
 * links, protocol pages, permissions, upgrade, VIP and WeChat sharing. Callers reach it through
 * the companion. opt() may return null, while get() and getInstance() assume a provider is
 * registered. The methods that have bodies here are optional hooks that do nothing unless the
 * implementation overrides them.
 */
package com.lib.main_service

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import info.InfoMap

/** What the app offers the account and web modules (impl: MainServiceImpl, "/ar/service"). */
interface IMainService : IProvider {
    fun trialMode(): Boolean
    fun isFuncUsed(): Int
    fun responseEncrypt(): Boolean
    fun deeplink(link: String?)
    fun deeplink(link: String?, params: Map<String, String>?)
    fun isInnerDeeplink(link: String?): Boolean
    fun optEnv(): String?
    val commonQueryParams: Map<String, String>
    fun optRemoteConfig(): Any
    fun openUserProtocol()
    fun openPrivacy()
    fun openPrivacySummary()
    fun openTeenagerProtocol()
    fun openCustomerService() {}
    fun requestStoragePermission(activity: FragmentActivity?, call: (() -> Unit)?)
    fun requestStorageCameraPermission(activity: FragmentActivity?, call: (() -> Unit)?)
    fun onArMeasureScreenShot(activity: FragmentActivity, bitmap: Bitmap?, path: String?) {}
    fun showArMeasurePromptDialog(call: Boolean) {}
    fun requestAppUpgrade(manual: Boolean)
    fun getApplication(): Application
    fun openH5Link(url: String?, params: Map<String, String>?) {}
    fun goVip(extras: Map<String, String>) {}
    /**
     * Without an override the VIP check is skipped and always runs at once, so the caller's flow
     * still continues.
     */
    fun checkVipAndGo(discountCode: String?, scene: String?, activityCode: String?, vipFrom: String?, always: () -> Unit) = always()
    fun sendWxPayEvent(map: InfoMap?)
    fun getFirstLaunchTime(): Long
    fun init(application: Application) {}
    override fun init(context: Context?) {}
    fun onShareClicked(path: String?) {}
    fun onShareShown(path: String?) {}
    fun checkPrivacyAllow(call: () -> Unit)
    fun checkReport()
    fun shareWebToWx(args: InfoMap?)
    fun shareWebToWxCircle(args: InfoMap?)
    fun shareImageToWx(args: InfoMap?)
    fun shareImageToWxCircle(args: InfoMap?)
    fun getQuestionAnswerVersion(): String = ""
    fun isParentMode(): Boolean = false

    companion object {
        @JvmStatic
        fun opt(): IMainService? = ARouter.getInstance().navigation(IMainService::class.java)

        @JvmStatic
        fun get(): IMainService = opt()!!

        @JvmStatic
        fun getInstance(): IMainService = get()
    }
}
