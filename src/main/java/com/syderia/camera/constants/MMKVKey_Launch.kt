/*
 * Holds storage keys for the app's first launch time and its running launch count.
 */
package com.syderia.camera.constants

/**
 * @desc 启动页对应的 mmkv key值
 */
interface MMKVKey_Launch {
    companion object {

        /**
         * 首次启动应用的时间
         */
        const val KEY_FIRST_LAUNCH_TIME = "key_first_launch_time"

        /**
         * 应用启动次数
         */
        const val KEY_LAUNCH_COUNT = "key_launch_count"
    }
}
