package app.datelist

import dravetra.DateUtils

import java.util.Calendar

/**
 * 判断 List<Long> 中是否包含与指定时间戳同一天的时间戳（按 yyyyMMdd 比较）
 * @param date 目标时间戳（毫秒）
 * @return 包含同一天的时间戳返回 true，否则 false
 */
infix fun List<Long>.containsSameDay(date: Long): Boolean {
    // 遍历 List 中的每个时间戳，判断是否是同一天
    for (longTime in this) {
        // Days compare as the formatted yyyyMMdd strings, so 23:59 and 00:01 on the next day
        // differ.
        if (DateUtils.formatMillis(longTime, "yyyyMMdd") == DateUtils.formatMillis(date, "yyyyMMdd"))
            return true
    }
    // An empty list always returns false.
    return false
}

/**
 * 在 List<List<Long>> 中查找包含指定日期的周索引
 * @param date 目标日期时间戳，0 表示当前时间
 * @return 包含指定日期的周索引；列表为空或 date 为 null 时返回 -1，找不到返回 0
 */
fun List<List<Long>>.indexOfDate(date: Long?): Int {
    if (this.isEmpty() || date == null) return -1
    // Zero is replaced by the current time before searching.
    val targetDate = if (date == 0L) Calendar.getInstance().timeInMillis else date

    // 遍历所有周
    this.forEachIndexed { weekIndex, week ->
        // 使用现有的 containsSameDay 扩展函数检查这一周是否包含目标日期
        if (week containsSameDay targetDate) {
            return weekIndex // 返回包含该日期的周索引
        }
    }
    // A miss returns 0, the same value as a match in the first week.
    return 0 // 没找到则返回 0
}

/**
 * List<Long> 的扩展函数：将时间戳批量格式化为字符串列表
 * @param format 日期格式（默认"yyyy-MM-dd"）
 * @return 格式化后的字符串列表
 */
fun List<Long>.formatLocal(
    format: String = "yyyy-MM-dd"
): List<String> {
    val result = ArrayList<String>()
    forEach { time->
        val formatted = DateUtils.formatMillis(time, format)
        result.add(formatted)
    }
    return result
}
