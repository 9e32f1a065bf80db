/*
 * Checks that TimeUtil.getTimeByFormat renders one fixed date through four of its format
 * constants: full date, year and month, year alone, and month and day.
 */
package com.vallazo.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtilTest {

    /**
     * The date labels of the lesson screens and the dates sent to the server.
     */
    @Test
    public void formatsDatesAsScreensAndRequestsShowThem() {
        // Calendar months count from zero, so the test uses the MARCH constant; the date is
        // midnight in the default time zone.
        java.util.Date date = new GregorianCalendar(2016, Calendar.MARCH, 5).getTime();
        assertEquals("2016-03-05", TimeUtil.getTimeByFormat(date, TimeUtil.DATE_FORMAT_YMD_));
        assertEquals("2016-03", TimeUtil.getTimeByFormat(date, TimeUtil.DATE_FORMAT_YM_));
        assertEquals("2016", TimeUtil.getTimeByFormat(date, TimeUtil.DATE_FORMAT_Y));
        assertEquals("03-05", TimeUtil.getTimeByFormat(date, TimeUtil.DATE_FORMAT_MD));
    }
}
