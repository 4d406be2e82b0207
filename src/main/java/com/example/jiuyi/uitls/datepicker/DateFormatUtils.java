package com.example.jiuyi.uitls.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Dates as the app writes them: "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with the time. */
public class DateFormatUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /** The time in milliseconds of a date text; 0 when the text is no such date. */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        try {
            return new SimpleDateFormat(isPreciseTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.ROOT).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return new SimpleDateFormat(isPreciseTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.ROOT).format(timestamp);
    }
}
