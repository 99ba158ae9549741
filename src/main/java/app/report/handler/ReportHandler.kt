/*
 * Polls orders on the main looper, sends statistics events for each returned order and confirms
 * each order with the server. MSG_FETCH_ORDERS runs fetchOrders, and a successful fetch feeds
 * sendOrderEvents, which calls verifyOrder once per order. A failure of either call re-posts its
 * message after RETRY_DELAY_MS. Two counters cap the attempts, and one successful confirmation
 * clears both and drops all pending messages.
 */
package app.report.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.remote.api.OrderApi
import service.ServiceLocator as AppServices
import com.lib.remote.RequestCallback
import com.lib.service.data.WlbEvent
import com.syderia.camera.core.report.NeedReportData

object ReportHandler : Handler(Looper.getMainLooper()){
    const val MSG_FETCH_ORDERS = 10001
    const val MSG_VERIFY_ORDER = 10002
    const val RETRY_DELAY_MS = 500L
    const val RETRY_LIMIT = 10

    /**
     * The fetch counter returns to zero after a fetch succeeds; both after a verify succeeds.
     */
    private var fetchRetryCount = 0
    /**
     * Counts confirmation attempts across all orders together, so retries for different order
     * numbers draw on the same limit.
     */
    private var stringRetryCount = 0

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when(msg.what){
            // 拉取订单 拉下来就上报事件
            MSG_FETCH_ORDERS -> {
                fetchOrders()
            }
            // 订单确认上报
            MSG_VERIFY_ORDER -> {
                // obj must be a String or null; anything else fails this cast.
                val orderNo = msg.obj as String?
                verifyOrder(orderNo)
            }
        }
    }
    /**
     * 订单拉取（轮询）
     */
    @Synchronized
    fun fetchOrders() {
        // 超过重试上限则不再拉取
        if (fetchRetryCount > RETRY_LIMIT) return
        // Because the check uses >, up to RETRY_LIMIT + 1 fetches (11) run before polling stops.
        // Only a success or reset brings the count back to zero.
        fetchRetryCount += 1
        OrderApi.fetchOrders(object : RequestCallback<NeedReportData> {
            override fun onSuccess(result: NeedReportData?) {
                // 成功获取订单列表
                fetchRetryCount = 0
                sendOrderEvents(result)
            }

            override fun onFail(status: Int, msg: String?) {
                // 拉单失败：延迟重试
                sendEmptyMessageDelayed(MSG_FETCH_ORDERS, RETRY_DELAY_MS)
            }
        })
    }

    /**
     * 订单确认
     */
    @Synchronized
    private fun verifyOrder(orderNo: String?) {
        if (stringRetryCount > RETRY_LIMIT) return
        stringRetryCount += 1
        // The attempt is counted before this check, so a null or empty order number still uses one
        // attempt without making a request.
        if (orderNo.isNullOrEmpty()) return
        OrderApi.verifyOrder(orderNo, object : RequestCallback<Any> {
            override fun onSuccess(result: Any?) {
                // 订单确认成功，重置状态
                reset()
            }

            override fun onFail(status: Int, msg: String?) {
                // 订单确认失败，延迟重试
                val message = Message.obtain()
                message.what = MSG_VERIFY_ORDER
                message.obj = orderNo
                sendMessageDelayed(message, RETRY_DELAY_MS)
            }
        })
    }

    private fun reset(){
        // Null removes all queued callbacks and messages, so pending fetch retries and retries for
        // other orders are dropped too.
        removeCallbacksAndMessages(null)
        fetchRetryCount = 0
        stringRetryCount = 0
    }

    /**
     * 发送订单相关上报事件并确认订单
     */
    private fun sendOrderEvents(needReportData: NeedReportData?) {
        // A null result, null order list or null entry sends no events and confirms nothing.
        needReportData?.orderList?.forEach { data ->
            if (data == null) {
                return@forEach
            }
            val stringBuilder = StringBuilder()
            stringBuilder.append(data.amount.toString())

            // 通用支付成功事件
            WlbEvent(
                "success",
                "tab",
                "pay",
                data.source,
                stringBuilder.toString(),
                data.tabType,
                page = data.vipType,
                orderId = data.orderNo,
            ).let {
                AppServices.statisticsService()?.sendEvent(it)
            }
            // 首购事件
            // 1是
            if (data.isFirst == "1") {
                // The flag is compared as the string "1", so any other value, including null,
                // skips this event.
                WlbEvent(
                    "success",
                    "first",
                    "pay",
                    data.source,
                    stringBuilder.toString(),
                    data.tabType,
                    page = data.vipType,
                    orderId = data.orderNo
                ).let {
                    AppServices.statisticsService()?.sendEvent(it)
                }
            }
            // 限时事件
            // 1是
            if (data.isLimitedTime == "1") {
                // This event passes data.limitedTimeS in the fourth position and sets no page or
                // order id.
                WlbEvent(
                    "success",
                    "limitedtime",
                    "pay",
                    data.limitedTimeS
                ).let {
                    AppServices.statisticsService()?.sendEvent(it)
                }
            }
            // 上报服务器确认
            verifyOrder(data.orderNo)
        }
    }
}
