package com.drabelix.sesame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilOfTime {
    /** Formats milliseconds as "yyyy-MM-dd HH:mm"; callers that drop the first five characters drop the year. */
    public static String stampToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** A duration in milliseconds as whole days. */
    public static long getDayByLong(long millis) {
        return millis / (24L * 3600 * 1000);
    }
}
