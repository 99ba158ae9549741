/*
 * Holds the main screen's storage keys for guides, recently used items, watermark location,
 * privacy consent and trial time.
 */
package com.syderia.camera.constants

/**
 * @desc 首页对应的mmkv的key
 */
interface MMKVKey_Main {
    /**
     * Each value is the literal stored key, so changing one leaves data saved under the old string
     * unread; the three trial keys are separate entries, not one record.
     */
    companion object {

        /**
         * 新手引导
         */
        const val KEY_GUIDE_SHOW = "key_guide_show"

        /**
         * 新手功能使用引导
         */
        const val KEY_FUNC_USED = "key_func_used"

        /**
         * 最近使用的
         */
        const val KEY_RECENTLY_USED = "key_recently_used"

        /**
         * 水印定位的数据
         */
        const val KEY_LOCATION = "key_location"

        /**
         * 隐私协议同意状态
         */
        const val PERMISSION_PRIVACY_SUCCESS = "permission_privacy_success"

        /**
         * 试用时长
         */
        const val KEY_TRIAL_TIME = "key_trial_time"

        /**
         * 试用时长开启标志位
         */
        const val KEY_TRIAL_SWITCH = "key_trial_switch"

        /**
         * 用于记录开始时间
         */
        const val KEY_TRIAL_START_TIME = "key_trial_start_time"

    }
}
