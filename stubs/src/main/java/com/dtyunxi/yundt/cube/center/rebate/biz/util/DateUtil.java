// Stand-in for the standard rebate centre's DateUtil: formats, parses, day ends and one-shot cron expressions.
package com.dtyunxi.yundt.cube.center.rebate.biz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String EXPORT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Parses the text (dates written with '/' as with '-'); null when it does not fit the pattern. */
    public static Date parseDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text.trim().replace('/', '-'));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The same day at 23:59:59. */
    public static Date setDateEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** A cron expression that fires once, at that second of that day and year. */
    public static String date2Cron(Date date) {
        return new SimpleDateFormat("ss mm HH dd MM ? yyyy").format(date);
    }
}
