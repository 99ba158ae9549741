/*
 * Every accessor here resolves to one of a few objects. The account and H5 getters ask ARouter on
 * every call, so they need the router to be initialized first. All statistics names return the
 * single StatisticsServiceImpl object. The property forms carry JvmName so that their Java getters
 * do not clash with the static methods of the same names.
 */
package service

import com.alibaba.android.arouter.launcher.ARouter
import com.lib.main_service.IConfigService
import com.lib.service.services.IAccountService
import com.lib.service.services.IH5Service
import com.lib.service.services.IStatisticsService
import push.PushService

/**
 * The one way the parts of the app find each other's services: the providers registered with the
 * router (account, main, H5) and the app-wide statistics, download and push services. The other
 * names the callers use (eventTracker, getWlbService(), reportService(), ...) are the same services.
 */
object ServiceLocator {
    /**
     * From Java this is self(), and like getInstance() it returns this one object.
     */
    @get:JvmName("self")
    val instance: ServiceLocator get() = this

    @JvmStatic
    fun getInstance(): ServiceLocator = this

    fun setFirstGetUidIsEmpty() = statistics.setFirstGetUidIsEmpty()

    /**
     * Although declared below setFirstGetUidIsEmpty, this field is set when the object
     * initializes, before that method can run.
     */
    private val statistics: IStatisticsService = StatisticsServiceImpl

    // ---- account
    @get:JvmName("accountServiceProp")
    val accountService: IAccountService get() = getAccountService()

    /**
     * navigation's platform-typed result is narrowed to non-null here, so a missing provider
     * throws at this call rather than later.
     */
    @JvmStatic
    fun getAccountService(): IAccountService = ARouter.getInstance().navigation(IAccountService::class.java)

    @JvmStatic
    fun accountService(): IAccountService = getAccountService()

    @get:JvmName("userServiceProp")
    val userService: IAccountService get() = getAccountService()

    @JvmStatic
    fun getUserService(): IAccountService = getAccountService()

    // ---- statistics (all names send WlbEvents to the one client)
    @get:JvmName("statisticsServiceProp")
    val statisticsService: IStatisticsService get() = statistics

    @JvmStatic
    fun getStatisticsService(): IStatisticsService? = statistics

    @JvmStatic
    fun statisticsService(): IStatisticsService? = statistics

    @get:JvmName("eventTrackerProp")
    val eventTracker: IStatisticsService get() = statistics

    @JvmStatic
    fun getEventTracker(): IStatisticsService = statistics

    @get:JvmName("eventServiceProp")
    val eventService: IStatisticsService get() = statistics

    @JvmStatic
    fun getEventService(): IStatisticsService = statistics

    @JvmStatic
    fun getAnalyticsService(): IStatisticsService = statistics

    @JvmStatic
    fun reportService(): IStatisticsService = statistics

    @JvmStatic
    fun getWlbService(): IStatisticsService = statistics

    @JvmStatic
    fun getStatsSender(): IStatisticsService = statistics

    @JvmStatic
    fun getAppServices(): IStatisticsService = statistics

    @JvmStatic
    fun getInfoService(): IStatisticsService = statistics

    @JvmStatic
    fun getDeviceIdService(): IStatisticsService = statistics

    @JvmStatic
    fun getUidService(): IStatisticsService = statistics

    // ---- web pages
    @get:JvmName("h5ServiceProp")
    val h5Service: IH5Service? get() = getH5Service()

    /**
     * Unlike the account getter this keeps the nullable result, so bridgeWebActivityName is null
     * when no H5 provider is registered.
     */
    @JvmStatic
    fun getH5Service(): IH5Service? = ARouter.getInstance().navigation(IH5Service::class.java)

    val bridgeWebActivityName: String? get() = h5Service?.bridgeWebActivityName

    // ---- the rest
    @JvmStatic
    fun downloadService(): DownloadService? = DownloadService

    /**
     * One PushService, made when ServiceLocator is first touched and shared by all callers.
     */
    val pushService = PushService()

    /**
     * Read again from IConfigService.get() on every access, and may be null.
     */
    val baseService: IConfigService? get() = IConfigService.get()
}
