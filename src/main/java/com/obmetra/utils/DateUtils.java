/*
 * Month arithmetic on "yyyy-MM" text.
 */
package com.obmetra.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 月份加减，如 addMonths("2019-01", -1) 得 "2018-12"；month不是yyyy-MM时原样返回
     */
    public static String addMonths(String month, int amount) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            // Only the year and month are parsed, so the day is always the 1st, and adding months
            // never meets month-end clamping. The lenient parse reads "2019-13" as 2020-01.
            calendar.setTime(format.parse(month));
        } catch (ParseException e) {
            e.printStackTrace();
            return month;
        }
        // Calendar carries into the year: "2019-01" with +13 gives "2020-02".
        calendar.add(Calendar.MONTH, amount);
        return format.format(calendar.getTime());
    }
}
