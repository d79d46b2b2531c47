/*
 * Copies a Calendar's year, month and day into an immutable value that DateConverter reads; later
 * changes to the Calendar don't reach it.
 */
package com.DalroVo.YoYo.CalendarUtils;

import java.util.Calendar;

/**
 * A Gregorian (civil) date; the month is 1-based.
 */
public class CivilDate {
    private final int year;
    private final int month;
    private final int dayOfMonth;

    public CivilDate(Calendar calendar) {
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts January as 0.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {return year;}

    public int getMonth() {return month;}

    public int getDayOfMonth() {return dayOfMonth;}
}
