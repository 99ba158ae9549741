package config

import app.remote.api.AccountConfig

/** Addresses of the statistics (VIP offer) H5 pages, on the app's server. */
object DeviceInfo {
    @JvmStatic
    fun getStatUrl(): String = AccountConfig.domain + "h5/vip"

    @JvmStatic
    fun getTabStatUrl(): String = AccountConfig.domain + "h5/vip/tab"
}
