/*
 * Converts times between epoch milliseconds, Date and "yyyy-MM-dd HH:mm:ss" text, and shifts a
 * date forward by whole months or years before formatting it. Parsing and formatting both use the
 * default time zone.
 */
package com.solnero.phototranslation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date getStrDateTime(String millis) {
        // The string must be a decimal millisecond count; anything else throws
        // NumberFormatException.
        return new Date(Long.parseLong(millis));
    }

    /** The milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 for an empty or unreadable one. */
    public static long parseLongTime(String time) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String lastMonthTime(Date date) {
        return add(date, Calendar.MONTH, 1);
    }

    public static String lastYearTime(Date date) {
        return add(date, Calendar.YEAR, 1);
    }

    public static String lastThreeYearTime(Date date) {
        return add(date, Calendar.YEAR, 3);
    }

    private static String add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves forward in time; a day past the end of the target month is clamped, so one month
        // after a 31st, where the next month has 30 days, lands on the 30th.
        calendar.add(field, amount);
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(calendar.getTime());
    }
}
