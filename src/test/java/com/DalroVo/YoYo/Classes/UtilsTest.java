/*
 * Robolectric tests for the number, status label, timestamp and calendar conversions in Utils,
 * each checking fixed inputs against the exact strings produced. The status labels run under the
 * fa and en locale qualifiers, and the Persian dates cover a year boundary, a leap year and the
 * start of the seventh month.
 */
package com.DalroVo.YoYo.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void digitsConvertBothWays() {
        // Latin digits become Persian while the minus sign and the point stay; the reverse
        // conversion accepts a mix of both digit sets.
        assertEquals("۰۹۱۲-۳۴.۵", Utils.formatNumber("0912-34.5"));
        assertEquals("0912-34.5", Utils.convertNumberToEnglish("۰۹۱۲-34.۵"));
        // A whole double is still shown with one decimal place.
        assertEquals("۵.۰", Utils.formatNumberDouble(5));
        assertEquals("۱۲۰", Utils.formatNumberInteger(120));
    }

    @Test
    @Config(qualifiers = "fa")
    public void transactStatusLabelsFollowTheLocale() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("در حال آماده سازی", Utils.convertTransactStatusString(context, "IN_PROGRESS"));
        // A status spelled with a hyphen in place of the underscore matches no label and gives an
        // empty string.
        assertEquals("", Utils.convertTransactStatusString(context, "IN-PROGRESS"));
    }

    @Test
    @Config(qualifiers = "en")
    public void transactStatusLabelsInEnglish() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Driver accepted", Utils.convertTransactStatusString(context, "DRIVER_ACCEPTED"));
    }

    @Test
    public void timestampsParseOnlyInTheServerFormat() {
        // The +0330 offset is honoured, so 10:15:30 there is 06:45:30 UTC; the output string
        // follows the calendar's own zone, which is set to UTC just below.
        Calendar calendar = Utils.getCalendarFromTimeStamp("2024-03-20T10:15:30.000+0330");
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2024-03-20 06:45:30", Utils.getTimeStampStringFromCalendar(calendar));
        // A timestamp without the T separator and the offset does not parse and gives null.
        assertNull(Utils.getCalendarFromTimeStamp("2024-03-20 10:15:30"));
    }

    @Test
    public void persianDatesAndWeekdays() {
        // Nowruz 1403 fell on Wednesday 20 March 2024, the day after Esfand 29 of 1402.
        Calendar nowruz = new GregorianCalendar(2024, Calendar.MARCH, 20, 9, 5);
        // Given a Gregorian calendar, showPersianDateAndTime writes the time and then the Persian
        // date, both in Persian digits, while the helper's path gives Latin digits and no time.
        assertEquals("۰۹:۰۵ ۱۴۰۳/۰۱/۰۱", Utils.showPersianDateAndTime(nowruz));
        assertEquals("چهارشنبه ۱۴۰۳/۰۱/۰۱", Utils.showFullPersianDate(nowruz));
        assertEquals("1402/12/29", persian(2024, Calendar.MARCH, 19));
        // 1403 is a leap year: Esfand has 30 days and 1404 starts on 21 March 2025.
        assertEquals("1403/12/30", persian(2025, Calendar.MARCH, 20));
        assertEquals("1404/01/01", persian(2025, Calendar.MARCH, 21));
        // The seventh month starts after six months of 31 days.
        assertEquals("1403/07/01", persian(2024, Calendar.SEPTEMBER, 22));
        assertEquals("1379/10/11", persian(2000, Calendar.DECEMBER, 31));
        assertEquals("2024/03/20 09:05", Utils.showMiladiDateAndTime(nowruz));
    }

    private static String persian(int year, int month, int day) {
        // Converts a Gregorian date with turnToPersianDate, then formats it through an instance
        // built with a null argument, giving year/month/day in Latin digits.
        return new Utils(null).showPersianDateAndTime(Utils.turnToPersianDate(new GregorianCalendar(year, month, day)));
    }
}
