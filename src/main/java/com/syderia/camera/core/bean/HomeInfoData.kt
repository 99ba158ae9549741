package com.syderia.camera.core.bean

import com.lib.base.annotation.NotProguard

/** Home config (GET /app/config/index; default in assets/data/def_home.json). trialTime in seconds. */
@NotProguard
data class HomeInfoData(var banners: List<BannerInfo>? = null,
                        var inviteMine: String? = null,
                        var invitePopup: String? = null,
                        var beian: FilingData? = null,
                        var contact: ContactData? = null,
                        var trialMode: Boolean = false,
                        var trialTime: Long = 0)
