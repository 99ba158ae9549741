/*
 * Keeps one HomeInfoData in a memory cache backed by SpUtils storage, and every getter reads from
 * it. A read checks the cache first, then storage, then the built-in value from DefaultData. A
 * write updates the cache, stores non-null data and passes its trial fields to TrialProcessor.
 */
package com.syderia.camera.core.storage

import com.syderia.camera.R
import com.syderia.camera.core.bean.BannerInfo
import com.syderia.camera.core.bean.FilingData
import com.syderia.camera.core.bean.HomeInfoData
import com.syderia.camera.core.func.TrialProcessor
import app.config.AppContext
import extensions.CollectionUtil
import utils.SpUtils

object HomeInfoStore {
    private const val FILE_NAME = "home"
    private const val KEY_HOME_INFO_DATA = "key_home_info_data"

    private var cachedHomeInfo: HomeInfoData? = null

    fun setHomeInfo(data: HomeInfoData?) {
        cachedHomeInfo = data
        // A null argument only clears the cache and nothing is written or removed, so the next
        // getHomeInfo reads storage again.
        if (data == null) return
        SpUtils.put(FILE_NAME, KEY_HOME_INFO_DATA, data)
        TrialProcessor.shared.update(data.trialMode, data.trialTime)
    }

    fun getHomeInfo(): HomeInfoData? {
        cachedHomeInfo?.let { return it }
        var info = SpUtils.get(FILE_NAME, KEY_HOME_INFO_DATA, HomeInfoData::class.java)
        if (info == null) {
            info = DefaultData.instance.loadDefaultHomeInfo()
        }
        cachedHomeInfo = info
        return info
    }

    fun getFirstBanner(): BannerInfo? {
        return CollectionUtil.getOrNull(getHomeInfo()?.banners, 0)
    }

    fun getInviteMine(): String? {
        return getHomeInfo()?.inviteMine
    }

    fun getInvitePopup(): String? {
        return getHomeInfo()?.invitePopup
    }

    fun getBeianOrDefault(): FilingData {
        val beian = getHomeInfo()?.beian
        // A missing record, or one whose number is null or empty, gets the fixed fallback with an
        // empty number, so callers never receive null.
        return if (beian == null || beian.no.isNullOrEmpty()) {
            FilingData("", "https://beian.miit.gov.cn")
        } else {
            beian
        }
    }

    /**
     * 获取QQ号
     */
    fun getQq(): String {
        val contact = getHomeInfo()?.contact
        val qq = contact?.qq
        return if (qq.isNullOrEmpty()) AppContext.context.getString(R.string.qq_default) else qq
    }

}
