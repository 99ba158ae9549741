/*
 * Copies the launching intent's extras into the public fields of a FeatureEntryActivity through
 * ARouter's ISyringe contract. inject takes the SerializationService from ServiceHub, then reads
 * seven string extras under the same names as the fields' @Autowired annotations.
 */
package com.syderia.camera.core.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.ServiceHub

class `FeatureEntryActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceHub.getInstance().getService(SerializationService::class.java)
        // The cast throws ClassCastException if the target is not a FeatureEntryActivity.
        target as FeatureEntryActivity
        
        // 从Bundle中获取数据（如果有）
        target.group =
            if (target.intent.extras == null) target.group else target.intent.extras!!.getString("key_group", target.group)
        target.groupName = if (target.intent.extras == null) target.groupName else target.intent.extras!!.getString("key_group_name", target.groupName)
        target.featureName = if (target.intent.extras == null) target.featureName else target.intent.extras!!.getString("key_feature_name", target.featureName)
        target.type = if (target.intent.extras == null) target.type else target.intent.extras!!.getString("key_type", target.type)
        target.statisticsType = if (target.intent.extras == null) target.statisticsType else target.intent.extras!!.getString("key_statistics_type", target.statisticsType)
        target.tabType = if (target.intent.extras == null) target.tabType else target.intent.extras!!.getString("tabType", target.tabType)
        target.featureData = if (target.intent.extras == null) target.featureData else target.intent.extras!!.getString("featureData", target.featureData)
    }
}
