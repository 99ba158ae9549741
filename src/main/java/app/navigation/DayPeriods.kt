/*
 * Gives the Chinese name of the part of day for an hour, a time in milliseconds or a formatted
 * time string. The last two reduce to an hour through DateUtils, so all three share periodOfHour's
 * table and its empty result for hours outside 0 to 23.
 */
package app.navigation

import dravetra.DateUtils

/**
 * 按小时划分时间段
 */
class DayPeriods {
    /**
     * The companion is named PeriodFormatter and has no JvmStatic, so Java callers go through
     * DayPeriods.PeriodFormatter while Kotlin calls DayPeriods.periodOfHour.
     */
    companion object PeriodFormatter {

        /**
         * 根据小时判断时间段
         * @param hour 小时（0-23）
         * @return 时间段名称
         */
        fun periodOfHour(hour: Int): String {
            // Branch order matters: each bound only excludes hours already rejected above, so hour
            // 12 fails <5 and <10, then matches <14 as "中午".
            return when {
                // Checked first so negative or 24+ hours give an empty string instead of reaching
                // the "凌晨" branch.
                hour !in 0..23 -> "" // 非法小时
                hour < 5 -> "凌晨"  // 0:00 ~ 4:59
                hour < 10 -> "早晨" // 5:00 ~ 9:59
                hour < 14 -> "中午" // 10:00 ~ 13:59
                hour < 16 -> "下午"  // 14:00 ~ 15:59
                else -> "晚上"      // 16:00 ~ 23:59
            }
        }

        /**
         * 根据时间戳（毫秒）判断时间段
         * @param timeMs 时间戳（毫秒）
         * @return 时间段名称
         */
        fun periodOfMillis(timeMs: Long): String {
            // The time zone DateUtils uses decides the hour; for example, an hour of 15 maps to
            // 下午.
            val hour = DateUtils.getHourOfDay(timeMs)
            return periodOfHour(hour)
        }

        /**
         * 根据时间字符串判断时间段
         * @param time 时间字符串
         * @param format 日期格式（如"HH:mm:ss"）
         * @return 时间段名称
         */
        fun periodOfTime(
            time: String,
            format: String
        ): String {
            // The period depends on the milliseconds DateUtils.parseTime returns, including for a
            // string that does not match format.
            val timeMs = DateUtils.parseTime(time, format)
            return periodOfMillis(timeMs)
        }

    }


}
