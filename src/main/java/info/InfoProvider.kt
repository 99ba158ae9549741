/*
 * Builds the facts web pages ask for: app identity from PackageUtils and the app label, device ids
 * and screen size, and the signed-in user's fields. Each call reads current values into a new
 * object; nothing is cached.
 */
package info

import android.os.Build
import app.config.AppContext
import com.lib.webbridge.data.BUserInfo
import service.ServiceLocator
import util.PackageUtils

/** App, device and user facts handed to web pages. */
object InfoProvider {

    @JvmStatic
    fun getAppInfo(): InfoMap =
        InfoMap().put("packageName", PackageUtils.getPackageName())
            .put("appName", AppContext.getContext().applicationInfo.loadLabel(AppContext.getContext().packageManager).toString())
            .put("versionName", PackageUtils.getVersionName())
            .put("versionCode", PackageUtils.getVersionCode())
            .put("channel", PackageUtils.getChannel())

    @JvmStatic
    fun getDeviceInfo(): InfoMap {
        val stats = ServiceLocator.getDeviceIdService()
        // Pixel size of the current orientation, from the app context's resources.
        val metrics = AppContext.getContext().resources.displayMetrics
        return InfoMap().put("uid", stats.get50Uid()).put("oaid", stats.getOaid())
            .put("brand", Build.BRAND).put("model", Build.MODEL).put("os", "android")
            .put("osVersion", Build.VERSION.RELEASE).put("sdkInt", Build.VERSION.SDK_INT)
            .put("screenWidth", metrics.widthPixels).put("screenHeight", metrics.heightPixels)
    }

    @JvmStatic
    fun getUserInfo(): BUserInfo {
        val account = ServiceLocator.getAccountService()
        // Logged out gives an empty BUserInfo from its no-argument constructor.
        if (!account.isLogin()) return BUserInfo()
        // Text fields become "" through orEmpty when null; getPassId, getVipStatus and isVip pass
        // as returned.
        return BUserInfo(
            account.getDeviceUid().orEmpty(), account.getUserNo().orEmpty(), account.getPassId(),
            account.getNickName().orEmpty(), account.getAvatar().orEmpty(), account.getPhone().orEmpty(),
            account.getVipStatus(), account.getVipPlan().orEmpty(), account.getVipStartDate().orEmpty(),
            account.getVipEndDate().orEmpty(), account.isVip()
        )
    }
}
