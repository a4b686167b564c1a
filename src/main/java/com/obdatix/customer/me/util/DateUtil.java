package com.obdatix.customer.me.util;

import java.util.Calendar;

public class DateUtil {
    private static final int YEAR_COUNT = 50;

    /**
     * The start years a resume offers: this year first, then each earlier year, 50 in all.
     */
    public static String[] getYearStrings() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[YEAR_COUNT];
        for (int i = 0; i < YEAR_COUNT; i++) {
            years[i] = String.valueOf(year - i);
        }
        return years;
    }
}
