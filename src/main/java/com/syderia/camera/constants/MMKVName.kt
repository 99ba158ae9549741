package com.syderia.camera.constants

/**
 * @desc mmkv 的名称
 */
interface MMKVName {
    /**
     * Each name selects a separate store, so equal keys in two stores never collide.
     */
    companion object {
        /**
         * 主页
         */
        const val MAIN = "main"

        /**
         * 首页
         */
        const val HOME = "home"

        /**
         * 调试
         */
        const val DEBUG = "debug"

        /**
         * 启动页 Activity对应的 launch
         */
        const val LAUNCH = "launch"

    }
}
