/*
 * Keeps a launch counter and a first-launch timestamp in the "launch" preference store through
 * PrefsStore. incrementLaunchCount reads the stored count and writes it back plus one.
 * isFirstLaunch depends on that counter. recordFirstLaunch stores the timestamp only once.
 */
package app.navigation

import utils.SpUtils as PrefsStore

/**
 * 启动统计
 */
object LaunchStats {
    private const val SP_NAME = "launch"
    private const val KEY_FIRST_LAUNCH_TIME = "key_first_launch_time"
    private const val KEY_LAUNCH_COUNT = "key_launch_count"

    /**
     * 增加启动次数
     */
    @JvmStatic
    fun incrementLaunchCount() {
        val launchCount = getLaunchCount() + 1
        PrefsStore.putInt(SP_NAME, KEY_LAUNCH_COUNT, launchCount)
    }

    /**
     * 获取首次启动时间
     */
    @JvmStatic
    fun getFirstLaunchTime(): Long {
        // Returns 0 when recordFirstLaunch has never stored a time.
        return PrefsStore.getLong(SP_NAME, KEY_FIRST_LAUNCH_TIME, 0L)
    }

    /**
     * 当前启动次数
     */
    @JvmStatic
    fun getLaunchCount(): Int {
        return PrefsStore.getInt(SP_NAME, KEY_LAUNCH_COUNT, 0)
    }

    /**
     * 记录首次启动时间
     */
    @JvmStatic
    fun recordFirstLaunch() {
        if (!PrefsStore.contains(SP_NAME, KEY_FIRST_LAUNCH_TIME)) {
            // Only the first call stores a time, so later calls keep the original value.
            PrefsStore.putLong(SP_NAME, KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun isFirstLaunch(): Boolean {
        // Both 0 and 1 count as a first launch, so this answers correctly for the current launch
        // only after incrementLaunchCount has run once for it.
        return getLaunchCount() <= 1
    }

}
