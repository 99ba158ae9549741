package wxcallback

import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * STAND-IN for the user-center SDK's WeChat callback relay: the WeChat entry screen hands WeChat's
 * intent to the API (which calls the screen back with onReq/onResp) and passes each response on to
 * whoever waits for it (the WeChat sign-in); with nobody waiting a response is dropped.
 */
object AppConfig {
    @JvmStatic
    var respListener: ((BaseResp?) -> Unit)? = null

    @JvmStatic
    fun capturePending(intent: Intent, handler: IWXAPIEventHandler, api: IWXAPI?) {
        api?.handleIntent(intent, handler)
    }

    @JvmStatic
    fun listener(resp: BaseResp?) {
        respListener?.invoke(resp)
    }
}
