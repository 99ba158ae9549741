package config

import app.remote.api.AccountConfig

/** Addresses of the statistics (VIP offer) H5 pages, on the app's server. */
object H5Urls {
    @JvmStatic
    fun getStatUrl(): String = AccountConfig.domain + "h5/vip"

    @JvmStatic
    fun getTabStatUrl(): String = AccountConfig.domain + "h5/vip/tab"

    /** The customer-service H5 page. */
    @JvmStatic
    fun getCustomerServiceUrl(): String = AccountConfig.domain + "h5/customer"
}
