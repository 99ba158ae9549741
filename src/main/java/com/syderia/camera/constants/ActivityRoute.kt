/*
 * Holds the main page's route path string and its display name as companion constants.
 */
package com.syderia.camera.constants

/**
 * @desc activity 路由路径，path
 */
interface ActivityRoute {
    companion object {
        /**
         * 主页
         */
        const val PATH_MAIN = "/ar/activity/main"

        /**
         * 主页
         */
        const val NAME_MAIN = "主页"
    }
}
