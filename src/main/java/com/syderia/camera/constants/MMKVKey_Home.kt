/*
 * Holds storage keys for cached home data and for the time remote configuration was last fetched.
 */
package com.syderia.camera.constants

/**
 * @desc 首页对应的mmkv key值
 */
interface MMKVKey_Home {
    companion object {

        /**
         * 首页信息数据集合
         */
        const val KEY_HOME_INFO_DATA = "key_home_info_data"

        /**
         * 服务器数据读取时间
         */
        const val KEY_FETCH_REMOTE_CONFIG_TIME = "key_fetch_remote_config_time"
    }
}
