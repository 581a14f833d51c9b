/*
 * Checks yyyy-MM-dd strings that may use 00 for an unknown month or day, and formats today's date
 * in the same pattern.
 */
package com.example.kstxservice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 是否为yyyy-MM-dd格式的日期；不清楚的月、日可以填00
     */
    public static boolean idDate(String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return false;
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8, 10));
        // A month of 00 with a nonzero day is rejected. A day of 00, or both 00, is accepted on
        // the next line without the calendar checks.
        if (month > 12 || day > 31 || (month == 0 && day != 0)) return false;
        if (month == 0 || day == 0) return true;
        // February is given 29 days so that the 29th passes this range check. The leap-year test
        // below then rejects it in other years. For example, 1900 divides by 100 but not by 400,
        // so its February 29th fails.
        int[] days = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (day > days[month - 1]) return false;
        int year = Integer.parseInt(date.substring(0, 4));
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        return month != 2 || day < 29 || leap;
    }

    /** 今天，yyyy-MM-dd */
    public static String getNewDateOfYearMD() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
