/*
 * Collects string keys for properties, extras and event attributes. The constants carry no logic,
 * so callers must use the exact key that the reader of the data expects.
 */
package com.syderia.camera.constants

/**
 * @desc 属性对应key值
 */
interface PropertyKey {
    /**
     * Several keys look alike but differ, so the two forms are not interchangeable. KEY_GROUP_NAME
     * is "key_group_name" while GROUP_NAME is "groupName". KEY_GROUP_TYPE is "key_group", without
     * the word type, while GROUP_TYPE is "groupType". KEY_TYPE, KEY_STATISTICS_TYPE and
     * KEY_FEATURE_NAME carry a "key_" prefix that their camel-case partners lack. All values here
     * are unique, so no two constants map to the same key.
     */
    companion object {
        /**
         * 分组名称
         */
        const val KEY_GROUP_NAME = "key_group_name"

        /**
         * 其他附加信息
         */
        const val EXTRAS = "extras"

        /**
         * key "key_group"
         */
        const val KEY_GROUP_TYPE = "key_group"

        /**
         * key "cmd"
         */
        const val KEY_CMD = "cmd"

        /**
         * key "key_check_vip" 检查用户是否为vip
         */
        const val KEY_CHECK_VIP = "key_check_vip"

        /**
         * String key "groupName"
         */
        const val GROUP_NAME = "groupName"

        /**
         * key "statisticsType"
         */
        const val STATISTICS_TYPE = "statisticsType"

        /**
         * Object key "featureData"
         */
        const val FEATURE_DATA = "featureData"

        /**
         * Int key "launchCount"
         */
        const val LAUNCH_COUNT = "launchCount"

        /**
         * 页面路径
         */
        const val PAGE_TAG = "pageTag"

        /**
         * 页签类型
         */
        const val TAB_TYPE = "tabType"

        /**
         * key "key_statistics_type"
         */
        const val KEY_STATISTICS_TYPE = "key_statistics_type"

        /**
         * 来源
         */
        const val FROM_S_TYPE = "fromSType"

        /**
         * type
         */
        const val TYPE = "type"

        /**
         * groupType
         */
        const val GROUP_TYPE = "groupType"

        /**
         * key "key_type"
         */
        const val KEY_TYPE = "key_type"

        /**
         * pageFrom
         */
        const val PAGE_FROM = "pageFrom"

        /**
         * featureName
         */
        const val FEATURE_NAME = "featureName"

        /**
         * 活跃时间
         */
        const val ACTIVE_TIME = "activeTime"

        /**
         * key "key_feature_name"
         */
        const val KEY_FEATURE_NAME = "key_feature_name"

        /**
         * 不使用
         */
        const val NOT_USED = "notUsed"

    }
}
