/*
 * Checks DateUtils' forward date steps by parsing text with parseLongTime and comparing the
 * formatted results.
 */
package com.solnero.phototranslation.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

public class DateUtilsTest {

    private static Date at(String time) {
        return new Date(DateUtils.parseLongTime(time));
    }

    @Test
    public void stepsAcrossAMonthsAndAYearsEnd() {
        // January 31 plus a month clamps to February 28, and a leap day plus a year gives February
        // 28.
        assertEquals("2026-02-28 10:00:00", DateUtils.lastMonthTime(at("2026-01-31 10:00:00")));
        assertEquals("2027-01-15 23:59:59", DateUtils.lastMonthTime(at("2026-12-15 23:59:59")));
        assertEquals("2025-02-28 08:30:00", DateUtils.lastYearTime(at("2024-02-29 08:30:00")));
        assertEquals("2028-12-31 00:00:00", DateUtils.lastThreeYearTime(at("2025-12-31 00:00:00")));
    }
}
