/*
 * Keeps one lazily created WeChat IWXAPI together with a registered flag. ensureRegistered creates
 * and registers the api once, and isPaySupported and sendRequest call it first. unregister clears
 * the flag so the next call registers again. startPay fills a PayReq from an InfoMap and sends it.
 */
package wechat.pay

import app.config.AccountConfig
import app.config.AppContext
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import info.InfoMap
import bus.AppEventBus.post
import event.WxPayRespEvent
import util.isPackageInstalled

const val packageName = "com.tencent.mm"

@JvmField
var registered = false


@JvmField
var api: IWXAPI? = null


val isPaySupported: Boolean
  get() {
    // Registers first so api exists; a null api counts as level 0, which never passes the check.
    ensureRegistered()
    // Minimum WeChat API version accepted
    return (api?.wxAppSupportAPI ?: 0) >= 654314752
  }

fun unregister() {
  if (registered) {
    api?.unregisterApp()
    registered = false
  }
}

/**
 * 判断是否安装微信
 */
val isWeChatInstalled: Boolean
  get() = api?.isWXAppInstalled
    ?: AppContext.instance.context.isPackageInstalled(packageName)

fun dispatchErrorCode(errorCode: Int) {
  post(WxPayRespEvent(errorCode))
}

fun startPay(info: InfoMap?) {
  // Null info sends nothing; missing keys become empty strings.
  if (info == null) return

  val req = PayReq().apply {
    appId = info.getString("appId", "")
    partnerId = info.getString("partnerId", "")
    prepayId = info.getString("prepayId", "")
    packageValue = info.getString("packageValue", "")
    nonceStr = info.getString("nonceStr", "")
    timeStamp = info.getString("timeStamp", "")
    sign = info.getString("sign", "")
    signType = info.getString("signType", "")
  }
  sendRequest(req)
}

fun ensureRegistered() {
  if (!registered) {
    val context = AppContext.instance.context
    api = WXAPIFactory.createWXAPI(context, AccountConfig.wxAppId, true).also { it?.registerApp(AccountConfig.wxAppId) }
    registered = true
  }
}

fun sendRequest(req: BaseReq?) {
  ensureRegistered()
  // The transaction id is the current time in milliseconds; a null req leaves it unset.
  req?.transaction = System.currentTimeMillis().toString()
  api?.sendReq(req)
}
