/*
 * Converts between epoch milliseconds, Date objects and formatted strings, and answers calendar
 * questions such as same day, yesterday, today and whole-day distance. Everything uses the
 * device's default time zone. Text input is parsed through parseTime, which returns 0 on empty or
 * unparseable text. Callers such as isYesterday and isToday then get answers about the epoch
 * instant instead of an exception. Formatting funnels into formatDate, which builds a fresh
 * SimpleDateFormat each time, so no formatter instance is shared between calls.
 */
package dravetra;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Unit sizes used by daysBetween, isYesterday and formatCostTime; each is the previous unit
     * times 60 or 24, e.g. 86,400,000 = 24 × 3,600,000.
     */
    public static final int MILLIS_PER_SECOND = 1000;

    public static final int MILLIS_PER_MINUTE = 60000;

    public static final int MILLIS_PER_HOUR = 3600000;

    public static final int MILLIS_PER_DAY = 86400000;

    /**
     * SimpleDateFormat patterns: HH is the 0–23 hour, MM the month and mm the minute, so mixing up
     * case changes which field is printed.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static final String FORMAT_DATE_MINUTE = "yyyy-MM-dd HH:mm";

    public static final String FORMAT_SLASH_DATE = "yyyy/MM/dd";

    public static final String FORMAT_SLASH_MINUTE = "yyyy/MM/dd HH:mm";

    public static final String FORMAT_HOUR_MINUTE = "HH:mm";

    public static final String FORMAT_TIME_SECONDS = "HH:mm:ss";

    public static final String FORMAT_MONTH_DAY = "MM/dd";

    public static final String FORMAT_MONTH_DAY_TIME = "MM/dd HH:mm:ss";

    public static final String FORMAT_FILE_TIMESTAMP = "yyyyMMdd_HHmmss";

    /**
     * Prefixes for getWeekdayString, which appends one Chinese numeral for Monday to Saturday or 日
     * for Sunday.
     */
    public static final String WEEK_PREFIX = "周";

    public static final String WEEK_PREFIX_CN = "星期";

    public static final String FORMAT_CN_DATE = "yyyy年MM月dd日";


    /**
     * Reads the hour in the default time zone, so the same millis can give different hours on
     * devices set to different zones.
     */
    public static int getHourOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Compares year, month and day-of-month in the default zone, so any two instants within the
     * same local date match regardless of time of day.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    // 获取yyyy-MM-dd HH:mm:ss格式的日期
    public static String formatDateTime(long millis) {
        return formatDate(new Date(millis), FORMAT_DATE_TIME);
    }

    /**
     * Truncates both dates to local midnight before subtracting, so 23:59 one evening to 00:01 the
     * next morning counts as 1 day. The result is negative when end precedes start, and 0 when
     * either argument is null.
     */
    public static int daysBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        int days = 0;
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(start);
            c1.set(Calendar.HOUR_OF_DAY, 0);
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);

            Calendar c2 = Calendar.getInstance();
            c2.setTime(end);
            c2.set(Calendar.HOUR_OF_DAY, 0);
            c2.set(Calendar.MINUTE, 0);
            c2.set(Calendar.SECOND, 0);
            c2.set(Calendar.MILLISECOND, 0);

            // Rounded, as a day across a daylight saving change lasts 23 or 25 hours.
            long millis = c2.getTimeInMillis() - c1.getTimeInMillis();
            // E.g. a span across a 25-hour day is 90,000,000 ms, and 90,000,000 / 86,400,000 ≈
            // 1.04 rounds to 1.
            days = (int) Math.round((double) millis / MILLIS_PER_DAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }
    
    /**
     * formatMillis and the format, getStringFromTimestamp and formatWithPattern aliases all end in
     * formatDate with a Date built from the millis.
     */
    public static String formatMillis(long millis, String format) {
        return formatDate(new Date(millis), format);
    }

    public static String format(long millis, String format) {
        return formatMillis(millis, format);
    }

    public static String getStringFromTimestamp(long millis, String format) {
        return formatMillis(millis, format);
    }

    public static String formatWithPattern(long millis, String format) {
        return formatMillis(millis, format);
    }

    public static String formatWeekday(long timeStamp, String weekPrefix) {
        return getWeekdayString(timeStamp, weekPrefix);
    }

    public static long toTimestamp(String time, String format) {
        return parseTime(time, format);
    }

    /**
     * A new formatter per call means no SimpleDateFormat state is shared between threads. Output
     * uses the default locale and zone, and an invalid pattern throws IllegalArgumentException.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dft = sdf.format(date);
        return dft;
    }
    
    public static long getStartOfDayMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 1);
        return cal.getTimeInMillis();
    }

    /**
     * Empty or unparseable text becomes 0, so this then tests whether the epoch instant lies on
     * yesterday's local date.
     */
    public static boolean isYesterday(String time, String format) {
        long timeStamp = parseTime(time, format);
        return isYesterday(timeStamp);
    }

    /**
     * Steps back exactly 24 hours from now and checks whether date falls on that instant's local
     * calendar day.
     */
    public static boolean isYesterday(long date) {
        long yesterday = System.currentTimeMillis() - MILLIS_PER_DAY;
        return isSameDay(date, yesterday);
    }

    public static boolean isSameDay(long date1, long date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date1);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(date2);

        return isSameDay(c1, c2);
    }

    /**
     * YEAR plus DAY_OF_YEAR identifies a date as fully as year, month and day-of-month. Each
     * Calendar is read in its own time zone, and a null argument gives false.
     */
    public static boolean isSameDay(Calendar c1, Calendar c2) {
        if (c1 == null || c2 == null) {
            return false;
        }

        int year1 = c1.get(Calendar.YEAR);
        int year2 = c2.get(Calendar.YEAR);
        int dayOfYear1 = c1.get(Calendar.DAY_OF_YEAR);
        int dayOfYear2 = c2.get(Calendar.DAY_OF_YEAR);

        return year1 == year2 && dayOfYear1 == dayOfYear2;
    }
    
    /**
     * Empty or unparseable text becomes 0, so the comparison is then between the epoch date and
     * today.
     */
    public static boolean isToday(String time, String format) {
        long timeStamp = parseTime(time, format);
        return isSameDay(new Date(timeStamp), new Date(System.currentTimeMillis()));
    }

    /**
     * Returns epoch millis interpreted in the default zone, or 0 when time is empty or does not
     * match format. A null format makes the SimpleDateFormat constructor throw outside the try.
     */
    public static long parseTime(String time, String format) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }

        long timeStamp = 0L;
        DateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(time);
            timeStamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return timeStamp;
    }

    /**
     * Uses the absolute difference, so argument order does not matter; e.g. begin 1000 and end
     * 3250 give 2250 ms, reported as 2 seconds and 250 milliseconds.
     */
    public static String formatCostTime(long begin, long end) {
        long millis;
        if (begin > end) {
            millis = begin - end;
        } else {
            millis = end - begin;
        }

        long seconds = millis / MILLIS_PER_SECOND;
        millis = millis % MILLIS_PER_SECOND;
        return "共耗时：" + seconds + "秒" + millis + "毫秒";
    }
    
    /**
     * The instant is converted to a LocalDate in the default zone so the weekday matches local
     * time. A null prefix is treated as empty.
     */
    public static String getWeekdayString(long timeStamp, String weekPrefix) {
        Instant instant = Instant.ofEpochMilli(timeStamp);
        LocalDate date = instant.atZone(ZoneId.systemDefault()).toLocalDate();
        DayOfWeek dayOfWeek = date.getDayOfWeek();
        if (weekPrefix == null) {
            weekPrefix = "";
        }
        switch (dayOfWeek) {
            case MONDAY:
                return weekPrefix + "一";
            case TUESDAY:
                return weekPrefix + "二";
            case WEDNESDAY:
                return weekPrefix + "三";
            case THURSDAY:
                return weekPrefix + "四";
            case FRIDAY:
                return weekPrefix + "五";
            case SATURDAY:
                return weekPrefix + "六";
                
            case SUNDAY:
                return weekPrefix + "日";
            default:
                break;
        }
        return "";
    }
    
    // 当天的时间只显示时分，否则只显示日期
    public static String formatSmartTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            DateFormat f = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            Date date = f.parse(time);

            String dateTime = f.format(date);
            // Splitting the normalised text on its single space gives [date, time], so index 1 is
            // HH:mm and index 0 is yyyy-MM-dd.
            String[] sTime = dateTime.split(" ");
            time = isSameDay(date, new Date()) ? sTime[1] : sTime[0];
        } catch (Exception e) {
            // Any parse failure yields an empty string rather than echoing the raw input back.
            time = "";
        }
        return time;
    }
    
}
