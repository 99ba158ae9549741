/*
 * Sends WlbEvents through the WLB statistics app client and answers uid queries. init must run
 * first, because sendEvent and get50Uid read the Application from AppContext.
 */
package service

import android.app.Application
import app.config.AppContext
import com.lib.service.data.WlbEvent
import com.lib.service.services.IStatisticsService
import com.statistic2345.WlbStatistic

/** Statistics, device-id and info service over the 2345 WLB statistics client. */
object StatisticsServiceImpl : IStatisticsService {
    /**
     * Starts false and is only ever set to true, with nothing resetting it during the process.
     */
    private var firstUidEmpty = false

    override fun init(application: Application) {
        AppContext.setApplication(application)
    }

    override fun sendEvent(event: WlbEvent) {
        // The id joins up to four parts, each with a fallback, and drops null or empty ones:
        // category "home", action "click", no label or channel, and value "1" give "home_click_1".
        val id = listOf(event.category ?: event.page, event.getActionId(), event.label ?: event.channel, event.value ?: event.module)
            .filterNot { it.isNullOrEmpty() }.joinToString("_")
        val client = WlbStatistic.getAppClient(AppContext.getApplication())
        val e = client.newPropEvent(id)
        // Only non-null values become extra properties. page is added only when category was set,
        // because otherwise page already stood in for category in the id.
        listOf("templateId" to event.templateId, "tabType" to event.tabType, "eventKey" to event.eventKey,
            "failReason" to (event.failReason ?: event.failreason), "param2" to event.param2, "mark" to event.mark,
            "orderId" to event.orderId, "msg" to event.msg, "page" to event.page?.takeIf { event.category != null })
            .forEach { (k, v) -> if (v != null) e.addExtendProp(k, v) }
        e.send()
    }

    override fun get50Uid(): String = WlbStatistic.getUid(AppContext.getApplication())

    override fun getOaid(): String = ""

    override fun getFirstGetUidIsEmpty() = firstUidEmpty

    override fun setFirstGetUidIsEmpty() {
        firstUidEmpty = true
    }
}
