/*
 * Opens a URL in the H5 screen with an optional WebConfig, and names the activities used for
 * normal and debug pages.
 */
package com.lib.service.services

import com.alibaba.android.arouter.facade.template.IProvider
import com.lib.service.data.WebConfig

/** Opens web pages in the app's H5 screen. */
interface IH5Service : IProvider {
    val bridgeWebActivityName: String
    val debugWebActivityName: String
    fun openH5Activity(url: String?, config: WebConfig?)
}
