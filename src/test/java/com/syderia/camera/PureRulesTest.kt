/*
 * Checks date helpers, the ADTS header writer, tie-breaking in the min/max helpers and string
 * fallbacks as plain input/output rules, run under Robolectric.
 */
package com.syderia.camera

import app.audio.adts.AdtsHeader
import app.comparison.maxWith
import app.comparison.minWith
import app.extensions.toBooleanOrDefault
import app.extensions.toIntOrDefault
import app.extensions.truncate
import dravetra.DateUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

/** Rules of the plain helpers that the app's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class PureRulesTest {

    /**
     * clear() zeroes every field, so seconds and milliseconds are 0. m is 1-based while Calendar
     * months start at 0, and the default zone at the time of the call applies.
     */
    private fun millis(y: Int, m: Int, d: Int, h: Int, min: Int): Long =
        Calendar.getInstance().apply { clear(); set(y, m - 1, d, h, min) }.timeInMillis

    @Test
    fun dateUtilsFormatsAndCountsCalendarDays() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")) // clocks go forward on 2024-03-10
        // Noon to noon across the short day is only 47 hours, yet it counts as 2, so daysBetween
        // counts calendar days rather than 24-hour spans.
        assertEquals(2, DateUtils.daysBetween(java.util.Date(millis(2024, 3, 9, 12, 0)), java.util.Date(millis(2024, 3, 11, 12, 0))))
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        val t = millis(2024, 3, 4, 23, 59)
        assertEquals("2024-03-04 23:59:00", DateUtils.formatDateTime(t))
        // Two minutes that cross midnight count as one day.
        assertEquals(1, DateUtils.daysBetween(java.util.Date(t), java.util.Date(t + 2 * 60_000)))
        assertEquals("周一", DateUtils.getWeekdayString(t, DateUtils.WEEK_PREFIX))
        assertEquals("共耗时：2秒500毫秒", DateUtils.formatCostTime(2500, 0))
        assertEquals(0L, DateUtils.parseTime("not a date", DateUtils.FORMAT_DATE))
        // A time on another day is shown as its date alone; the next check shows that a time from
        // today keeps only the part after the space.
        assertEquals("2024-03-04", DateUtils.formatSmartTime("2024-03-04 23:59"))
        val now = DateUtils.formatMillis(System.currentTimeMillis(), DateUtils.FORMAT_DATE_MINUTE)
        assertEquals(now.substringAfter(' '), DateUtils.formatSmartTime(now))
        assertTrue(DateUtils.isYesterday(System.currentTimeMillis() - DateUtils.MILLIS_PER_DAY))
    }

    @Test
    fun adtsHeaderForLcStereo44100() {
        val packet = ByteArray(7)
        AdtsHeader.writeHeader(AdtsHeader.getSampleRateIndex(44100), 2, 2, packet, 0x100)
        assertArrayEquals(
            byteArrayOf(0xFF.toByte(), 0xF9.toByte(), 0x50, 0x80.toByte(), 0x20, 0x1F, 0xFC.toByte()),
            packet
        )
        // A sample rate with no index must fail, and any thrown exception satisfies runCatching.
        assertTrue(runCatching { AdtsHeader.getSampleRateIndex(12345) }.isFailure)
    }

    @Test
    fun comparisonsKeepTheFirstOfEqualValues() {
        val byLength = compareBy<String> { it.length }
        // Both strings have length 2, so the first wins; in each check below, the earliest of the
        // tied values is returned.
        assertEquals("ab", minWith("ab", "cd", byLength))
        assertEquals("x", minWith("abc", "x", "y", comparator = byLength))
        assertEquals("abc", maxWith("abc", "xyz", "q", byLength))
        assertEquals("abc", maxWith("q", "abc", "xyz", comparator = byLength))
    }

    @Test
    fun stringExtensionsFallBack() {
        assertEquals(7, null.toIntOrDefault(7))
        assertEquals(3, "3".toIntOrDefault(7))
        // Upper-case "TRUE" gives false, so the match is case-sensitive.
        assertFalse("TRUE".toBooleanOrDefault())
        assertTrue("true".toBooleanOrDefault())
        assertEquals("abc", "abcdef".truncate(3))
        assertEquals("ab", "ab".truncate(3))
    }
}
