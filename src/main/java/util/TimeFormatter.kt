/*
 * Keeps whole seconds only, and shows seconds only below an hour. 3605000 ms gives "1小时", and 0 ms
 * gives "0秒".
 */
package util

object TimeFormatter {
    /** A duration as Chinese text: "1小时30分钟", "5分钟20秒", "45秒" (negative counts as 0). */
    @JvmStatic
    fun format(millis: Long): String {
        val total = maxOf(millis, 0L) / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        val sb = StringBuilder()
        if (h > 0) sb.append(h).append("小时")
        if (m > 0) sb.append(m).append("分钟")
        if (h == 0L && (s > 0 || sb.isEmpty())) sb.append(s).append("秒")
        return sb.toString()
    }
}
