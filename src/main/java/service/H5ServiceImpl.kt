/*
 * Router-registered IH5Service that passes openH5Activity straight to
 * BridgeWebActivity.startWebPage and gives the two web screen class names as fixed strings. Its
 * init does nothing.
 */
package service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.service.data.WebConfig
import com.lib.service.services.IH5Service
import com.lib.webbridge.h5.BridgeWebActivity

/** Opens a web page in the bridge web screen (url under "url", options under "param_web_config"). */
@Route(path = "/web/service", name = "H5服务")
class H5ServiceImpl : IH5Service {
    override val bridgeWebActivityName = "com.lib.webbridge.h5.BridgeWebActivity"
    override val debugWebActivityName = "com.lib.webbridge.h5.DebugWebActivity"

    override fun init(context: Context?) {}

    override fun openH5Activity(url: String?, config: WebConfig?) = BridgeWebActivity.startWebPage(url, config)
}
