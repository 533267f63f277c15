package com.sellerix.wallet.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Time stamps and the date strings the app stores ("yyyy-MM-dd HH:mm:ss", local time). */
public class TimerUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Now, in milliseconds. */
    public static String stamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String stampToDate(String stamp) {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(Long.parseLong(stamp)));
    }

    /** Whole days from date1 to date2; 0 when either is not a stored date. */
    public static int differentDaysByMillisecond(String date1, String date2) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.US);
            return (int) ((format.parse(date2).getTime() - format.parse(date1).getTime()) / DAY);
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isToday(String date) {
        return date.startsWith(stampToDate(stamp()).substring(0, 10));
    }

    public static String getVersionTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** A UTC time such as "2018-10-25T09:14:38.123" as local "yyyy-MM-dd HH:mm". */
    public static String getUtcToLocalorUp(String utc) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(format.parse(utc));
        } catch (Exception e) {
            return utc;
        }
    }
}
