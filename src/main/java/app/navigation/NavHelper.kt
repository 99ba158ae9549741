/*
 * Static navigation helpers that start activities from the application context, route to the AR
 * screen, and open H5 pages through the H5 service. reportStatistics and reportTabStatistics both
 * build an InfoMap from LaunchStats and AppSettings values. Each serializes that map with toString
 * and sends it as postData in a WebConfig passed to openH5. trackLaunch and openVip only forward
 * to reportStatistics.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import androidx.annotation.StringRes
import app.config.AppContext
import com.lib.service.data.WebConfig
import com.lib.service.data.WlbEvent
import com.syderia.camera.core.func.AppSettings
import com.syderia.camera.core.repo.data.TemplateData
import com.syderia.camera.core.route.Router
import com.syderia.camera.core.ui.activity.EditTemplateActivity
import com.syderia.camera.core.ui.activity.ShareActivity
import com.syderia.camera.core.ui.activity.SharePageParams
import config.H5Urls
import service.ServiceLocator
import info.InfoMap

object NavHelper {
    @JvmStatic
    fun openArHome(cmd: String?) {
        val map: MutableMap<String, String> = HashMap()
        // A null or empty cmd leaves the map empty, so the route opens with no parameters.
        if (!cmd.isNullOrEmpty()) {
            map["cmd"] = cmd
        }
        Router.navigate("/ar/activity/main", map)
    }

    @JvmStatic
    fun startActivityNewTask(intent: Intent) {
        // The application context is not an Activity, so Android needs NEW_TASK to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.getContext().startActivity(intent)
    }

    @JvmStatic
    fun startActivity(clz: Class<out Activity>) {
        val context = AppContext.getContext()
        val intent = Intent(AppContext.getContext(), clz)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }


    @JvmStatic
    fun openEditTemplate(data: TemplateData, category: String?) {
        val intent = Intent(AppContext.getContext(), EditTemplateActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("category", category)
        startActivityNewTask(intent)
        // The click event is sent right after the start request, whether or not the page actually
        // opens.
        ServiceLocator.getWlbService().sendEvent(WlbEvent("click", "edit", "home"))
    }

    @JvmStatic
    fun openSharePage(data: SharePageParams) {
        val intent = Intent(AppContext.getContext(), ShareActivity::class.java)
        intent.putExtra("pageParams", data)
        startActivityNewTask(intent)
    }

    @JvmStatic
    fun reportStatistics(statisticsType: String? = null, tabType: String? = null, pageFrom: String? = null) {
        val url = H5Urls.getStatUrl()
        val params = InfoMap()
        // activeTime is 0 if recordFirstLaunch never ran, and launchCount is 0 before the first
        // increment.
        params.put("activeTime", LaunchStats.getFirstLaunchTime())
        params.put("notUsed", AppSettings.getFuncUsed())
        params.put("launchCount", LaunchStats.getLaunchCount())
        // Optional fields are added only when non-empty, so null and "" both leave the key out of
        // the posted data.
        if (!statisticsType.isNullOrEmpty()) {
            params.putString("statisticsType", statisticsType)
        }
        if (!tabType.isNullOrEmpty()) {
            params.putString("tabType", tabType)
        }
        if (!pageFrom.isNullOrEmpty()) {
            params.putString("pageFrom", pageFrom)
        }
        val postData = params.toString()
        openH5(url, WebConfig(showTitle = false, postData = postData))
    }

    @JvmStatic
    fun trackLaunch(launchType: String, page: String? = null) = reportStatistics(launchType, pageFrom = page)

    @JvmStatic
    fun openVip(page: String? = null) = reportStatistics(pageFrom = page)

    @JvmStatic
    fun openWebPage(url: String, @StringRes titleId: Int) {
        val title = AppContext.getContext().getString(titleId)
        openH5(url, WebConfig(showZeeCtrl = true, title = title, showTitle = true, showShare = false, showRefresh = false))
    }


    @JvmStatic
    fun pickImage(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        // Request code 1 identifies this pick in the caller's onActivityResult.
        activity.startActivityForResult(intent, 1)
    }

    @JvmStatic
    fun openH5(url: String?, config: WebConfig? = null) {
        val service = ServiceLocator.getH5Service()
        // When no H5 service is registered, the call does nothing and reports nothing.
        service?.openH5Activity(url, config)
    }

    @JvmStatic
    fun reportTabStatistics(tabType: String? = null) {
        // Posts the same launch fields as reportStatistics, plus only tabType, and also hides the
        // refresh control.
        val url = H5Urls.getTabStatUrl()
        val params = InfoMap()
        params.put("activeTime", LaunchStats.getFirstLaunchTime())
        params.put("notUsed", AppSettings.getFuncUsed())
        params.put("launchCount", LaunchStats.getLaunchCount())
        if (!tabType.isNullOrEmpty()) {
            params.putString("tabType", tabType)
        }
        val postData = params.toString()
        openH5(url, WebConfig(showTitle = false, showRefresh = false, postData = postData))
    }

}
