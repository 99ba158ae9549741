/*
 * Starts a feature screen in portrait with FLAG_SECURE set and resolves its FeatureEntryData. The
 * data comes from the injected featureData JSON, or else from the separate injected string fields.
 * Callers read the result through the two getters.
 */
package com.syderia.camera.core.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lib.base.actiivty.ImmersiveActivity
import com.syderia.camera.core.bean.FeatureEntryData
import kotlin.jvm.JvmField
import util.JsonUtils
import router.ServiceHub

open class FeatureEntryActivity : ImmersiveActivity() {

    @Autowired(name = "key_group")
    @JvmField
    var group: String? = null

    @Autowired(name = "featureData")
    @JvmField
    var featureData: String? = null

    @Autowired(name = "key_group_name")
    @JvmField
    var groupName: String? = null

    @Autowired(name = "key_feature_name")
    @JvmField
    var featureName: String? = null

    @Autowired(name = "key_type")
    @JvmField
    var type: String? = null

    @Autowired(name = "key_statistics_type")
    @JvmField
    var statisticsType: String? = null

    @Autowired(name = "tabType")
    @JvmField
    var tabType: String? = null

    private var featureEntry: FeatureEntryData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Flagged before super.onCreate, so the window is secure before any content is shown.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE,
        )
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ServiceHub.getInstance().inject(this)
        // Built after inject so it sees the injected values; a non-empty featureData replaces all
        // the individual fields with the parsed JSON.
        featureEntry = if (featureData.isNullOrEmpty()) {
            FeatureEntryData(group, groupName, featureName, type, statisticsType, tabType)
        } else {
            JsonUtils.fromJson(featureData, FeatureEntryData::class.java)
        }
    }

    /**
     * Returns an empty string when either the entry or its featureName is null.
     */
    fun getFeatureEntryKey(): String = featureEntry?.featureName.orEmpty()

    fun getFeatureEntry(): FeatureEntryData? = featureEntry
}
