/*
 * Holds a year, a 1-12 month and a day, and is Serializable so it can travel as an Intent extra.
 */
package com.telnonix.ui.calendar;

import java.io.Serializable;
import java.util.Locale;

/**
 * 日历选择的日期
 */
public class DateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int year;
    /**
     * 月份 1-12
     */
    private int month;
    private int day;

    public DateBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * yyyy-MM-dd
     */
    public String getFomartTag() {
        // Locale.US gives ASCII digits. The year is zero-padded to 4 places and the month and day
        // to 2, so month 3 becomes "03".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
