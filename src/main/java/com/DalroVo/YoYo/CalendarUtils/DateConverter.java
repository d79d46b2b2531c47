/*
 * Converts by counting days: the input and the anchor both become days since 1970, and the
 * difference is walked year by year from 1400, then split into month and day.
 */
package com.DalroVo.YoYo.CalendarUtils;

/**
 * Gregorian to Persian (Jalali) conversion. Leap years follow the 33-year cycle, which agrees with
 * the official calendar for the centuries around today.
 */
public class DateConverter {
    /**
     * 1 Farvardin 1400 fell on 21 March 2021.
     */
    private static final int ANCHOR_PERSIAN_YEAR = 1400;
    private static final long ANCHOR_EPOCH_DAY = epochDay(2021, 3, 21);

    public static PersianDate civilToPersian(CivilDate civilDate) {
        long days = epochDay(civilDate.getYear(), civilDate.getMonth(), civilDate.getDayOfMonth()) - ANCHOR_EPOCH_DAY;
        int year = ANCHOR_PERSIAN_YEAR;
        // For example, 20 March 2021 gives -1; adding 1399's 366 days makes it 365, which is 30
        // Esfand 1399.
        while (days < 0) {
            year--;
            days += yearLength(year);
        }
        while (days >= yearLength(year)) {
            days -= yearLength(year);
            year++;
        }
        // The first six months have 31 days, the next five 30 and Esfand 29, or 30 in a leap year.
        int month = days < 186 ? (int) (days / 31) + 1 : (int) ((days - 186) / 30) + 7;
        // For example, day index 186 (23 September 2021) gives month 7, day 1.
        int dayOfMonth = days < 186 ? (int) (days % 31) + 1 : (int) ((days - 186) % 30) + 1;
        return new PersianDate(year, month, dayOfMonth);
    }

    static boolean isLeapYear(int persianYear) {
        // For example, for 1399, 25 × 1399 + 11 leaves 6 modulo 33, so the year is leap; for 1400
        // it leaves 31.
        return Math.floorMod(25 * persianYear + 11, 33) < 8;
    }

    private static int yearLength(int persianYear) {
        return isLeapYear(persianYear) ? 366 : 365;
    }

    /**
     * Days since 1970-01-01 of a proleptic Gregorian date.
     */
    private static long epochDay(int year, int month, int day) {
        // Years are counted from March so the leap day ends the shifted year. For 1970-01-01 the
        // sum before the final subtraction is 719468, giving 0.
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yearOfEra = y - era * 400;
        long dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }
}
