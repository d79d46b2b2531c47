/*
 * Immutable result of DateConverter.civilToPersian; the constructor stores the three values as
 * given and checks no ranges.
 */
package com.DalroVo.YoYo.CalendarUtils;

/**
 * A Persian (Jalali) date; the month is 1-based, Farvardin being 1.
 */
public class PersianDate {
    private final int year;
    private final int month;
    private final int dayOfMonth;

    public PersianDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {return year;}

    public int getMonth() {return month;}

    public int getDayOfMonth() {return dayOfMonth;}
}
