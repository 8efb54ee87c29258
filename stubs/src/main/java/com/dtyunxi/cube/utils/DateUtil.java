// Stand-in for the framework's DateUtil: formats and parses dates with a pattern.
package com.dtyunxi.cube.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String getDateFormat(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** The parsed date, or null when the text is empty or does not match the pattern. */
    public static Date parseDate(String text, String pattern) {
        try {
            return text == null || text.isEmpty() ? null : new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
