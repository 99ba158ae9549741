/*
 * Loads JSON files bundled as app assets and parses them into typed objects. It does this through
 * one shared instance that is created lazily.
 */
package com.syderia.camera.core.storage

import app.config.AppContext
import com.lib.base.util.FileUtils
import com.syderia.camera.core.bean.HomeInfoData

import util.JsonUtils

class DefaultData {

    companion object{
        /**
         * SYNCHRONIZED mode makes concurrent first accesses build only one DefaultData.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DefaultData() }

        @JvmStatic
        val instance: DefaultData by instanceLazy

    }

    /**
     * The default home data comes from data/def_home.json, and the result is nullable because
     * loadAssetAs returns T?.
     */
    fun loadDefaultHomeInfo(): HomeInfoData? {
        return loadAssetAs("data/def_home.json", HomeInfoData::class.java)
    }

    // Reads the asset file as text and parses its JSON into tClass.
    fun <T> loadAssetAs(assetsPath: String, tClass: Class<T>) : T? {
        return JsonUtils.fromJson(FileUtils.readAsset(AppContext.context, assetsPath), tClass)
    }

}
