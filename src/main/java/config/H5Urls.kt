/*
 * Built on each call from ServerConfig.domain, so a changed domain takes effect at once; paths are
 * appended directly, so the domain must end with a slash.
 */
package config

import app.remote.api.ServerConfig

/** Addresses of the statistics (VIP offer) H5 pages, on the app's server. */
object H5Urls {
    @JvmStatic
    fun getStatUrl(): String = ServerConfig.domain + "h5/vip"

    @JvmStatic
    fun getTabStatUrl(): String = ServerConfig.domain + "h5/vip/tab"

    /** The customer-service H5 page. */
    @JvmStatic
    fun getCustomerServiceUrl(): String = ServerConfig.domain + "h5/customer"
}
